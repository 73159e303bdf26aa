/*
 * Searches each root path for APK files not yet in the database, inserts a row for each archive
 * the package manager can read, and then loads that root's stored rows into apps. Per root, the
 * walk runs before the query, so newly found files are included. runScan closes the database in
 * its finally block. onPostExecute, only when not cancelled, appends apps to the adapter, sorts it
 * by the mode for prefKey and calls the listener.
 */
package app.task3;

import app.database.AppInfoDatabase;
import app.manager.list.AppListAdapter;
import storage.StorageDirs;
import app.util.Logger;
import app.util.PackageIcons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.struct.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import apkmanager.actions.SortHelper;

public class ScanApkTask extends AsyncTask<Void, String, Void> {
	public Context context;
	public String[] rootPaths = null;
	public List packageList = null;
	/**
	 * Paths already loaded into apps; loadStoredApks uses it so that later roots add only new
	 * rows.
	 */
	public ArrayList knownPaths = new ArrayList();
	public AppListAdapter adapter;
	public ArrayList apps = new ArrayList();
	public OnResultListener listener;
	public AppInfoDatabase database;
	public String prefKey;
	public PackageManager packageManager;

	public ScanApkTask(Context context, AppListAdapter adapter, String[] rootPaths, String prefKey) {
		this.context = context;
		this.adapter = adapter;
		this.rootPaths = rootPaths;
		this.database = AppInfoDatabase.getInstance(this.context);
		this.prefKey = prefKey;
		this.packageManager = this.context.getPackageManager();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Void doInBackground(Void... params) {

		return runScan();

	}

	public Void runScan() {
		try {
			// Each root is walked first and then queried, so files found in this root appear in
			// the same pass.
			for (int i = 0; i < rootPaths.length; i++) {
				String dir = rootPaths[i];
				scanDirectory(dir, dir);
				// apps gathers the entries of every root path.
				loadStoredApks(rootPaths[i]);
				publishProgress("refush");

			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			database.closeDatabase();
		}

		return null;
	}

	/**
	 * Directory names skipped during the walk, compared exactly, including case.
	 */
	public final String recycleBinDir = "$RECYCLE.BIN";
	public final String recyclerDir = "RECYCLER";
	public final String systemVolumeDir = "System Volume Information";
	public final String androidDir = "Android";

	/**
	 * All entries in one listing share a depth, so the break ends that whole folder. With rootPath
	 * "/sdcard", "/sdcard/a/b/c/d/e/f" gives "a/b/c/d/e/f", 6 parts, and stops there. Files are
	 * found at most five levels below the root.
	 */
	public void scanDirectory(String rootPath, String dirPath) {
		File dir = new File(dirPath);
		Logger.debug("findsdcard path:" + dirPath);
		File[] listFiles = dir.listFiles();
		if (listFiles == null) {
			return;
		}
		Logger.debug("findsdcard:" + listFiles.length);
		for (int i = 0; i < listFiles.length; i++) {
			File file = listFiles[i];
			String name = file.getName();
			String path = file.getAbsolutePath();
			String relativePath = path.substring(rootPath.length() + 1);
			String[] pathParts = relativePath.split("/");
			int depth = pathParts == null ? 0 : pathParts.length;
			if (depth >= 6) {
				// Too deep below the root path
				break;
			}
			// Files and hidden entries, including hidden folders, go to the APK check and are
			// never descended into.
			if (listFiles[i].isDirectory() == false || listFiles[i].isHidden()) {
				// Check file
				if (listFiles[i].getName().toLowerCase(Locale.getDefault()).endsWith(".apk")) {
					// Files that already have a row are not read again.
					if (!database.hasAppPath(listFiles[i].getPath())) {
						Logger.debug("listFiles[i],name : " + listFiles[i].getName());
						Logger.debug("listFiles[i],path" + listFiles[i].getAbsolutePath());
						addUninstalledApk(this.context,  listFiles[i].getPath());
					}
				}
				continue;
			}
			if (listFiles[i].getName().startsWith(".")) {
				continue;
			} else if (recycleBinDir.equals(name)) {
				continue;
			} else if (recyclerDir.equals(name)) {
				continue;
			} else if (systemVolumeDir.equals(name)) {
				continue;
			} else if (androidDir.equals(name)) {
				continue;
			} else {
				scanDirectory(rootPath, path);
			}
		}
	}

	/**
	 * The clause depends on the root. rootDir (or secondaryDir in sdCardMode) excludes backupDir
	 * and the system prefixes; backupDir matches only itself; any other root gives an empty
	 * clause.
	 */
	public final void loadStoredApks(String rootPath) {
		StringBuffer sb = new StringBuffer();

		if (isCancelled()) {
			return;
		}
		if (AppShareApplication.sdCardMode) {
			if (StorageDirs.rootDir.equals(rootPath) || AppShareApplication.secondaryDir.equals(rootPath)) {
				sb.append("appPath not like '" + AppShareApplication.backupDir + "%'");
				sb.append(" and ");
				sb.append("appPath not like '/data/%'");
				sb.append(" and ");
				sb.append("appPath not like '/system/%'");
				sb.append(" and ");
				sb.append("appPath not like '/mnt/asec/%'");
				sb.append(" and ");
				sb.append("appPath not like '/product/%'");
				sb.append(" and ");
				sb.append("appPath not like '/hw_product/%'");
				sb.append(" and ");
				sb.append("appPath not like '/version/%'");
				sb.append(" and ");
				sb.append("appPath not like '/vendor/%'");
				sb.append(" and ");
				sb.append("appPath not like '/system_ext/%'");
				sb.append(" and ");
				sb.append("appPath not like '/apex/%'");
			}  else if (AppShareApplication.backupDir.equals(rootPath)) {
				sb.append("appPath like '" + AppShareApplication.backupDir + "%'");
			}
		} else {

			if (StorageDirs.rootDir.equals(rootPath)) {
				sb.append("appPath not like '" + AppShareApplication.backupDir + "%'");
				sb.append(" and ");
				sb.append("appPath not like '/data/%'");
				sb.append(" and ");
				sb.append("appPath not like '/system/%'");
				sb.append(" and ");
				sb.append("appPath not like '/mnt/asec/%'");
				sb.append(" and ");
				sb.append("appPath not like '/product/%'"); 
				sb.append(" and ");
				sb.append("appPath not like '/hw_product/%'"); 
				sb.append(" and ");
				sb.append("appPath not like '/version/%'"); 				
				sb.append(" and ");
				sb.append("appPath not like '/vendor/%'"); 
				sb.append(" and ");
				sb.append("appPath not like '/system_ext/%'"); 
				sb.append(" and ");
				sb.append("appPath not like '/apex/%'"); 
			} else if (AppShareApplication.backupDir.equals(rootPath)) {
				sb.append("appPath like '" + AppShareApplication.backupDir + "%'");
			}
		}

		ArrayList<String> paths = database.getAppPaths();

		// Later runs add only paths not seen before and leave apps unchanged when there are none.
		if (knownPaths.size() == 0) {
			if (paths != null) {
				if (paths.size() != 0) {
					knownPaths.addAll(paths);
				}
			}

			// Replaces apps. If the database held no paths, knownPaths stays empty and the next
			// root replaces apps again.
			apps = database.getAppInfoList(sb.toString(), null, "time desc , versionCode desc");
		} else {
			paths.removeAll(knownPaths);
			// With no new paths, the query is skipped and apps is left as it is.
			if (paths.size() != 0) {
				knownPaths.addAll(paths);
				String placeholders = AppInfoDatabase.buildPlaceholders(paths.size());

				sb.trimToSize();
				if (!TextUtils.isEmpty(placeholders)) {
					if (sb.length() != 0)
						sb.append(" and ");
					sb.append(placeholders);
				}
				String[] pathArgs = paths.toArray(new String[0]);
				apps.addAll(database.getAppInfoList(sb.toString(), pathArgs, "time desc , versionCode desc"));
			}
		} 

	}

	/**
	 * Reads archive info and stores it. location
	 * follows the path prefix, and copies inside backupDir also enter appInfoMap.
	 */
	public void addUninstalledApk(Context context,String archiveFilePath) {
		try {
			Logger.debug("getUninatllApkInfo archiveFilePath:" + archiveFilePath);
			PackageInfo pi =PackageIcons.getArchiveInfo(packageManager,archiveFilePath);

			if (pi != null) {
				File apkFile = new File(archiveFilePath);

				AppInfo ai = new AppInfo();
				ai.appName =PackageIcons.getAppLabel(context, pi, apkFile);
				Logger.debug("getUninatllApkInfo appName:" + ai.appName);
				ai.appPath = archiveFilePath;
				ai.packageName = pi.packageName;
				ai.versionCode = pi.versionCode;
				ai.versionName = pi.versionName;
				ai.size = apkFile.length();
				ai.appType = 1;
				ai.lastModified = apkFile.lastModified();
				// Checked in order, with backupDir first. "/vendor/app/x.apk" gets 8, and any path
				// matching no prefix gets 4.
				if (ai.appPath.startsWith(AppShareApplication.backupDir)) {
					ai.locationType = 5;
					// Keyed by package name, so this copy replaces that package's entry in
					// appInfoMap.
					AppShareApplication.appInfoMap.put(ai.packageName,ai);
				} else if(ai.appPath.startsWith("/product/")){
					ai.locationType = 7;
				}else if(ai.appPath.startsWith("/hw_product/")){
					ai.locationType = 9;
				}else if(ai.appPath.startsWith("/version/")){
					ai.locationType = 16;
				}else if(ai.appPath.startsWith("/vendor/")){
					ai.locationType = 8;
				}else if(ai.appPath.startsWith("/system_ext/")){
					ai.locationType = 17;
				}else if(ai.appPath.startsWith("/apex/")){
					ai.locationType = 18;					
				} else {
					ai.locationType = 4;
				}

				// deleted the same info
				synchronized (database) {
				database.deleteByPath(ai.appPath);
				
				Logger.debug("getUninatllApkInfo AppInfo:" + ai.toString());
				database.insertAppInfo(ai);
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();

		}
	}

	/**
	 * Unlike LoadInstalledApkTask, a cancelled scan appends nothing to the adapter.
	 */
	public void onPostExecute(Void params) {
		try {
			if (!isCancelled()) {
				if (apps != null) {
					if (apps.size() != 0) {

						adapter.getAppInfos().addAll(apps);
						adapter.notifyDataSetChanged();

					}
				}

				SortHelper.sortAdapter(adapter, SortHelper.sortModeFor(prefKey));

				if (listener != null) {
					listener.onResult(params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

}
