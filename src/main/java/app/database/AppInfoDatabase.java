/*
 * Keeps rows describing package files (name, path, package, version, size, type, launch flag,
 * time) in the SQLite table apk_info through one shared helper. Each read or write method first
 * calls openDatabase, which closes the helper's cached connection and opens a writable one held in
 * database. List and map queries skip rows whose file is gone and delete them on that same
 * connection while the cursor is still open. Table creation and rebuilding are handed to AppInfo,
 * and any version change drops the stored rows.
 */
package app.database;

import app.util.FileUtils;
import app.util.Logger;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;

import storage.StorageDirs;

/**
 * 数据库
 *
 */
public class AppInfoDatabase extends SQLiteOpenHelper
{
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static AppInfoDatabase instance = null;
	public SQLiteDatabase database = null;

    /**
     * Raising this value runs onUpgrade, which drops and rebuilds the table, so every stored row
     * is lost.
     */
    private static final int DATABASE_VERSION = 112;
    public AppInfoDatabase(Context context) {
        super(context, DatabasePaths.dbName, null, DATABASE_VERSION);
    }

    /**
     * Only the context from the first call is used; later calls return the same helper whatever
     * context they pass.
     */
    public synchronized static AppInfoDatabase getInstance(Context context){

        if (instance == null) {
            instance = new AppInfoDatabase(context);
        }

        return instance;
    }

	/**
	 * close() shuts the connection that SQLiteOpenHelper caches, which is the object
	 * getWritableDatabase returned before, so each call opens a fresh writable connection and
	 * cursors from earlier calls stop working. If the first open throws, it is tried once more and
	 * a second failure propagates.
	 */
	public final synchronized void openDatabase(){
		
		close(); //关闭父类持有的数据库连接

		try {
			if (database == null || !database.isOpen())
			{
			    //以可写模式打开数据库，此时如果数据库文件不存在，将触发onCreate方法创建
				database = getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
            database = getWritableDatabase();
        }
        
	}
	
	public synchronized SQLiteDatabase getDatabase() {
		openDatabase();
		return database;
	}

	/**
	 * Closes both the stored connection and the helper's cached one; the next data method reopens
	 * through openDatabase.
	 */
	public synchronized void closeDatabase(){
		try {
			if (database != null)
			{
			    database.close();
			}
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Besides the given connection, this also closes the helper's cached connection, which is
	 * usually the one in database.
	 */
	public void closeQuietly(SQLiteDatabase db){
		try {
			if (db != null)
			{
			    db.close();
			}
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}			

	//删除指定包名且 type 为 1、2、3 的记录
	public synchronized void deleteByPackage(String appPackage){
		openDatabase();
		// Builds "appPackage = ? and (type= 1 or type= 2 or type= 3)", so rows of the same package
		// with any other type are kept. Unlike deleteByPath, a failure here is not caught.
		StringBuffer where = new StringBuffer().append("appPackage").append(" = ?").
				append(" and ").append("(type").append(
                "= 1").append(" or type= 2").append(" or type= 3)");	
		
			database.delete("apk_info", where.toString(), new String[]{appPackage});

	}
	
	
	public synchronized void deleteByPath(String deletePath){
		openDatabase();
		try {
			StringBuffer where = new StringBuffer().append("appPath").append(" = ?");
			database.delete("apk_info", where.toString(), new String[]{deletePath});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null selection returns every row whose file still exists; each kept row is turned into an
	 * AppInfo and logged.
	 */
	public synchronized ArrayList getAppInfoList(String selection, String[] selectionArgs, String orderBy)
	{
		openDatabase();
		Cursor cursor = database.query("apk_info", null, selection, selectionArgs, null, null, orderBy);
		ArrayList apps = new ArrayList();
		if (cursor != null)
		{
			while(cursor.moveToNext())
			{
			    String path = cursor.getString(cursor.getColumnIndex("appPath"));
				    if(!FileUtils.fileExists(path)){
						// Deleted on the open connection: deleteByPath would reopen the database
						// and close the one this cursor came from.
						database.delete("apk_info", "appPath = ?", new String[]{path});
						continue;			
				    }

                AppInfo app = new AppInfo(cursor);
                Logger.debug("getAppListByPath AppInfo:" + app.toString());
                apps.add(app);

			}
		}
        cursor.close();
		return apps;
	}
	
	/**
	 * Same filtering and cleanup as getAppInfoList, without logging each row.
	 */
	public synchronized ArrayList getFilteredAppInfoList(String selection, String[] selectionArgs, String orderBy)
	{
		openDatabase();
		Cursor cursor = database.query("apk_info",null, selection, selectionArgs, null, null, orderBy);
		ArrayList apps = new ArrayList();
		if (cursor != null)
		{
			while(cursor.moveToNext())
			{
			    String path = cursor.getString(cursor.getColumnIndex("appPath"));
			    if(!FileUtils.fileExists(path)){
					database.delete("apk_info", "appPath = ?", new String[]{path});
					continue;			
			    }
			    AppInfo app = new AppInfo(cursor);
                apps.add(app);
			}
		}
		
		cursor.close();
		return apps;
	}
	/**
	 * 按 type 查询记录并返回 map；文件已不存在的记录会被删除。
	 * keyMode 为 0 时 key 为包名，否则为 包名_versionCode
	 * @param orderBy 查询的 orderBy 子句
	 * @param keyMode
	 * @param params type 取值
     * @return
     */
	public synchronized HashMap getAppInfoMap(String orderBy, int keyMode, String...params)
	{

		HashMap apps = new HashMap();
		if (params == null || params.length < 1)
		{
			return apps;
		}
		openDatabase();
		// One placeholder per type value: for params {"1","2","3"} size is 2, the loop adds " ? ,"
		// twice and the tail adds " ? )", giving "type in ( ? , ? , ? )".
		int size = params.length-1;
		StringBuffer where = new StringBuffer().append("type").append(" in ").append("(");

		for (int i = 0; i < size; i ++)
		{
			where.append(" ? ,");
		}

		where.append(" ? )");

		Cursor cursor = database.query("apk_info", null, where.toString(), params, null, null, orderBy);

		if (cursor != null)
		{
			while(cursor.moveToNext())
			{
                String path = cursor.getString(cursor.getColumnIndex("appPath"));
				if(!FileUtils.fileExists(path)){
                    database.delete("apk_info", "appPath = ?", new String[]{path});
                    continue;
                }
                AppInfo app = new AppInfo(cursor);
				// Rows with the same key overwrite each other, so the row that comes last in
				// orderBy order is the one kept.
				if (keyMode == 0)
				{
                    apps.put(app.packageName, app);
				}else {
                    // For package "a.b" with versionCode 12 the key is "a.b_12".
                    apps.put(app.packageName + '_' + app.versionCode, app);
                }

			}
		}

		cursor.close();
		return apps;

	}

	public synchronized void insertAppInfo(AppInfo info)
	{
		Logger.debug("insertApkInfo AppInfo:" + info.toString());
		openDatabase();
		
		try {
			// Only the four text fields are bound as parameters, and String.valueOf turns a null
			// into the text "null". The numeric fields are written straight into the SQL text.
			StringBuffer sql  = new StringBuffer().append("insert into ").append(" apk_info ( appName, ")
					.append("appPath,").append("appPackage,").append("appVersionName,").append("versionCode,")
					.append("memory,").append("type,").append("isCanLaunch,").append("time ) ")
					.append("values ( ?, ?, ?, ?, ").
					append(info.versionCode).append(",").append(info.size).append(",").append(info.locationType).
					append(",").append(info.launchable).append(",").append(info.lastModified).append(" )");

			database.execSQL(sql.toString(), new Object[]{String.valueOf(info.appName), String.valueOf(info.appPath),
					String.valueOf(info.packageName), String.valueOf(info.versionName)});
		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the row was stored.
			e.printStackTrace();
		}
		
	}

	/**
	 * 获取所有记录的 appPath 列表
	 * @return
     */
	public synchronized ArrayList getAppPaths(){
		openDatabase();
		// Reads just the path column and does not check the files, so paths of deleted files are
		// included.
		Cursor cursor = database.query("apk_info", new String[]{"appPath"}, null, null, null, null, null);
		ArrayList list = new ArrayList();
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				list.add(cursor.getString(cursor.getColumnIndex("appPath")));
			}
		}

		cursor.close();
		return list;
	}

	//统计 appPath 不在指定目录下的记录数
	public synchronized int countApps(){
		openDatabase();
		
		// With rootDir "/sd" the clause is " appPath  not like '/sd%'".
		StringBuffer where = new StringBuffer();
		where.append(" appPath ").append(" not like ").append("'" + StorageDirs.rootDir + "%'");

			// With a second storage the terms are joined by AND, so a row counts only when it lies
			// under neither root.
			if (AppShareApplication.sdCardMode )
			{
				where.append("  and  ").append("appPath").append(" not like ").append("'").append(AppShareApplication.secondaryDir).append("%'");
			}
		
		Cursor cursor = database.query("apk_info", null, where.toString(), null, null, null, null);

        int count =0;
		if (cursor != null)
		{
			// The count is the number of rows in the cursor, so full rows are fetched only to be
			// counted.
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}


    /**
     * For amount 3 the loop gives "? , ", "? , ", " ? )" and the result is "appPath in ( ? , ? ,
     * ? )"; for zero or a negative amount it returns null, which as a query selection applies no
     * filter.
     */
    public static String buildPlaceholders(int amount) {
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<amount; i++) {
            if (i == amount-1 ) {
                buffer.append(" ? " + ")" );
            } else {
                buffer.append("? , ");
            }
        }
        if (amount > 0) {
            return "appPath" +" in " + "( " + buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Runs only when the database file does not exist yet: the table is created, then filled by
     * AppInfo.initTable.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {
        AppInfo.createTable(db);
        AppInfo.initTable(db);
    }

	/**
	 * Ignores oldVersion and newVersion: the table is always dropped and rebuilt from scratch.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppInfo.dropTable(db);
        AppInfo.createTable(db);
		AppInfo.initTable(db);
    }
	
	public synchronized boolean hasAppPath(String path){
		
		openDatabase();
		
		int count = 0;
		try {
			StringBuffer where = new StringBuffer().append("appPath").
					append(" = ?");
			// Any error in the query leaves count at 0, so the method reports the path as absent.
			Cursor cursor = database.query("apk_info", null, where.toString() , new String[]{path}, null, null, null);
            if (cursor != null)
            {
                count = cursor.getCount();
                cursor.close();
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (count > 0)
		{
			return true;
		}
		return false;
		
	}
}
