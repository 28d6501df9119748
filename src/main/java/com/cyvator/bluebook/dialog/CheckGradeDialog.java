/*
 * Builds a centered, full-width dialog from R.layout.dialog_grade with two choices, senior and
 * junior, each wired to a click listener the caller supplies. The Builder creates the dialog at
 * once. checkSenior and checkJunior reach its views through static fields filled by initView, so
 * they act on the most recently constructed dialog. show() turns off outside touches and the back
 * key before showing. onStart plays modal_in_center, and dismiss plays modal_out_center, closes
 * the dialog and removes both listeners.
 */
package com.cyvator.bluebook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.utils.OptAnimationLoader;

public class CheckGradeDialog extends Dialog {
    /**
     * Static, so every instance shares these: each new dialog overwrites them, and Builder reaches
     * them without an instance.
     */
    private static TextView tv_senior;
    private static TextView tv_junior;
    /**
     * Field initializers run after the Dialog constructor returns, so getWindow() already has a
     * window here.
     */
    private Window dialogWindow = this.getWindow();
    private View mDialogView = dialogWindow.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    public CheckGradeDialog(Context context, int theme,  int ayoutResID) {
        super(context, theme);
        dialogWindow.setGravity(Gravity.CENTER);
        //去掉Dialog上下的空隙
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();   //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度充满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   //高度自适应 ,只是用户看到的窗口大小会受到约束，变成自己设置的宽高。
        dialogWindow.setAttributes(lp);
        // The content must be set before initView, because findViewById searches the content set
        // here.
        setContentView(ayoutResID);
        initView();
        // The cast assumes the root of the anim resource is a set.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation( getContext(), R.anim.modal_in_center);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation( getContext(), R.anim.modal_out_center);
    }
    protected void initView() {
        tv_senior= (TextView) CheckGradeDialog.this.findViewById(R.id.tv_senior);
        tv_junior= (TextView) CheckGradeDialog.this.findViewById(R.id.tv_junior);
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
        // Runs after closing, so a dialog shown again has no click handling until checkSenior and
        // checkJunior are called again.
        clearListener();
    }

    /**
     * -----------对外接口----------
     * -----------builder模式----------
     */

    public static class Builder  {
        private CheckGradeDialog dialog;

        public Builder(Context context) {
            dialog = new CheckGradeDialog(context,  R.style.alert_dialog,R.layout.dialog_grade);
        }
        /**
         * 设置选项点击监听
         */
        public Builder checkSenior(View.OnClickListener clickListener) {
            // Needs the Builder's constructor to have run first, since that is what fills
            // tv_senior.
            tv_senior.setOnClickListener(clickListener);
            return this;
        }
        public Builder checkJunior(View.OnClickListener clickListener){
            tv_junior.setOnClickListener(clickListener);
            return this;
        }
        /**
         * 显示dialog
         */
        public CheckGradeDialog show() {
            if (null != dialog) {
                dialog.setCanceledOnTouchOutside(false);
                // With keylistener installed and outside touches off, neither the back key nor a
                // touch outside closes the dialog.
                dialog.setOnKeyListener(keylistener);
                dialog.show();
            }
            return dialog;
        }

        public CheckGradeDialog getTitleDialog() {
            return dialog;
        }
    }

    /**
     * 清除该Dialog所有监听，防止内存泄漏
     */
    private void clearListener() {
        tv_senior.setOnClickListener(null);
        tv_junior.setOnClickListener(null);
    }

    /**
     * 屏蔽返回键，按返回键不关闭Dialog
     */
    public static OnKeyListener keylistener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes every back key event with a repeat count of 0, press and release alike;
            // other keys return false and get the default handling.
            return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        }
    };
}
