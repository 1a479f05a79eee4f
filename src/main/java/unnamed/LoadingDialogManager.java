/*
 * Keeps at most one LoadingDialog open app-wide through a holder-based singleton. Each show call
 * dismisses and drops any previous dialog, then builds and shows a new one for the given context.
 * dismissLoading clears the reference, so the old context is no longer held.
 */
package unnamed;

import android.content.Context;

/**
 * LoadingDialog管理类
 */
public class LoadingDialogManager {

    private LoadingDialog dialog;

    private LoadingDialogManager(){

    }

    public static LoadingDialogManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 展示加载框
     *
     * @param activity
     */
    public void showLoading(Context activity) {
        // Dismissing first means a second show call never leaves the earlier dialog on screen.
        dismissLoading();
        dialog = new LoadingDialog.Builder(activity).create();
        dialog.show();
    }

    /**
     * 展示加载框
     * @param activity
     * @param msg 显示内容
     */
    public void showLoadingWithMessage(Context activity,String msg){
        dismissLoading();
        dialog = new LoadingDialog.Builder(activity).setMessage(msg).create();
        dialog.show();
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading(){
        // The null check makes repeated dismiss calls harmless.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    static class InstanceHolder{
        private static final LoadingDialogManager INSTANCE  = new LoadingDialogManager();
    }

}
