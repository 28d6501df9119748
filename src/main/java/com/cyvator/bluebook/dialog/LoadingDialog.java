package com.cyvator.bluebook.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Modal loading dialog. Note the argument order (layout, theme), unlike the other dialogs here.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int layoutResId, int theme) {
        super(context, theme);
        setContentView(layoutResId);
    }
}
