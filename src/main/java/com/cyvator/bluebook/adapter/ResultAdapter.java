package com.cyvator.bluebook.adapter;

import android.content.Context;

/**
 * Answer-sheet grid of the result screens: the same cells and taps as the answer card.
 */
public class ResultAdapter extends AnswerAdapter {

    public ResultAdapter(Context context) {
        super(context);
    }
}
