package storage;

/**
 * Folders on the external storage, set by AppShareApplication.onCreate.
 */
public abstract class StorageDirs {
    /**
     * External storage root, without a trailing separator.
     */
    public static String rootDir;
    /**
     * The app's own folder, rootDir + "/ApkShare/".
     */
    public static String appDir;
    /**
     * Where received files land; ends with a separator.
     */
    public static String pendingDir;
}
