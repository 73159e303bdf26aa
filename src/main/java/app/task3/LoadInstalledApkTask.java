/*
 * Loads the stored rows for installed apps whose path falls under one storage area (filterPath)
 * and appends them to an adapter. On the worker thread it reads the installed package list, saves
 * its size, and inserts rows for packages whose source path the database lacks, but only when
 * countApps differs from the installed count. queryAppsByPath then builds a LIKE clause from
 * filterPath and fills apps, and loadInstalled closes the database in its finally block.
 * onPostExecute appends apps to the adapter and, unless cancelled, sorts it by the mode for
 * prefKey and notifies the listener.
 */
package app.task3;

import app.database.AppInfoDatabase;
import app.manager.list.AppListAdapter;
import app.util.Logger;
import app.util.StoragePermissions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import apkmanager.actions.AppInfoLoader;
import apkmanager.actions.SortHelper;

public class LoadInstalledApkTask extends AsyncTask<Void, Void, Void> {
	public Context context;
	/**
	 * Used as a LIKE prefix and with startsWith, so it must not be null.
	 */
	public String filterPath = null;
	public List installedPackages = null;
	public PackageManager packageManager;
	/**
	 * Starts empty in every new task, so the first query in a task takes the branch that loads all
	 * matching rows.
	 */
	public ArrayList knownPaths = new ArrayList();
	public AppListAdapter adapter;
	public ArrayList apps = new ArrayList();
	public OnResultListener listener;
	public AppInfoDatabase database;
	public String prefKey;

	public LoadInstalledApkTask(Context context, AppListAdapter adapter, String filterPath, String prefKey) {
		this.context = context;
		this.adapter = adapter;
		this.filterPath = filterPath;
		this.prefKey = prefKey;
		database = AppInfoDatabase.getInstance(this.context);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Void doInBackground(Void... params) {

		return loadInstalled();

	}

	public Void loadInstalled() {
		try {		
				packageManager = this.context.getPackageManager();
				installedPackages = packageManager.getInstalledPackages(PackageManager.GET_INSTRUMENTATION);
				Logger.debug("loadinstalled: " + installedPackages.size());
				// This loop only logs each package name and source path.
				Iterator iterator = installedPackages.iterator();
				while (iterator.hasNext()) {
					PackageInfo packageInfo = (PackageInfo) iterator.next();
					Logger.debug("loadinstalled, name: " + packageInfo.packageName + ";path:" + packageInfo.applicationInfo.publicSourceDir);
				}
				StoragePermissions.saveInstalledCount(this.context, installedPackages.size());
				Logger.debug("getInstalledAppListCount: " + database.countApps());
				// With 120 installed packages and 120 rows the insertion pass is skipped, even if
				// individual rows are out of date; any other count runs it.
				if (database.countApps() != installedPackages.size()) {				
					saveNewInstalledApps();
				}
				queryAppsByPath();

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			database.closeDatabase();
		}

		return null;
	}

	public final void queryAppsByPath() {
		ArrayList<String> paths = database.getAppPaths();
		StringBuffer sb = new StringBuffer();
		
		// filterPath "/data/app/" yields "appPath like '/data/app/%' or appPath like
		// '/mnt/asec/%'"; a /system/ filter adds six further prefixes.
		sb.append("appPath like '" + filterPath + "%'");

		if (filterPath.startsWith("/data/")) {
			sb.append(" or appPath like '/mnt/asec/%'");

		} else if (filterPath.startsWith("/system/")) {
			sb.append(" or appPath like '/system_ext/%'");
			sb.append(" or appPath like '/apex/%'");
			sb.append(" or appPath like '/product/%'");
			sb.append(" or appPath like '/hw_product/%'");
			sb.append(" or appPath like '/vendor/%'");
			sb.append(" or appPath like '/version/%'");
		
		}

		// Returns before any query, leaving apps empty.
		if (isCancelled()) {
			return;
		}
	
		if (knownPaths.size() == 0) {
			if (paths != null) {
				if (paths.size() != 0) {
					knownPaths.addAll(paths);
				}
			}
			String[] pathArgs = paths.toArray(new String[0]);
			Logger.debug("YYY2 pathArgs.toString=" + pathArgs.toString());
			apps = database.getFilteredAppInfoList(sb.toString(), null, "time desc , versionCode desc");

		} else {
			// Later calls keep only paths not seen yet, record them, and join a placeholder clause
			// for them with " and ".
			paths.removeAll(knownPaths);

			knownPaths.addAll(paths);
			String placeholders = AppInfoDatabase.buildPlaceholders(paths.size());

			sb.trimToSize();
			if (!TextUtils.isEmpty(placeholders)) {
				if (sb.length() != 0)
					sb.append(" and ");
				sb.append(placeholders);
			}
			String[] pathArgs = paths.toArray(new String[0]);
			Logger.debug("YYY1 pathArgs.toString=" + pathArgs.toString());
			
			apps = database.getFilteredAppInfoList(sb.toString(), pathArgs, "time desc , versionCode desc");

		}
		
		// With showUpdatedOnly set, a /system/ filter keeps only entries whose appType is not 0.
		if (AppShareApplication.showUpdatedOnly && filterPath.startsWith("/system/")) {
			ArrayList systemUpdatedApps = new ArrayList();
			for (int j = 0; j < apps.size(); j++) {
				AppInfo ai = (AppInfo) apps.get(j);
				if (ai.appType != 0)
					systemUpdatedApps.add(ai);
			}
			apps = systemUpdatedApps;

		}
			

	}

	/**
	 * For each installed package whose publicSourceDir has no row, reads its details with
	 * AppInfoLoader, stores them in appInfoMap under the package name and inserts a row; packages
	 * that already have a row are only logged.
	 */
	public final void saveNewInstalledApps() {
		for (int i = 0; i < installedPackages.size(); i++) {
			ApplicationInfo applicationInfo = ((PackageInfo) installedPackages.get(i)).applicationInfo;
			
				if(!database.hasAppPath(applicationInfo.publicSourceDir))
				{
				AppInfo appInfo = AppInfoLoader.readAppInfo(packageManager, applicationInfo.packageName);
				Logger.debug("LoadInstalledApkTask packagename:"+applicationInfo.packageName);
				AppShareApplication.appInfoMap.put(appInfo.packageName, appInfo);
				Logger.debug("LoadInstalledApkTask AppInfo:" + appInfo.toString());
				database.insertAppInfo(appInfo);		
				}
				else
				{
				Logger.debug("LoadInstalledApkTask 222  AppInfo:"+applicationInfo.publicSourceDir);
				}
			
			}		
	}

	/**
	 * Results are appended even after a cancel; only sorting and the listener are skipped then.
	 * The listener receives null, the task's Void result.
	 */
	public void onPostExecute(Void params) {

		try {
			if (apps != null) {
				if (apps.size() != 0) {
					adapter.getAppInfos().addAll(apps);
					adapter.notifyDataSetChanged();
				}
			}

			if (!isCancelled()) {
				SortHelper.sortAdapter(adapter, SortHelper.sortModeFor(prefKey));
				if (listener != null)
					listener.onResult(params);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Must be set before the task finishes, because onPostExecute reads the field once.
	 */
	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

}
