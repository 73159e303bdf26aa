/*
 * Wraps Android storage and file queries: creating and deleting paths, copying files in chunks
 * through NIO channels, and reporting free space on external storage and free memory. Most
 * free-space methods return 0 when external storage is not mounted. Sizes are computed in long
 * bytes as available blocks times block size.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class FileUtils {

    /**
     * The mkdirs result is ignored; this returns true only when the path ends up as a directory
     * that is both readable and writable, so an existing unreadable directory gives false.
     */
    public static boolean ensureDirectory(String dirpath) {
        File file = new File(dirpath);
        if (file.exists() == false) {
            file.mkdirs();
        }

        if (file.isDirectory() && file.canWrite() && file.canRead()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An absent file is ignored, and the delete result is discarded.
     */
    public static void deleteFile(String fileFullPath) {
        File file = new File(fileFullPath);
        if (file.exists() == true) {
            file.delete();
        }
    }

    /**
     * Any existing destination is deleted first. A failed copy deletes the partial destination
     * and throws to the caller.
     */
    public static void copyFile(File fromFile, File destFile) throws IOException {
        FileInputStream is = null;
        FileOutputStream out = null;
        FileChannel ifc = null,ofc=null;
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            is = new FileInputStream(fromFile);
            out = new FileOutputStream(destFile);
            ifc = is.getChannel();
            ofc = out.getChannel();
            // Copies at most 2 MiB per pass and shrinks the last buffer to the bytes left, so a 5
            // MiB file is copied as 2, 2, then 1 MiB. A new direct buffer is allocated on each
            // pass, and force(false) flushes file content to the device after every write.
            int bsize =1024*1024*2;
            while (ifc.position() != ifc.size()) {
                if (ifc.size() - ifc.position() <  bsize ) {
                    bsize = (int) (ifc.size() - ifc.position());
                } else {
                    bsize = (1024 * 1024 * 2);
                }
                ByteBuffer bb = ByteBuffer.allocateDirect(bsize);
                ifc.read(bb);
                bb.flip();
                ofc.write(bb);
                ofc.force(false);
            }
            ifc.close();
            ofc.close();
        } catch (IOException e) {
            // The partial destination is removed before the IOException reaches the caller; the
            // finally block still closes both streams and both channels.
            destFile.delete();
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ifc != null) {
                try {
                    ifc.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ofc != null) {
                try {
                    ofc.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static long getExternalAvailableSize() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // availableBlocks is held in a long, so the product cannot overflow int: 1,000,000
            // blocks of 4096 bytes give 4,096,000,000.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    public static long getAvailableSize(Context context, String path) {
        // Even a path on another volume yields 0 while primary external storage is not mounted. A
        // bad path makes StatFs throw, which also gives 0.
        if (isExternalStorageMounted() == false || TextUtils.isEmpty(path)) {
            return 0;
        }

        long blockSize;
        long availableBlocks;
        try {
            StatFs stat = new StatFs(path);
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return availableBlocks * blockSize;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // availMem is the available system memory in bytes, as reported by ActivityManager.
        return outInfo.availMem;
    }

    public static String getExternalStoragePath(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        String[] paths = null;
        try {
            // getVolumePaths is reached by reflection; if the call throws, paths stays null and
            // the method returns null.
            paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (paths != null && paths.length >= 1) {
            File externalStorage = Environment.getExternalStorageDirectory();
            for (int i = 0; i < paths.length; i++) {
                // Returns the first volume path that differs, ignoring case, from the primary
                // external storage path. Returns null if every path matches.
                if (paths[i].equalsIgnoreCase(externalStorage.getPath()) == false) {
                    return paths[i];
                }
            }
        }
        return null;
    }

    public static long getExternalUsableSpace() {
        File dir = new File(Environment.getExternalStorageDirectory()
                .getPath());
        StatFs stat = new StatFs(dir.getPath());
        // Four blocks are held back from the count: with 4096-byte blocks and 100 available, this
        // gives 4096 * 96 = 393,216. The long cast makes the product long.
        return stat.getBlockSize() * ((long) stat.getAvailableBlocks() - 4);
    }

    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static boolean fileExists(String path) {
        File f = new File(path);
        if (f.exists())
            return true;
        return false;
    }
}
