package com.obnero.apkmanager;

import android.os.AsyncTask;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.FutureTask;

/** The device's part for tests: external storage is mounted before the real AppShareApplication starts. */
public class MountedApplication extends AppShareApplication {

    @Override
    public void onCreate() {
        // Storage must read as mounted and be registered before super.onCreate, whose start reads
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // The start's toast may come while Robolectric is still setting up, before it records this application.
        RuntimeEnvironment.application = this;
        super.onCreate();
    }

    /** Waits for the start's background tasks, so that no result of theirs reaches the next test. */
    @Override
    public void onTerminate() {
        // SERIAL_EXECUTOR runs tasks one after another, so this empty task finishes only after
        // every task queued before it.
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        try {
            drained.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onTerminate();
    }
}
