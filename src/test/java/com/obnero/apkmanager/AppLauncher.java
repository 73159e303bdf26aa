/*
 * Starts MainActivity under Robolectric with set free memory and storage, then renders the main
 * screen and the selected tab's activity. show lays each window out at 480×800, prints every
 * visible non-empty text through print, and writes a PNG of the drawn window. startTab builds the
 * tab's activity by hand from the tab spec's Intent, since the TabHost does not launch it here.
 */
package com.obnero.apkmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/** The host's part: starts the app, prints what each screen shows and writes screenshots to target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ShadowLooper.idleMainLooper();
        // A device's free memory and storage space, shown in the title bar.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MiB of free memory for the title bar.
        memory.availMem = 1536L << 20;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 3<<20 available blocks of 4096 bytes each gives 12 GiB free, both on external storage
        // and in the app folder.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 3 << 20, 3 << 20);
        ShadowStatFs.registerStats(AppShareApplication.appDirPath, 4 << 20, 3 << 20, 3 << 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        show("main", main);
        show("tab", startTab(main));
    }

    /** Robolectric does not start a tab's activity: start it from the selected tab's own Intent. */
    static Activity startTab(MainActivity main) throws Exception {
        Intent intent = Shadows.shadowOf(Shadows.shadowOf(main.tabHost).getCurrentTabSpec()).getContentAsIntent();
        // asSubclass throws ClassCastException if the tab's component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void show(String name, Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the window to 480×800 pixels, matching the bitmap, so the
        // whole layout is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Each file is named after its screen, so a later run overwrites main.png and tab.png; PNG
        // is lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their labels print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
