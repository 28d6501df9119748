/*
 * Shows one teacher's detail page from a MingShiInfo passed in the intent under "techerInfo".
 * onCreate reads the extra first, then fills the header fields and avatar, then gives the
 * specialty list to its adapter, so initView and initAdapter both need info to be set already.
 * When info is null, the fields and the list stay empty. The register button only shows a notice
 * that the feature is not yet open.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.TecherSpecialAdapter;
import com.cyvator.bluebook.retrofitBean.MingShiInfo;
import com.cyvator.bluebook.utils.ToastUtil;
import com.cyvator.bluebook.view.CircleImageView;

/**
 * 描述:这是明师讲堂--->导师详情类
 */
public class TecherDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_toolbar_title;
    private TextView text_detail_position;
    private TextView text_detail_name;
    private TextView text_introduce;
    private TextView text_works;
    private RecyclerView recycler_techer_special;
    private CircleImageView circle_techer_detail;
    private TecherSpecialAdapter techerSpecialAdapter;
    private FrameLayout fl_back;
    private MingShiInfo info;
    private Button btn_finish_register;
    private ScrollView scroll_mingshi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techer_detail);
        // Must run before initView and initAdapter, which both read info.
        dataFromBundle();
        initView();
        initAdapter();
    }

    /**
     * Runs after initView, because it attaches the adapter to recycler_techer_special, which
     * initView looks up.
     */
    private void initAdapter() {
        techerSpecialAdapter = new TecherSpecialAdapter(this);
        recycler_techer_special.setAdapter(techerSpecialAdapter);
        // The adapter's list is info.getInfo(); with no info it gets no data.
        if (info != null)
            techerSpecialAdapter.setDateList(info.getInfo());
    }

    private void dataFromBundle() {
        info = (MingShiInfo) getIntent().getExtras().getSerializable("techerInfo");
    }

    private void initView() {
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText(getResources().getString(R.string.techer_detail));
        text_detail_position = (TextView) findViewById(R.id.text_detail_position);
        text_detail_name = (TextView) findViewById(R.id.text_detail_name);
        text_introduce = (TextView) findViewById(R.id.text_introduce);
        text_works = (TextView) findViewById(R.id.text_works);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        scroll_mingshi = (ScrollView) findViewById(R.id.scroll_mingshi);
        btn_finish_register = (Button) findViewById(R.id.btn_finish_register);
        btn_finish_register.setOnClickListener(this);
        circle_techer_detail = (CircleImageView) findViewById(R.id.circle_techer_detail);
        recycler_techer_special = (RecyclerView) findViewById(R.id.recycler_techer_special);
        recycler_techer_special.setLayoutManager(new LinearLayoutManager(this));
        recycler_techer_special.setHasFixedSize(true);
        // Keeps the nested list from taking focus, so the surrounding ScrollView does not jump to
        // it when the page opens.
        recycler_techer_special.setFocusable(false);
        if (info != null) {
            text_detail_position.setText(info.getPosition());
            text_detail_name.setText(info.getTeachername());
            text_introduce.setText(info.getIntroduction());
            text_works.setText(info.getWorks());
            // Glide shows the default head-portrait drawable while the avatar loads, and
            // dontAnimate turns off the crossfade for the circular view.
            Glide.with(this).load(info.getTeacherimg()).dontAnimate().placeholder(getResources().getDrawable(R.mipmap.ic_head_portrait)).into(circle_techer_detail);
        }
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        ToastUtil.showToast(this, "此功能即将开放,敬请期待", Toast.LENGTH_SHORT);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //手动埋点
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
