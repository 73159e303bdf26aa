/*
 * Fills three static maps from the database and, when a license is required, checks it on a
 * background thread. The database is closed once the three reads are done; checkLicense does not
 * use it. On the UI thread a toast appears when a license is required and the check failed.
 */
package app.task3;

import app.database.AppInfoDatabase;
import license.LicenseManager;
import app.util.ToastUtils;

import android.content.Context;
import android.os.AsyncTask;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;

public class LoadSettingsTask extends AsyncTask<Object, Void, Void> {
	public AppInfoDatabase database;
	public Context context;
	
	public LoadSettingsTask(Context context) {
		this.context = context;
		database = AppInfoDatabase.getInstance(this.context);
	
	}
	
	@Override
	public Void doInBackground(Object... params) {
		loadSettings();
		checkLicense();
		return null;
	}
	
	public final void loadSettings(){	
		// Each assignment replaces the previous map object instead of merging into it.
		AppShareApplication.appInfoMap =  database.getAppInfoMap("time", 0, "1", "2", "3", "7", "8", "9", "16", "17", "18");
		AppShareApplication.backupInfoMap =  database.getAppInfoMap("time", 1, "5");
		AppShareApplication.versionInfoMap = database.getAppInfoMap("versionCode", 0, "4");
		database.closeDatabase();
	}

	public final void checkLicense() {
		// When no license is required, licenseValid keeps its earlier value and onPostExecute
		// shows no toast.
		if (AppShareApplication.licenseRequired) {
			AppShareApplication.licenseValid = LicenseManager.getInstance().checkLicense();
		}
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (AppShareApplication.licenseRequired && !AppShareApplication.licenseValid) {
			ToastUtils.show(context, R.string.app_name_toast);
		}
	}
}
