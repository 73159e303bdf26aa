/*
 * Fixed names for the SQLite file used by AppInfoDatabase and for an archive.
 */
package app.database;

/**
 * 数据库文件路径
 */
public abstract class DatabasePaths
{
	public static String dbDirectory = "/data/data/com.obnero.apkmanager/databases/";
	public static String dbName = "apkshare.db";
	/**
	 * Computed once when the class loads, so later changes to dbDirectory or dbName do not update
	 * it.
	 */
	public static String dbFullPath = dbDirectory + dbName;
	public static String zipName = "apkshare.zip";
}
