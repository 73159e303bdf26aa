package apkmanager.actions;

import android.content.Context;

import debug.DebugLog;

import playservices.GooglePlayServices;

/**
 * 检测google服务正常与否
 */
public abstract class PlayServicesCheck {
    public static boolean checkPlayServices(Context context) {
        GooglePlayServices googleAPI = GooglePlayServices.getInstance();
        // A status of 0 means the services are usable; any other value returns false.
        int result = GooglePlayServices.getInstance().getStatus(context);
        if (result != 0) {
            // Resolvable or not, the result is only logged; no prompt is shown to the user.
            if (googleAPI.isResolvable(result)) {
                DebugLog.debug("这个问题用户能解决?");
            } else {
                DebugLog.debug("This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
