/*
 * Caches app icons as PNG files in the app's private files directory, keyed by name plus ".png".
 * saveBitmap and saveDrawable scale the image to a 48 dp square and write it once;
 * hasCachedBitmap, loadBitmap and loadDrawable check or decode the same file. openFileOutput and
 * getFilesDir refer to the same directory, so the write path and the read paths match.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public abstract class BitmapCache {
    public static HashMap cache = new HashMap();

    public static boolean hasCachedBitmap(Context context, String bitmapApkName) {
        if (FileUtils.fileExists(context.getFilesDir().getAbsolutePath() + File.separator + bitmapApkName + ".png")) {
            return true;
        }
        return false;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int srcw = bitmap.getWidth();
        int srch = bitmap.getHeight();
        // Each axis gets its own factor, target over source, so a 96x48 bitmap scaled to 48x48
        // gets x = 0.5 and y = 1.0; the aspect ratio is not kept.
        float x = width / (float) srcw;
        float y = height / (float) srch;
        Matrix matrix = new Matrix();
        matrix.postScale(x, y); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, srcw, srch, matrix, true);
    }

    public static Drawable loadDrawable(Context context, String apkFullName) {
        Bitmap bitmap = loadBitmap(context, apkFullName);
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    public static Bitmap loadBitmap(Context context, String apkFullName) {
        // decodeFile returns null when the file is missing or cannot be decoded, and loadDrawable
        // passes that on as null.
        return BitmapFactory.decodeFile(context.getFilesDir() + File.separator + apkFullName + ".png",
                new BitmapFactory.Options());
    }

    public static void saveBitmap(Context context, String apkFullName, Bitmap source) {
        // An existing file is never overwritten here, so a changed icon keeps its earlier cached
        // image until the file is removed.
        if (hasCachedBitmap(context, apkFullName) == true) {
            return;
        }
        FileOutputStream out = null;
        int mIconSize = DisplayUtils.dpToPx(context, 48.0F);
        Bitmap bitmap = scaleBitmap(source, mIconSize, mIconSize);
        try {
            out = context.openFileOutput(apkFullName + ".png", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveDrawable(Context context, String key, Drawable drawable) {
        Bitmap bitmap;
        try {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                // A drawable without a backing bitmap is drawn at its intrinsic size onto an
                // ARGB_8888 canvas. Any failure, such as a non-positive intrinsic size, is caught
                // and printed.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            saveBitmap(context, key, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
