package apkmanager.actions;

import android.content.Context;

import app.util.Logger;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * 检测google服务正常与否
 */
public abstract class PlayServicesCheck {
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // A status of 0 means the services are usable; any other value returns false.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (result != 0) {
            // Resolvable or not, the result is only logged; no prompt is shown to the user.
            if (googleAPI.isUserResolvableError(result)) {
                Logger.debug("这个问题用户能解决?");
            } else {
                Logger.debug("This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
