package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * @describe：功能介绍 / 常见问题。The "url" page of the about screen; the "type" extra ("function" or
 * "question") picks the title. No reading position is saved.
 */
public class FunctionActivity extends CourseDetailActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("question".equals(getIntent().getExtras().getString("type")) ? "常见问题" : "功能介绍");
    }

    @Override
    protected void showPageTitle(String pageTitle) {
    }

    @Override
    protected void closeActivity() {
        finish();
    }
}
