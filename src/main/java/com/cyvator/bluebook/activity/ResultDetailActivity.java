package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * @describe：答案解析。The "url" (jiexi) page of a finished paper. No reading position is saved.
 */
public class ResultDetailActivity extends CourseDetailActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("答案解析");
    }

    @Override
    protected void showPageTitle(String pageTitle) {
    }

    @Override
    protected void closeActivity() {
        finish();
    }
}
