/*
 * Shows a full-width sheet anchored to the bottom, built from R.layout.dialog_modify_photo, with
 * take-photo, pick-photo and cancel entries, each given its own click listener through the
 * Builder. The views live in static fields filled by initView, so the setters act on the most
 * recently built dialog. show() lets a touch outside cancel the sheet and installs no key
 * listener, so the back key also closes it. onStart plays modal_in, and dismiss plays modal_out,
 * closes the sheet and removes all three listeners.
 */
package com.cyvator.bluebook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.utils.OptAnimationLoader;

public class CheckPhotoDialog extends Dialog {
    /**
     * Public as well as static, so other code can reach it directly; each new dialog replaces it.
     */
    public static TextView tv_take_photo;
    private static TextView tv_check_photo;
    private static TextView tv_photo_cancel;
    private Window dialogWindow = this.getWindow();
    private View mDialogView = dialogWindow.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    public CheckPhotoDialog(Context context, int theme, int ayoutResID) {
        super(context, theme);
        // Gravity.BOTTOM combined with MATCH_PARENT width pins the sheet to the bottom edge,
        // spanning the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        //去掉Dialog上下的空隙
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();   //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度充满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应 ,只是用户看到的窗口大小会受到约束，变成自己设置的宽高。
        dialogWindow.setAttributes(lp);
        // The content must be set before initView so the three entries can be found.
        setContentView(ayoutResID);
        initView();
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation( getContext(), R.anim.modal_out);
    }
    protected void initView() {
        tv_take_photo = (TextView) CheckPhotoDialog.this.findViewById(R.id.tv_take_photo);
        tv_check_photo= (TextView) CheckPhotoDialog.this.findViewById(R.id.tv_check_photo);
        tv_photo_cancel = (TextView) CheckPhotoDialog.this.findViewById(R.id.tv_photo_cancel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void dismiss() {
        mDialogView.startAnimation(mModalOutAnim);
        super.dismiss();
        // Runs after super.dismiss(), so a sheet shown again needs its listeners set again.
        clearListener();
    }

    /**
     * -----------对外接口----------
     * -----------builder模式----------
     */

    public static class Builder {
        private CheckPhotoDialog dialog;

        public Builder(Context context) {
            dialog = new CheckPhotoDialog(context, R.style.alert_dialog,R.layout.dialog_modify_photo);
        }
        /**
         * 设置拍照
         */
        public Builder setTakePhoto(String msg, View.OnClickListener clickListener) {
            // Replaces any earlier listener on this entry; the sheet is not closed on tap unless
            // the listener does so.
            tv_take_photo.setOnClickListener(clickListener);
            return this;
        }
        /**
         * 设置查看相册
         */
        public Builder setCheckPhoto(String msg, View.OnClickListener clickListener) {

            tv_check_photo.setOnClickListener(clickListener);
            return this;
        }
        /**
         * 设置取消按钮
         */
        public Builder setCancelBtn(String msg, View.OnClickListener clickListener) {
            // Cancel has no built-in behavior, so tapping it only runs the given listener.
            tv_photo_cancel.setOnClickListener(clickListener);
            return this;
        }

        /**
         * 显示dialog
         */
        public CheckPhotoDialog show() {
            if (null != dialog) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            return dialog;
        }

        public CheckPhotoDialog getTitleDialog() {
            return dialog;
        }
    }

    /**
     * 清除该Dialog所有监听，防止内存泄漏
     */
    private void clearListener() {
        tv_take_photo.setOnClickListener(null);
        tv_check_photo.setOnClickListener(null);
        tv_photo_cancel.setOnClickListener(null);
    }
}
