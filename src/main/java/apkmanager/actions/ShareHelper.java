/*
 * Offers several ways to share apps: the selected APK files, store links as text, this app's own
 * APK by Bluetooth or by email, a recommendation by SMS, and one app's APK through a chooser. The
 * methods that copy files (sendViaBluetooth, sendByEmail and shareSingleApk) build their Intent in
 * an AsyncTask on the thread-pool executor and launch it in onPostExecute on the UI thread, so the
 * copy does not block the UI; a null Intent from the background step means nothing is sent. The
 * multi-app methods read the checked flag of each AppInfo, and showShareDialog routes the
 * adapter's list to one of them. From API 24 files go out as FileProvider content URIs with read
 * access granted; earlier versions use file URIs.
 */
package apkmanager.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import app.util.Logger;

import app.util.FileUtils;
import app.util.ToastUtils;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import storage.StorageDirs;
import app.manager.list.AppListAdapter;

public abstract class ShareHelper {

    /**
     * Uses positional format arguments: %1$s takes the package name and %2$s the app name. For
     * package "a.b" and name "Foo", the result is " Foo :" followed by the store URL ending in
     * "id=a.b".
     */
    public static String marketLinkFormat = " %2$s :https://play.google.com/store/apps/details?id=%1$s";

    /**
     * Sends the APK of every checked app in one ACTION_SEND_MULTIPLE. Unchecked entries are
     * skipped, and an empty selection still starts the send with an empty stream list. Any
     * exception, such as no matching activity or a path FileProvider will not map, is printed and
     * the share is dropped.
     */
    public static void shareApks(Context context, ArrayList<AppInfo> appList) {
        try {
            Logger.debug("share info 1111");
            String subject = context.getResources().getString(R.string.share_as_emails_subject);
            String body = context.getResources().getString(R.string.share_as_emails_body);
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);

            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (int i = 0; i < appList.size(); i++) {
                AppInfo app = appList.get(i);
                if (appList.get(i).checked) {
                    File file = new File(app.appPath);
                    // Content URIs are used from API 24, where passing a file URI to another app
                    // can throw; the authority string must match the provider this app declares.
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(context, "com.obnero.apkmanager.fileProvider", file)
                            : Uri.fromFile(file);
                    uris.add(uri);
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("application/*");
            // These grant flags let the receiving app open the content URIs without holding
            // storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each checked app adds one formatted line plus a blank line, so two checked apps give two
     * link lines separated by an empty line. With none checked, an empty text is still shared.
     */
    public static void shareAppLinks(Context context, ArrayList<AppInfo> appList) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).checked) {
                text.append(String.format(marketLinkFormat, appList.get(i).packageName, appList.get(i).appName));
                text.append(" \n\n");
            }
        }
        String subject = context.getResources().getString(R.string.share_as_links);
        shareText(context, subject, text.toString());
    }

    /**
     * Copies this app's own installed APK to the app directory in the background, then sends it
     * directly to an activity whose process name contains "bluetooth", with no chooser.
     */
    public static void sendViaBluetooth(final Activity activity) {

        new AsyncTask<Void, Integer, Intent>() {

            @Override
            protected Intent doInBackground(Void... params) {
                return buildIntent(params);
            }

            public Intent buildIntent(Void... params) {
                try {
                    PackageManager pm = activity.getPackageManager();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    ApplicationInfo app = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    File ownApk = new File(app.publicSourceDir);
                    // With RENAME_APK_EXTENSION set, the copy gets a suffix other than .apk;
                    // otherwise it is "ApkShare.apk" in StorageDirs.appDir.
                    File apkCopy = new File(StorageDirs.appDir + "ApkShare" +
                            (AppShareApplication.RENAME_APK_EXTENSION ? "_PleaseRenameMeExtensionToApk" : ".apk"));
                    // If the directory cannot be made, the Intent is still returned but carries no
                    // stream, so the Bluetooth handler receives no file.
                    if (FileUtils.ensureDirectory(apkCopy.getParent())) {
                        FileUtils.copyFile(ownApk, apkCopy);

                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // setFlags replaces any earlier flags, leaving read access as the only
                            // grant.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(activity, "com.obnero.apkmanager.fileProvider", apkCopy);
                        } else {
                            uri = Uri.fromFile(apkCopy);
                        }

                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    // The wildcard type lets any send handler match in the query that launchIntent
                    // runs later.
                    intent.setType("*/*");
                    return intent;
                } catch (Exception e) {
                    // Any failure yields null, which launchIntent treats as nothing to send.
                    Logger.error("SendBluetooth error: " + e.getMessage(), null);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Intent intent){
                launchIntent(intent);
            }

            private void launchIntent(Intent intent) {
                if(intent != null) {
                    try {
                        // Resolves every activity that accepts this send Intent. Matches are keyed
                        // by process name, so when two activities share one process, only the
                        // later one is kept.
                        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
                        HashMap<String, ActivityInfo> bluetoothMap = new HashMap<>();
                        for (ResolveInfo info : resInfo) {
                            ActivityInfo activityInfo = info.activityInfo;
                            String processName = activityInfo.applicationInfo.processName;
                            if (processName.contains("bluetooth")) {
                                bluetoothMap.put(processName, activityInfo);
                            }
                        }

                        // With no Bluetooth handler found, nothing is launched and the user sees
                        // no message.
                        if (bluetoothMap.size() != 0) {
                            // prefer the stock Bluetooth share handlers, else take any Bluetooth one
                            ActivityInfo finalActivity = bluetoothMap.get("com.android.bluetooth");
                            if (finalActivity == null) {
                                finalActivity = bluetoothMap.get("com.mediatek.bluetooth");
                            }
                            if (finalActivity == null) {
                                // HashMap iteration order is unspecified, so this fallback takes
                                // an arbitrary one of the remaining Bluetooth handlers.
                                for (ActivityInfo info : bluetoothMap.values()) {
                                    finalActivity = info;
                                    break;
                                }
                            }
                            if (finalActivity != null) {
                                // Setting the component makes the Intent explicit. 4098 is the
                                // request code the calling activity receives with the result.
                                intent.setComponent(new ComponentName(finalActivity.packageName, finalActivity.name));
                                activity.startActivityForResult(intent, 4098);
                            }
                        }
                    }catch (Exception e){
                        Logger.error("SendBluetooth startActivity error: " + e.getMessage(), null);
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Works like sendViaBluetooth but offers any handler through a chooser, and adds a subject
     * plus recommendation text ending in this app's store link.
     */
    public static void sendByEmail(final Context context) {
        new AsyncTask<Void, Integer, Intent>() {

            @Override
            protected Intent doInBackground(Void... voids) {
                return buildIntent(voids);
            }

            @Override
            protected void onPostExecute(Intent intent){
                launchIntent(intent);
            }

            private void launchIntent(Intent intent) {
                if(intent != null){
                    try {
                        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.send_email_chooser)));
                    }catch (Exception e) {
                        Logger.error("SendEmail startActivity error: " + e.getMessage(), null);
                    }
                }
            }

            public Intent buildIntent(Void... params) {
                try {
                    String subject = context.getResources().getString(R.string.share_as_emails_subject);
                    String body = context.getResources().getString(R.string.recommend_app_text);
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    File ownApk = new File(ai.publicSourceDir);
                    // This copy name is fixed whatever RENAME_APK_EXTENSION holds.
                    File apkCopy = new File(StorageDirs.appDir + "ApkShare.apk");
                    if (FileUtils.ensureDirectory(apkCopy.getParent())) {
                        FileUtils.copyFile(ownApk, apkCopy);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(context, "com.obnero.apkmanager.fileProvider", apkCopy);
                        } else {
                            // Before API 24, the file URI is built from the installed APK path
                            // itself rather than from the copy.
                            uri = Uri.parse("file://" + ai.publicSourceDir);
                        }
                        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    emailIntent.setType("application/octet-stream");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body + "  https://play.google.com/store/apps/details?id=com.obnero.apkmanager");
                    return emailIntent;
                } catch (Exception e) {
                    Logger.error("SendEmail error: " + e.getMessage(), null);
                    return null;
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens a chooser for an smsto: URI that names no recipient, so the user picks one in the SMS
     * app. The recommendation text and a link go in the "sms_body" extra. Failures are only
     * printed.
     */
    public static void sendBySms(Context context) {
        try {
            String body = context.getResources().getString(R.string.recommend_app_text);
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", body + "  http://t.cn/R2MwTyI");
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.sms_chooser)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one app's APK to the app directory under a descriptive name and offers it through a
     * chooser. A null result shows the "app not exist" toast instead; that happens when storage is
     * not mounted, a directory cannot be made or the copy fails.
     */
    public static void shareSingleApk(final AppInfo appInfo, final Context context) {
        new AsyncTask<Void, Integer, Intent>() {

            @Override
            protected Intent doInBackground(Void... voids) {
                try {
                    return buildIntent(voids);
                } catch (IOException e) {
                    // A failed copy shares nothing, as a missing file does.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Intent intent){
                launchIntent(intent);
            }

            private void launchIntent(Intent intent) {
                if(intent != null){
                    try {
                        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.send_email_chooser)));
                    } catch (Exception e) {
                        Logger.error("Share APK error: " + e.getMessage(), null);
                    }
                }
                else{
                    ToastUtils.show(context, R.string.app_not_exist);
                }
            }

            public Intent buildIntent(Void... params) throws IOException {

                Intent share = new Intent(Intent.ACTION_SEND);
                File apkFile = new File(appInfo.appPath);

                // Checks both the storage mount and the base directory before any copy; either
                // failing falls through to the null return below.
                if (FileUtils.isExternalStorageMounted() && FileUtils.ensureDirectory(StorageDirs.appDir)) {

                    // The name comes straight from the AppInfo fields. For appName "Foo",
                    // versionName "1.2" and size 345 with renaming off, the copy is
                    // "Foo-v1.2_SIZE345.apk" in StorageDirs.appDir.
                    File apkCopy = new File(StorageDirs.appDir + appInfo.appName + "-v" + appInfo.versionName + "_SIZE" + appInfo.size + (AppShareApplication.RENAME_APK_EXTENSION ? "_PleaseRenameMeExtensionToApk" : ".apk"));
                    if (FileUtils.ensureDirectory(apkCopy.getParent())) {
                        FileUtils.copyFile(apkFile, apkCopy);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(context, "com.obnero.apkmanager.fileProvider", apkCopy);
                        } else {
                            uri = Uri.parse("file://" + apkCopy.getPath());
                        }

                        String subject = context.getResources().getString(R.string.share_as_emails_subject);
                        String body = context.getResources().getString(R.string.share_as_emails_body);
                        // This search URL for the package is appended to the body after "link:".
                        String url = String.format(" http://market.android.com/search?q=pname:%1$s", appInfo.packageName);
                        Bundle extras = new Bundle();
                        ArrayList<String> chooseList  = new ArrayList<String>();
                        chooseList.add(appInfo.appPath);
                        // "chooseList" carries the original APK path, not the copy's path, as a
                        // Serializable list.
                        extras.putSerializable("chooseList", chooseList);

                        share.setType("application/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.putExtra(Intent.EXTRA_SUBJECT, subject);
                        share.putExtra(Intent.EXTRA_TEXT, body + "link:" + url);
                        if (chooseList.size() != 0) {
                            share.putExtras(extras);
                        }
                        return share;
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shares plain text through a chooser titled with the subject. Unlike most methods here it
     * catches nothing, so a failed startActivity reaches the caller.
     */
    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static void showShareDialog(final Context context, final AppListAdapter adapter) {
        // The position of each item is the index onClick receives: 0 sends APK files, 1 sends
        // links.
        final String[] items = { context.getString(R.string.share_as_apk) , context.getString(R.string.share_as_links)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.selector_main_menu_share)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                        switch (item){
                            case 0:
                                shareApks(context, adapter.getAppInfos());
                                break;
                            case 1:
                                shareAppLinks(context, adapter.getAppInfos());
                                break;
                        }
                    }
                })
                .show();
    }

}
