/*
 * Starts a backup of one app's data only after external storage is mounted, the data's size fits
 * in the usable space, and the directory named by AppShareApplication.backupDir can be ensured.
 * The backup itself runs as a BackupTask on the shared thread-pool executor. Each refusal shows a
 * toast rather than throwing, and retryBackup reruns the full sequence of checks.
 */
package apkmanager.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.manager.list.AppListAdapter;
import app.task3.BackupTask;
import app.util.ApkSizeUtils;
import app.util.FileUtils;
import app.util.ToastUtils;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.io.File;

public abstract class AppRemover {




    public static void checkAndBackup(Context mContext, AppListAdapter mAdapter,AppInfo appInfo) {
        if(FileUtils.isExternalStorageMounted()){
            //检查剩余空间，看看装不装得下
            long dataSize = ApkSizeUtils.sizeOf(mContext, mAdapter.getAppInfos(),appInfo);
           // The comparison is strict, so 500 MB of data with exactly 500 MB free is refused.
           if(dataSize < FileUtils.getExternalUsableSpace()){
                runBackup(mContext, mAdapter, dataSize, appInfo);
            }else{
                ToastUtils.show(mContext, R.string.space_in_device_not_enough);
            }
        }else{
            ToastUtils.show(mContext, R.string.storaget_not_available);
        }
    }

    /**
     * Repeats every check instead of calling runBackup directly, so storage and free space are
     * measured again.
     */
    public static void retryBackup(Context mContext, AppListAdapter mAdapter,AppInfo appInfo){
        checkAndBackup(mContext, mAdapter,appInfo);
    }


    public static void runBackup(Context mContext, AppListAdapter mAdapter, long dataSize, AppInfo appInfo){
        if(ensureBackupPath(mContext, AppShareApplication.backupDir)){
            File file=new File(AppShareApplication.backupDir);
            if(!file.isDirectory()){
                file.mkdirs();
            }
            BackupTask backupTask = new BackupTask(mContext, mAdapter, appInfo);
            // A zero size passes the space check in checkAndBackup but is reported here as a
            // failed backup, and the task is never started.
            if(dataSize!=0)
                backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
            else
                ToastUtils.show(mContext, R.string.flag_backup_failed);
        }else{
            ToastUtils.show(mContext, R.string.space_in_device_not_enough);
        }
    }

    /**
     * Returns true only when FileUtils.ensureDirectory accepts filePath; on failure, if backupDir
     * is null, that null is written under the backup_path preference before false is returned.
     */
    public static boolean ensureBackupPath(Context mContext, String filePath) {
        if(FileUtils.ensureDirectory(filePath)){
            return true;
        }else{
            SharedPreferences mSharedPreferences= PreferenceManager.getDefaultSharedPreferences(mContext);
            if (AppShareApplication.backupDir==null) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("backup_path", AppShareApplication.backupDir);
                editor.apply();
            }
        }
        return  false;
    }
}
