/*
 * Builds a confirmation dialog from R.layout.exit_dialog. Its message and button labels are
 * collected in a Builder and applied only when the dialog is first created. CustomDialog itself
 * adds only constructors to Dialog; the Builder does the work. The first show() calls
 * createDialog, which fills the message and sets up the ok and cancel buttons only when their
 * labels are non-empty, sending clicks to the stored listeners. Later show() calls reuse that
 * dialog, so setters called after the first show() change nothing on screen.
 */
package com.cyvator.bluebook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvator.bluebook.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context){
        super(context);
    }
    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String okBtnText;
        private String cancelBtnText;
        private View.OnClickListener okBtnListener;
        private View.OnClickListener cancelBtnListener;
        private CustomDialog customDialog;


        public Builder(Context context) {
            this.context = context;
        }

        //设置标题
        public Builder setTitle(String title){
            this.title = title;
            return this;
        }
        public Builder setTitle(int titleID){
            this.title = (String) context.getText(titleID);
            return this;
        }

        //设置正文内容
        public Builder setContent(String content){
            this.content = content;
            return this;
        }
        public Builder setContent(int contentID){
            this.content = (String) context.getText(contentID);
            return this;
        }

        //设置确认按钮
        public Builder setOkBtn(String okBtnText, View.OnClickListener okBtnListener){
            this.okBtnText = okBtnText;
            this.okBtnListener = okBtnListener;
            return this;
        }
        public Builder setOkBtn(int okBtnTextID, View.OnClickListener okBtnListener){
            this.okBtnText = (String) context.getText(okBtnTextID);
            this.okBtnListener = okBtnListener;
            return this;
        }

        //设置取消按钮
        public Builder setCancelBtn(String cancelBtnText, View.OnClickListener cancelBtnListener){
            this.cancelBtnText = cancelBtnText;
            this.cancelBtnListener = cancelBtnListener;
            return  this;
        }
        public Builder setCancelBtn(int cancelBtnTextID, View.OnClickListener cancelBtnListener){
            this.cancelBtnText = (String) context.getText(cancelBtnTextID);
            this.cancelBtnListener = cancelBtnListener;
            return this;
        }

        //显示dialog
        public void show(){
            // Lazy creation: each Builder builds its dialog once and reuses it.
            if(customDialog == null){
                createDialog();
            }
            customDialog.show();
        }

        //关闭dialog
        public void dismiss(){
            // Precondition: show() has already run, because customDialog stays null until then.
            customDialog.dismiss();
        }

        private void createDialog(){
            //创建dialog
            customDialog = new CustomDialog(context, R.style.alert_dialog);

            Window window = customDialog.getWindow();
            // The layout is set on the window directly, so the views are looked up through
            // window.findViewById.
            window.setContentView(R.layout.exit_dialog);
            //触碰宽度外边，不退出Dialog
            customDialog.setCanceledOnTouchOutside(false);

            //正文内容
            TextView tv_content = (TextView) window.findViewById(R.id.message);
            tv_content.setText(content);
            //确认按钮及点击事件
            if(!TextUtils.isEmpty(okBtnText)){
                TextView tv_ok = (TextView) window.findViewById(R.id.btn_ok);
                tv_ok.setText(okBtnText);
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click does not close the dialog by itself; the listener can call
                        // Builder.dismiss(). A null listener with a non-empty label throws on
                        // click.
                        okBtnListener.onClick(v);
                    }
                });
            }

            //取消按钮及点击事件
            if(!TextUtils.isEmpty(cancelBtnText)){
                TextView tv_cancel = (TextView) window.findViewById(R.id.btn_cancel);
                tv_cancel.setText(cancelBtnText);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the ok button, this only forwards the click; closing is left to the
                        // listener.
                        cancelBtnListener.onClick(v);
                    }
                });
            }
        }

    }
}
