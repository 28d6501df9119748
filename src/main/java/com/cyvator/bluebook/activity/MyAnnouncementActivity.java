/*
 * Shows the announcement screen. onCreate loads activity_my_announcement, and initView titles the
 * toolbar "公告通知" and makes its back area close the activity.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;

public class MyAnnouncementActivity extends BaseActivity {

    private TextView text_toolbar_title;
    private FrameLayout fl_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_announcement);
        initView();
    }

    private void initView() {

        // Both views are looked up in activity_my_announcement and used without a null check, so
        // that layout must contain fl_back and text_toolbar_title.
        fl_back=(FrameLayout)findViewById(R.id.fl_back);
        text_toolbar_title=(TextView)findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText("公告通知");
        //返回
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 统计数据
     */
    @Override
    protected void onResume() {
        // StatService is told on resume and on pause, so this screen's visit is counted while it
        // is in the foreground.
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
