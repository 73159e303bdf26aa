/*
 * Posts and cancels notifications on one low-importance channel. There is an ongoing status
 * notification whose custom layout shows four counters, plain title and text notifications that
 * open MainActivity or a given intent, and a one-off notification that launches another installed
 * app. Each show method first creates the channel on API 26+ and sets its id on the builder. Each
 * picks its PendingIntent flags by API level and adds FLAG_IMMUTABLE from API 31. The counters are
 * read from static fields on AppShareApplication when the notification is built, so the status
 * notification has to be posted again to show new values.
 */
package apkmanager.actions;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.util.ToastUtils;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.MainActivity;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.util.Random;

public abstract class NotificationHelper {

    /**
     * This fixed id is used by showAppNotification, so posting again replaces the same ongoing
     * notification instead of adding another; cancelNotification with this id removes it.
     */
    public static int NOTIFICATION_ID = 20130710;
    public static String CHANNEL_ID = "APKSHARE_NF001";
    public static String CHANNEL_NAME = "ApkShare";

    /**
     * Returns without posting when this app has no launcher activity, because that launch intent
     * is the notification's tap target.
     */
    public static void showAppNotification(Context context) {

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }

        // One RemoteViews serves as both the normal and the expanded content on API 26+; below API
        // 26 it is assigned to contentView directly after build.
        RemoteViews remoteViews = buildRemoteViews(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int version = Build.VERSION.SDK_INT;
        if(version >= Build.VERSION_CODES.O)
        {
            // Creating a channel that already exists does not duplicate it, so this runs on every
            // post.
            notificationManager.createNotificationChannel(new NotificationChannel(NotificationHelper.CHANNEL_ID, NotificationHelper.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.iicon);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setAutoCancel(false);
        if(version >= Build.VERSION_CODES.O)
        {
            builder.setChannelId(NotificationHelper.CHANNEL_ID);
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews);
        }

        PendingIntent contentIntent;

        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there; below that, FLAG_UPDATE_CURRENT refreshes an existing PendingIntent that has
        // request code 0 and an equal intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        if (version < Build.VERSION_CODES.O) {
            notification.contentView = remoteViews;
        }
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        // Plain assignment replaces every flag the builder set and leaves only FLAG_ONGOING_EVENT,
        // so the user cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(NOTIFICATION_ID, notification);

    }

    /**
     * The caller picks the id, so posting again with the same id replaces the earlier
     * notification; the given intent is wrapped through createPendingIntent with extra flags 16.
     */
    public static void showIntentNotification(Context context, int id, int icon, String title, Intent intent) {
        int version = Build.VERSION.SDK_INT;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(version >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NotificationHelper.CHANNEL_ID, NotificationHelper.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }

        // The builder is created without a channel id, which is set afterwards only on API 26+.
        NotificationCompat.Builder builder = (new NotificationCompat.Builder(context))
                .setContentTitle(title)
                .setContentText(context.getString(R.string.launch_app))
                .setContentIntent(createPendingIntent(context, 16, intent))
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(icon);

        if (version >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        notificationManager.notify(id, builder.build());
    }

    /**
     * The message argument becomes the content title, and the title argument becomes both the
     * content text and the ticker; a tap opens MainActivity.
     */
    public static void showTextNotification(Context context, int id, int icon, String message, String title) {
        int version = Build.VERSION.SDK_INT;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if(version >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NotificationHelper.CHANNEL_ID, NotificationHelper.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }

        NotificationCompat.Builder builder = (new NotificationCompat.Builder(context))
                .setContentTitle(message)
                .setContentText(title)
                .setContentIntent(createMainPendingIntent(context, 16))
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(icon);

        if (version >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        notificationManager.notify(id, builder.build());
    }

    /**
     * The single title string fills the content title, content text and ticker; a tap opens
     * MainActivity.
     */
    public static void showTitleNotification(Context context, int id, int icon, String title) {
        int version = Build.VERSION.SDK_INT;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(version >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NotificationHelper.CHANNEL_ID, NotificationHelper.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }

        NotificationCompat.Builder builder = (new NotificationCompat.Builder(context))
                .setContentTitle(title)
                .setContentText(title)
                .setContentIntent(createMainPendingIntent(context, 16))
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(icon);

        if (version >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        notificationManager.notify(id, builder.build());
    }

    /**
     * Removes whatever notification is posted under this id, including the ongoing one when
     * NOTIFICATION_ID is passed.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Each count is turned into text by concatenating it with an empty string; the values are
     * those in the AppShareApplication statics at the time of the call.
     */
    public static RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_normal_remoteview);
        remoteViews.setTextViewText(R.id.notifi_upgrade_num, "" + AppShareApplication.upgradeCount);
        remoteViews.setTextViewText(R.id.notifi_uninstall_num, "" + AppShareApplication.uninstallCount);
        remoteViews.setTextViewText(R.id.notifi_installed_num, "" + AppShareApplication.installedCount);
        remoteViews.setTextViewText(R.id.notifi_backup_num, "" + AppShareApplication.backupCount);
        return remoteViews;
    }

    /**
     * Targets another package's launcher; if that package has none, a toast naming the app is
     * shown instead and nothing is posted.
     */
    public static void showLaunchNotification(Context context, AppInfo appInfo) {

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
        if (intent != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int version = Build.VERSION.SDK_INT;

            if (version >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(NotificationHelper.CHANNEL_ID, NotificationHelper.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
            }

            Notification.Builder builder = new Notification.Builder(context);
            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Below API 31 FLAG_ONE_SHOT allows the PendingIntent to be sent only once.
                contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            builder.setContentTitle(context.getString(R.string.notify_launch_title, appInfo.appName));
            builder.setContentText(context.getString(R.string.notify_launch_msg));
            builder.setSmallIcon(R.drawable.icon_hand_click);
            builder.setContentIntent(contentIntent);
            if (version >= Build.VERSION_CODES.O) {
                builder.setChannelId(NotificationHelper.CHANNEL_ID);
            }
            Notification notification = builder.getNotification();
            // The flag is ORed in rather than assigned, so the builder's other flags stay set and
            // a tap dismisses the notification.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // A random id seeded with the current time keeps each launch notification separate
            // instead of replacing the previous one; if two ids happen to match, the later
            // notification replaces the earlier.
            notificationManager.notify(new Random(System.currentTimeMillis()).nextInt(), notification);
        } else {
            ToastUtils.showFormat(context, R.string.can_not_launch_msg, appInfo.appName);
        }
    }

    /**
     * FLAG_IMMUTABLE is required from API 31. The request code 1 is shared with
     * createPendingIntent, so equal intents resolve to the same PendingIntent.
     */
    public static PendingIntent createMainPendingIntent(Context context, int extraFlags) {
        int version = Build.VERSION.SDK_INT;
        // An explicit intent for MainActivity, so the tap target does not depend on how the caller
        // set up its intent.
        Intent launchIntent = new Intent(context, MainActivity.class);

        if (version >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 1,
                    launchIntent, PendingIntent.FLAG_IMMUTABLE | extraFlags);
        } else {
            return PendingIntent.getActivity(context, 1,
                    launchIntent, extraFlags);
        }
    }

    /**
     * Unlike createMainPendingIntent, wraps the caller's intent as given, with the same request
     * code and the same flag choice by API level.
     */
    public static PendingIntent createPendingIntent(Context context, int extraFlags, Intent intent) {
        int version = Build.VERSION.SDK_INT;

        if(version >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE | extraFlags);
        } else {
            return PendingIntent.getActivity(context, 1, intent, extraFlags);
        }
    }
}
