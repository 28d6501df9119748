/*
 * Base fragment that gives subclasses one loading dialog, created on first use, and the device
 * screen size in pixels. `screenWidth` and `screenHeight` stay 0 until `figureScreen` runs.
 * `getRes` goes through `getActivity`, so it needs the fragment to be attached.
 */
package com.cyvator.bluebook.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.dialog.LoadingDialog;

public class BaseFragment extends Fragment {
    /**
     * 屏幕宽度
     */
    protected int screenWidth;
    /**
     * 屏幕高度
     */
    protected int screenHeight;

    /**
     * Kept for the fragment's lifetime once created and reused by both dialog methods.
     */
    protected LoadingDialog logdingDialog;

    /**
     * Builds, configures and shows the dialog only while the field is null, so every later call
     * does nothing, even after `closeLoadingDialog` has dismissed it.
     */
    protected void showLoadingDialog() {
        if (logdingDialog == null) {
            logdingDialog = new LoadingDialog(getActivity(), R.layout.view_tips_loading2, R.style.alert_dialog);
            logdingDialog.setCancelable(false);
            logdingDialog.setCanceledOnTouchOutside(false);
            logdingDialog.show();
        }
    }
    /**
     * Dismisses only when a dialog exists and is showing, so it can be called repeatedly or before
     * any show.
     */
    protected void closeLoadingDialog() {
        if (logdingDialog != null && logdingDialog.isShowing()) {
            logdingDialog.dismiss();
        }
    }

    /**
     * 检索资源文件夹下面的资源
     */
    protected Resources getRes() {
        return getActivity().getResources();
    }

    /**
     * Reads the default display's metrics into the two fields, which subclasses then use for
     * layout math.
     */
    public void figureScreen(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
