/*
 * Shows the swipeable welcome pages: three WelcomeFragment pages, numbered 0 to 2, in a ViewPager
 * with a depth page animation and a SmartTabLayout indicator. The activity registers with
 * AppManager on create and asks AppManager to finish it on destroy.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.WelcomeFragmentAdapter;
import com.cyvator.bluebook.fragment.WelcomeFragment;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.view.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:这是滑动欢迎的类
 */

public class WelcomActivity extends BaseActivity{

    private SmartTabLayout tab_wel_items;
    private ViewPager vp_wel_view;
    private WelcomeFragmentAdapter welcomeFragmentAdapter;
    private List<WelcomeFragment> wFras;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        AppManager.getAppManager().addActivity(this);
        initView();
        initAdapter();
    }

    private void initView(){
        vp_wel_view = (ViewPager)findViewById(R.id.vp_wel_view);
        tab_wel_items = (SmartTabLayout)findViewById(R.id.tab_wel_items);
    }

    //初始化WelcomeFragmentAdapter
    protected void initAdapter() {
        wFras = new ArrayList<>();
        // The page count is fixed at three, and each fragment gets its own index.
        for(int i = 0;i<3;i++){
            wFras.add(new WelcomeFragment(i));
        }
        welcomeFragmentAdapter = new WelcomeFragmentAdapter(getSupportFragmentManager(),wFras);
        // Passing true reverses the order in which the pager draws its pages.
        vp_wel_view.setPageTransformer(true, new DepthPageTransformer());
        vp_wel_view.setAdapter(welcomeFragmentAdapter);
        // Called after setAdapter because the tab strip builds its tabs from the pager's adapter.
        tab_wel_items.setViewPager(vp_wel_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
