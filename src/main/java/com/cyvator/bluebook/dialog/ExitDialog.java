/*
 * Builds a centered message dialog from R.layout.exit_dialog with ok and cancel buttons whose text
 * and listeners are set through a Builder. The Builder constructs the dialog straight away with
 * the three-argument constructor. That constructor finds the content view, fills the static button
 * and message fields, and loads the modal_in_center and modal_out_center animations. The Builder
 * setters write through those static fields, so they affect the most recently constructed dialog.
 * show() turns off outside-touch cancel, and dismiss plays the out animation, closes the dialog
 * and clears both button listeners.
 */
package com.cyvator.bluebook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.utils.OptAnimationLoader;

public class ExitDialog extends Dialog {
    /**
     * Static and shared by all instances; each call to initView reassigns them.
     */
    private static TextView btn_ok, btn_cancel, tv_content;
    private Window dialogWindow;
    private View mDialogView ;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    /**
     * Sets only the theme. The window, content, views and animations stay unset, so onStart and
     * dismiss depend on the three-argument constructor.
     */
    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }
    public ExitDialog(Context context, int theme, int ayoutResID) {
        super(context, theme);
        dialogWindow = this.getWindow();
        // Looked up in the constructor body; getWindow is available once super returns.
        mDialogView = dialogWindow.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
        setContentView(ayoutResID);
        initView();
        //设置动画
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation( getContext(), R.anim.modal_in_center);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation( getContext(), R.anim.modal_out_center);
    }
    protected void initView() {
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        tv_content = (TextView) findViewById(R.id.message);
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
        clearListener();
    }

    /**
     * -----------对外接口----------
     * -----------builder模式----------
     */

    public static class Builder {
        private ExitDialog dialog;

        public Builder(Context context) {
            dialog = new ExitDialog(context, R.style.alert_dialog,R.layout.exit_dialog);
        }
        /**
         * 设置按钮显示
         *
         */
        public Builder setOkBtn(String msg, View.OnClickListener clickListener) {
            // Sets the label and listener together; a tap does not close the dialog unless the
            // listener does so.
            btn_ok.setText(msg);
            btn_ok.setOnClickListener(clickListener);
            return this;
        }
        public Builder setText(String msg) {
            tv_content.setText(msg);
            return this;
        }
        public Builder setCancelBtn(String msg, View.OnClickListener clickListener) {
            btn_cancel.setText(msg);
            btn_cancel.setOnClickListener(clickListener);
            return this;
        }
        /**
         * 显示dialog
         */
        public ExitDialog show() {
            if (null != dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            return dialog;
        }
        public ExitDialog getTitleDialog() {
            return dialog;
        }
    }

    /**
     * 清除该Dialog所有监听，防止内存泄漏
     */
    private void clearListener() {
        // Only the click listeners are removed; tv_content keeps its text.
        btn_cancel.setOnClickListener(null);
        btn_ok.setOnClickListener(null);
    }

}
