/*
 * Shows two simple AlertDialogs. One wraps an inflated layout with a title and a single confirm
 * button that reports through ConfirmCallback. The other shows fixed file-info text with a close
 * button.
 */
package apkmanager.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.obnero.apkmanager.R;

/**
 * 对话框辅助类
 * 负责处理各种对话框的显示逻辑
 */
public abstract class DialogHelper {

    /**
     * 显示自定义视图的对话框
     *
     * @param ctx       上下文
     * @param layoutId  布局ID
     * @param titleId   标题ID
     * @param confirmId 确定按钮文本ID
     * @param callback  确认回调
     */
    public static void showCustomViewDialog(Context ctx, int layoutId, int titleId, int confirmId, final ConfirmCallback callback) {
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        // Inflated with a null parent, so the layout's root view is not attached to a container;
        // the dialog frames it through setView.
        View view = mInflater.inflate(layoutId, null);
        new AlertDialog.Builder(ctx).setTitle(ctx.getResources().getString(titleId)).setView(view).setPositiveButton(ctx.getResources().getString(confirmId), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A null callback is allowed; the positive button then just closes the dialog.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }).show();
    }

    /**
     * 显示信息对话框
     *
     * @param ctx 上下文
     */
    public static void showInfoDialog(Context ctx) {
        new AlertDialog.Builder(ctx).setTitle(R.string.manager_file_info).setMessage(R.string.manager_file_info_message).setNegativeButton(R.string.close, null).show();
    }
}
