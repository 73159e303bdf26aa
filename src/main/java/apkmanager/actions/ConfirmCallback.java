package apkmanager.actions;

/**
 * 确认回调接口
 */
public abstract interface ConfirmCallback {
    /**
     * 用户点击确定后的回调
     */
    void onConfirm();
}
