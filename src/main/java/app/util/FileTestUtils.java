/*
 * Tests whether a path can be read or written by actually listing, reading or appending, not by
 * checking permission flags, and deletes any files or trees used for the test. isReadable and
 * isWritable choose a directory or file strategy; canReadStream, canAppendFile and deleteTree do
 * the work.
 */
package app.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public abstract class FileTestUtils {
    public static Boolean isReadable(File directory) {
        // A directory is readable when listFiles returns an array, even an empty one. An exception
        // in this branch falls through to the final false.
        if (directory.isDirectory()) {
            try {
                if (directory.listFiles() == null) {
                    return false;
                }
                return true;
            } catch (Exception e) {
            }
        } else {
            if (directory.exists() == false) {
                return false;
            } else {
                return canReadStream(directory);
            }
        }
        return false;
    }

    public static Boolean isWritable(File directory) {
        if (directory.isDirectory()) {
            try {
                // The probe file has a fixed name. If it already exists it is appended to and then
                // removed; otherwise, creating it proves write access. deleteOnExit is the
                // fallback when removal fails.
                File file = new File(directory, "canWriteTestDeleteOnExit.temp");
                if (file.exists()) {
                    boolean result = canAppendFile(file);
                    if (deleteRecursively(file) == false) {
                        file.deleteOnExit();
                    }
                    return result;
                } else {
                    if (file.createNewFile()) {
                        if (deleteRecursively(file) == false) {
                            file.deleteOnExit();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // A plain path, existing or not, is tested by opening it for append; canAppendFile
            // removes it again if the test created it.
            return canAppendFile(directory);
        }
        return false;
    }

    public static boolean canReadStream(File file) {
        Reader in = null;
        try {
            in = new FileReader(file);
            // Reading one character is enough: an empty file returns -1 without an exception and
            // still counts as readable.
            in.read();
        } catch (IOException ioe) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static boolean canAppendFile(File file) {
        // Existence is recorded before opening because FileWriter creates a missing file; only a
        // file created by this test is deleted afterwards.
        boolean isExists = file.exists();
        Writer writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write("");
            writer.flush();
        } catch (IOException ioe) {
            return false;
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (isExists == false) {
            deleteRecursively(file);
        }
        return true;
    }

    public static boolean deleteRecursively(File f) {
        return deleteTree(f, true);
    }

    public static boolean deleteTree(File directory, boolean deleteRoot) {
        if (directory.exists() == false) {
            return true;
        }
        if (directory.isFile()) {
            return directory.delete();
        } else {
            boolean result = true;
            // listFiles returns null for an unreadable directory, which counts as a failure.
            File files[] = directory.listFiles();
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                result = deleteTree(files[i], true);
                if (result == false) {
                    return false;
                }
            }
            // With deleteRoot false the directory itself is kept, and the result is true once
            // every child is gone; an empty directory gives true.
            if (deleteRoot) {
                return directory.delete();
            } else {
                return result;
            }
        }
    }
}
