package com.obnero.apkmanager;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The device's part for tests: external storage is mounted before the real AppShareApplication starts. */
public class MountedApplication extends AppShareApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // The start's toast may come while Robolectric is still setting up, before it records this application.
        RuntimeEnvironment.application = this;
        super.onCreate();
    }
}
