/*
 * Reports through GoogleApiAvailability whether Google Play services is usable on the device. A
 * failing status is logged at debug level, with a message that depends on whether the library
 * counts it as user-resolvable. No dialog is shown, and no attempt is made to resolve it.
 */
package apkmanager.actions;

import android.content.Context;

import app.util.Logger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * 检测google服务正常与否
 */
public abstract class PlayServicesCheck {
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Any status but SUCCESS returns false.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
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
