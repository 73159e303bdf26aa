/*
 * Writes a manifest with the given package, versions and label into a fresh temp folder, then runs
 * aapt against the framework resources to package it at dest, which it returns; aapt must be on
 * the PATH and framework-res.apk must exist at the fixed path.
 */
package com.obnero.apkmanager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Test data: real APK files, built by aapt from a one-line manifest. */
public final class TestApks {

    public static File build(File dest, String pkg, int versionCode, String versionName, String label)
            throws IOException, InterruptedException {
        File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\""
                + versionName + "\"><application android:label=\"" + label + "\"/></manifest>");
        dest.getParentFile().mkdirs();
        // -f overwrites an existing dest; -I links against the framework resources so the android:
        // attributes resolve.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", dest.getPath())
                .redirectErrorStream(true).start();
        // Error output is merged into standard output and read in full before waitFor, so a full
        // pipe cannot stall the process, and the text is at hand for the exception.
        String output = new String(aapt.getInputStream().readAllBytes());
        if (aapt.waitFor() != 0) throw new IOException("aapt: " + output);
        return dest;
    }
}
