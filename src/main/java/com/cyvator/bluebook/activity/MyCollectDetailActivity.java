package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;

/**
 * One subject's favourites page: the wrong-question screen with its own title and no practice
 * button, and on closing it sends "collect" so MyCollectActivity reloads.
 */
public class MyCollectDetailActivity extends MyWrongDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.text_toolbar_title)).setText(getIntent().getExtras().getString("kemu") + "收藏");
        findViewById(R.id.btn_finish_register).setVisibility(View.GONE);
    }

    @Override
    public void closeActivity() {
        RxBus.getInstance().send("collect");
        finish();
    }
}
