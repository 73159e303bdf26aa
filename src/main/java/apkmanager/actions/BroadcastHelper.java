/*
 * Builds and sends app-wide broadcast Intents. Two methods share one list-refresh action and
 * differ only in the extra they attach under a key the caller gives. The third sends a title-bar
 * update under whatever action the caller names.
 */
package apkmanager.actions;

import android.content.Context;
import android.content.Intent;

import com.obnero.apkmanager.struct.AppInfo;

public abstract class BroadcastHelper {

    public static void sendAppInfoBroadcast(Context context, String key, AppInfo appInfo){
        Intent intent = new Intent();
        // A null appInfo still sends the refresh, just without the extra; AppInfo goes as
        // Serializable.
        intent.setAction("refushListview");
        if (appInfo != null) {
            intent.putExtra(key, appInfo);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Uses the same action as sendAppInfoBroadcast, so receivers tell the two apart only by which
     * key is present; a null string sends the refresh with no extra.
     */
    public static void sendStringBroadcast(Context context, String key, String stringValue){
        Intent intent = new Intent();
        intent.setAction("refushListview");
        if (stringValue != null) {
            intent.putExtra(key, stringValue);
        }
        context.sendBroadcast(intent);
    }

    public static void sendTitleBarBroadcast(Context context, String action, String titleBarInfo) {
        Intent intent = new Intent();
        // The uninstall listeners pass a null titleBarInfo, so the extra is then present with a
        // null value.
        intent.putExtra("com.obnero.apkmanager.FLAG_UPDATE_TITLE_BAR", titleBarInfo);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

}
