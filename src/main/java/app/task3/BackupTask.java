/*
 * Copies checked APKs into the backup directory on a background thread and shows a dialog with the
 * name and size of the file being copied. doInBackground takes a snapshot of the adapter's list,
 * then either walks every entry (when appInfo is null) or backs up only the given entry. Each copy
 * that succeeds goes through deleteOriginal, which may delete the source and always ends in
 * recordBackup, which stores the new copy in the database and backupInfoMap and broadcasts it. The
 * worker reports to the UI thread only through publishProgress string codes, which
 * onProgressUpdate turns into toasts, list refreshes or dialog updates.
 */
package app.task3;

import app.database.AppInfoDatabase;
import app.manager.list.AppListAdapter;
import storage.StorageDirs;
import app.util.FileUtils;
import app.util.Logger;
import app.util.ToastUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apkmanager.actions.BroadcastHelper;

public class BackupTask extends AsyncTask<Void, String, Void> {
	/**
	 * Filled from the adapter at the start of doInBackground; backupAll casts each element to
	 * AppInfo.
	 */
	public ArrayList<Object> appList = new ArrayList<Object>();
	public Context context = null;
	public AppInfoDatabase database;
	/**
	 * Null means back up every checked entry; otherwise only this entry is backed up.
	 */
	public AppInfo appInfo = null;
	public AppListAdapter adapter;
	/**
	 * Raised only after copyFile returns without throwing; onPostExecute shows the success toast
	 * only when it is above zero.
	 */
	public int count = 0;
	/**
	 * Set by the cancel listener on the UI thread. backupAll stops at it, and the name-and-size
	 * progress update in backupApp checks it.
	 */
	public volatile boolean cancelled = false;
	/**
	 * Synchronized because the worker thread adds to it and onProgressUpdate reads it on the UI
	 * thread to remove deleted entries from the adapter.
	 */
	public List<AppInfo> deletedApps = Collections.synchronizedList(new ArrayList<AppInfo>());
	public AlertDialog dialog;
	public SharedPreferences prefs;
	public TextView nameView;
	public TextView sizeView;

	/**
	 * The dialog is built here but not shown; updateDialog shows it on the first name-and-size
	 * update, so a run that copies nothing never shows it.
	 */
	public BackupTask(Context context, AppListAdapter adapter, AppInfo appInfo) {
		this.adapter = adapter;
		this.context = context;
		this.appInfo = appInfo;

		LayoutInflater factory = LayoutInflater.from(context);
		View progressDialogView = factory.inflate(R.layout.backup_progress, null);

		nameView = progressDialogView.findViewById(R.id.apk_name);
		sizeView = progressDialogView.findViewById(R.id.apk_size);

		// The cancel listener only sets the cancelled flag and never calls cancel(), so the
		// isCancelled() checks in onProgressUpdate and onPostExecute stay false after a dialog
		// cancel.
		dialog = new AlertDialog.Builder(context).setView(progressDialogView).setCancelable(true).create();
		dialog.setOnCancelListener(cancelListener);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}

	
		// Creates the backup root up front; backupApp also ensures the parent folder of each
		// destination.
		FileUtils.ensureDirectory(AppShareApplication.backupDir);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		database = AppInfoDatabase.getInstance(this.context);
	}

	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			ToastUtils.show(context, R.string.backup_cancelled);
			cancelled = true;
		}

	};

	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Void doInBackground(Void... params) {

		// Works on a copy because the "del_refush" handler removes entries from the adapter's own
		// list while the walk continues over appList.
		appList.addAll(adapter.getAppInfos());
		if (appInfo == null)
			backupAll();
		else
			backupSingle();

		if (dialog != null)
			dialog.dismiss();
		// The database is closed here, so nothing that runs later in this task may use it.
		database.closeDatabase();

		return null;
	}

	/**
	 * Entries whose checked flag is false are skipped inside backupApp; a cancel stops the walk.
	 */
	public final void backupAll() {
		// The flag is read before each entry, so a cancel lets the copy in progress finish.
		for (int i = 0; i < appList.size() && !cancelled; i++) {
			AppInfo ai = (AppInfo) appList.get(i);
			backupApp(ai);
		}
	}

	public final void backupSingle() {
		// backupApp skips unchecked entries, so the flag is forced on for the call and cleared
		// afterwards.
		appInfo.checked = true;
		backupApp(appInfo);
		appInfo.checked = false;
		// The broadcast is sent whenever the path matches, whether or not the copy succeeded or
		// the source was deleted.
		if ((appInfo.appPath.startsWith(StorageDirs.rootDir) || appInfo.appPath.startsWith(AppShareApplication.secondaryDir))
				&& !appInfo.appPath.startsWith(AppShareApplication.backupDir)) {
			BroadcastHelper.sendStringBroadcast(context, "singleApkDeletePath", appInfo.appPath);
		}	
	}

	/**
	 * Appends name and version straight onto backupDir, which must therefore end with a separator.
	 * With backupDir "/sdcard/backup/", appName "Maps" and versionName "1.2" the result is
	 * "/sdcard/backup/Maps_1.2.apk"; a null versionName gives "/sdcard/backup/Maps.apk". The same
	 * name and version always map to the same file, which is how backupApp detects an existing
	 * backup.
	 */
	public final String getBackupPath(AppInfo ai) {
		StringBuilder filePath = new StringBuilder();
		filePath.append(AppShareApplication.backupDir);
		filePath.append(ai.appName);
		if (ai.versionName == null) {
			filePath.append(".apk");
		} else {
			filePath.append("_");
			filePath.append(ai.versionName);
			filePath.append(".apk");
		}
		return filePath.toString();
	}

	public final void backupApp(AppInfo ai) {
		try {
			if (ai.checked) {
				String filePath = getBackupPath(ai);

				// An existing backup, a missing source and a parent folder that cannot be created
				// all report "exist"; any exception, including a failed copy, reports "no".
				if (FileUtils.fileExists(filePath)) { 
					publishProgress("exist");
				} else if (FileUtils.fileExists(ai.appPath)) {
					File src = new File(ai.appPath);
					File dest = new File(filePath);
					// After a cancel the dialog is no longer updated, but the copy still runs.
					if (!cancelled)
						publishProgress(ai.appName, "" + src.length());

					if (FileUtils.ensureDirectory(dest.getParent())) {
						// Do backup
						FileUtils.copyFile(src, dest);
						count++;
						// deleteOriginal ends in recordBackup, so the new copy only reaches the
						// database and backupInfoMap through this call.
						deleteOriginal(ai);
						increaseBackupCount();
					} else
						publishProgress("exist");
				} else
					publishProgress("exist");
			}

		} catch (Exception e) {
			publishProgress("no");
			e.printStackTrace();
		}
	}

	/**
	 * Raises the static backupCount by one and stores the new value.
	 */
	public final void increaseBackupCount() {
		// The static value is raised before it is written: a count of 4 becomes 5 and 5 is stored.
		prefs.edit().putInt(AppShareApplication.backupCountKey, ++AppShareApplication.backupCount).apply();
	}

	/**
	 * Only sources under rootDir (or secondaryDir in sdCardMode) and outside backupDir are
	 * touched: deleted when deleteAfterBackup is set, otherwise just unchecked. "del_refush" is
	 * published in both cases; recordBackup runs for every path.
	 */
	public final void deleteOriginal(AppInfo ai) {
		if (AppShareApplication.sdCardMode) {
			if ((ai.appPath.startsWith(StorageDirs.rootDir) || ai.appPath.startsWith(AppShareApplication.secondaryDir))
					&& !ai.appPath.startsWith(AppShareApplication.backupDir)) {
				if (AppShareApplication.deleteAfterBackup) {
					File appFile = new File(ai.appPath);
					// Added once deleted so the del_refush handler drops it from the adapter
					// list.
					if (appFile.delete()) {
						deletedApps.add(ai);
						// The row for the original path is dropped only after a successful delete,
						// so a failed delete leaves both the file and its row.
						database.deleteByPath(ai.appPath);
					}
				} else {
					ai.checked = false;
				}
				publishProgress("del_refush");
			}
		} else {
			if (ai.appPath.startsWith(StorageDirs.rootDir) && !ai.appPath.startsWith(AppShareApplication.backupDir)) {

				if (AppShareApplication.deleteAfterBackup) {

					File appFile = new File(ai.appPath);
					if (appFile.delete()) {
						deletedApps.add(ai);
						database.deleteByPath(ai.appPath);
					}
				} else {
					ai.checked = false;
				}
				publishProgress("del_refush");
			}
		}

		recordBackup(ai);
	}

	/**
	 * Describes the backup copy using the source's name, package and version, and reads size and
	 * modified time from the new file. Nothing is stored or broadcast when the file does not
	 * exist.
	 */
	public final void recordBackup(AppInfo ai) {
		String filePath = getBackupPath(ai);

		File appFile = new File(filePath);
		AppInfo backupInfo = new AppInfo();
		backupInfo.appName = ai.appName;
		backupInfo.appPath = filePath;
		backupInfo.packageName = ai.packageName;
		backupInfo.versionCode = ai.versionCode;
		backupInfo.versionName = ai.versionName;
		backupInfo.checked = false;
		// These appType and locationType values match what ScanApkTask gives an APK found inside
		// backupDir, so a later rescan produces the same kind of row.
		backupInfo.appType = 1;
		backupInfo.lastModified = appFile.lastModified();
		backupInfo.size = appFile.length();
		backupInfo.locationType = 5;
		if (FileUtils.fileExists(backupInfo.appPath)) {
			Logger.debug("BackupTask AppInfo:" + backupInfo.toString());
			database.insertAppInfo(backupInfo);
			// Keyed by getKey(), so a second backup with the same key replaces the map entry.
			AppShareApplication.backupInfoMap.put(backupInfo.getKey(), backupInfo);
			BroadcastHelper.sendAppInfoBroadcast(context, "backupApp", backupInfo);
		}
	}

	@Override
	public void onProgressUpdate(String... values) {

		super.onProgressUpdate(values);
		if (isCancelled()) {
			return;
		}
		try {
			if ("no".equals(values[0])) { // 无法备份
				ToastUtils.show(context, R.string.backup_apps_error);
			} else if ("exist".equals(values[0])) { // 已经存在
				ToastUtils.show(context, R.string.backup_file_exist);
			} else if ("del_refush".equals(values[0])) { // 刷新界面
				// Only the adapter's list shrinks; the appList snapshot is unchanged, so backupAll
				// keeps walking it.
				adapter.getAppInfos().removeAll(deletedApps);
				adapter.notifyDataSetChanged();
			} else if ("refush".equals(values[0])) {
				adapter.notifyDataSetChanged();
			} else {
				// Any other code is an app name with its size in bytes as a decimal string in
				// values[1]; a parse failure is caught below.
				updateDialog(values[0], Long.parseLong(values[1]));
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * The size label is the backup_filesize string, a space, then the size formatted by Formatter
	 * for the current locale.
	 */
	public final void updateDialog(String appName, long size) {
		if (nameView != null)
			nameView.setText(appName);
		if (sizeView != null) {
			StringBuilder str = new StringBuilder();
			String sizeStr = Formatter.formatFileSize(context, size);
			str.append(context.getString(R.string.backup_filesize));
			str.append(' ');
			str.append(sizeStr);
			sizeView.setText(str.toString());
		}
		if (dialog != null && !dialog.isShowing())
			dialog.show();
	}

	public void onPostExecute(Void params) {
		super.onPostExecute(params);
		if (!isCancelled()) {
			if (count > 0) {
				ToastUtils.show(context, R.string.backup_apps_countadd);
			}
		}
		// Selection is cleared and the list redrawn whether or not anything was copied.
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}
}
