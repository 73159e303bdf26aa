/*
 * Renames files in the pending directory whose names contain the "_PleaseRenameMeExtensionToApk"
 * marker, keeping the text before the first underscore and adding ".apk". Nothing runs when
 * external storage is not mounted.
 */
package app.task3;

import storage.StorageDirs;
import app.util.FileUtils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;

public class RenameApkTask extends AsyncTask<Void, Void, Void> {

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Void doInBackground(Void... params) {
		if (!FileUtils.isExternalStorageMounted())
			return null;
		
		File dir = new File(StorageDirs.pendingDir);
		// listFiles returns null for a missing or unreadable folder, which the check below
		// handles.
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.contains("_PleaseRenameMeExtensionToApk");
			}
		});
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// "game_PleaseRenameMeExtensionToApk" becomes pendingDir + "game.apk";
				// "my_game_PleaseRenameMeExtensionToApk" becomes "my.apk". pendingDir must end
				// with a separator.
				String[] parts = files[i].getName().split("_");
				if (parts.length > 1) {
					File dest = new File(StorageDirs.pendingDir + parts[0] + ".apk");
					files[i].renameTo(dest);
				}
			}
		}
		return null;
	}
}
