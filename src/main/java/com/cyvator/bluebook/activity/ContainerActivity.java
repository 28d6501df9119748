/*
 * Hosts seven tab fragments in one container view, switching among them through a RadioGroup and
 * retitling the toolbar for each tab. onCreate reads the starting tab id from the intent, sets up
 * the toolbar and a locked drawer, then adds that tab's fragment in a first transaction. Each
 * later tab change goes through the shared transaction field: a new transaction is begun, every
 * created fragment is hidden, the chosen one is shown or created and added, and the transaction is
 * committed. Fragments are created on first selection and then kept, so returning to a tab shows
 * the same instance instead of rebuilding it.
 */
package com.cyvator.bluebook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.fragment.BeikaoFragment;
import com.cyvator.bluebook.fragment.GaopinFragment;
import com.cyvator.bluebook.fragment.MingshiFragment;
import com.cyvator.bluebook.fragment.PinceFragment;
import com.cyvator.bluebook.fragment.RiliFragment;
import com.cyvator.bluebook.fragment.XianxiaFragment;
import com.cyvator.bluebook.fragment.YinkaoFragment;
import com.cyvator.bluebook.global.MyApp;

/**
 * @describe：主容器activity（里面包裹多个Fragment选项卡）
 */

public class ContainerActivity extends BaseActivity{
    /**
     * Shared by every path that switches tabs; each path begins a fresh transaction here before
     * calling skipToFragment, which does nothing while this is null.
     */
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private DrawerLayout drawer_layout;
    private  RadioGroup radiogroup;

    //选项卡fragment页面
    private YinkaoFragment yinkaoFragment;
    /**
     * Each tab field stays null until its tab is first selected; from then on it holds the
     * instance that hideFragments and skipToFragment hide and show.
     */
    private BeikaoFragment beikaoFragment;
    private GaopinFragment gaopinFragment;
    private PinceFragment pinceFragment;
    private MingshiFragment mingshiFragment;
    private XianxiaFragment xianxiaFragment;
    private RiliFragment riliFragment;

    private Toolbar toolbar;
    private TextView toolbar_title;
    private ImageView iv_mine;//个人中心
    private ActionBarDrawerToggle drawerToggle;
    private RelativeLayout rl_drawer;
    /**
     * Set to the activity in initView so the anonymous click listeners can start activities, since
     * inside them this refers to the listener.
     */
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        initView();
        initListener();//单选按钮监听
    }
    /**
     *初始化控件
     */
    private void initView() {
        // The starting tab is an int extra CHECKEDID holding a RadioGroup button id; getExtras
        // must be non-null, and a missing key gives 0, which matches no case in the switches
        // below, so no fragment is added and no title is set.
        mContext=this;
        //选中选项卡
        int checkedId=getIntent().getExtras().getInt("CHECKEDID");

        drawer_layout= (DrawerLayout) findViewById(R.id.drawer_layout);
        rl_drawer= (RelativeLayout) findViewById(R.id.rl_drawer);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        iv_mine= (ImageView) findViewById(R.id.iv_mine);
        iv_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null MyApp.nick sends the icon to LoginActivity; any other value opens
                // MineActivity.
                if (MyApp.nick==null){
                        startActivity(new Intent(mContext, LoginActivity.class));
                }else {
                    startActivity(new Intent(mContext, MineActivity.class));
                }
            }
        });
        radiogroup= (RadioGroup) findViewById(R.id.radiogroup);
        if (toolbar != null) {
            toolbar.setTitle("");
            // The title is shown in the separate toolbar_title view, so the toolbar's own title is
            // blanked first to keep the two from both showing.
            changeActTitle(checkedId);
            setSupportActionBar(toolbar);
        }
        //左抽屉开关
        drawerToggle= new ActionBarDrawerToggle(this,drawer_layout,toolbar,R.string.drawer_open, R.string.drawer_close);
        // With the indicator off and the drawer locked closed below, swipes cannot open the
        // drawer; the navigation icon becomes a back arrow whose click, routed through the toggle,
        // finishes the activity.
        drawerToggle.syncState();
        drawer_layout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(false);//设置按钮左图标
        //禁止DrawerLayout手势操作
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setNavigationIcon(R.mipmap.drawer_back);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragmentManager = getSupportFragmentManager();
        // This runs before initListener registers the change listener, so no listener fires here;
        // the starting fragment is added by the explicit transaction that follows.
        radiogroup.check(checkedId);
        transaction = fragmentManager.beginTransaction();
        skipToFragment(checkedId);
        transaction.commit();
    }
    /**
     * 初始化监听
     */
    private void initListener() {
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // One transaction per selection: hide every created fragment first, then show or
                // add the chosen one. The operations apply in order, so the reverse order would
                // leave the chosen tab hidden.
                transaction = fragmentManager.beginTransaction();
                changeActTitle(checkedId);
                hideFragments();
                skipToFragment(checkedId);
                drawer_layout.closeDrawers();//关闭抽屉
                transaction.commit();
            }
        });
    }

    /**
     * 选中RadioGroup指定选项卡
     */
    protected void checkRb(int checkedId) {
        // This path does not call hideFragments itself; because the listener is already set,
        // radiogroup.check runs onCheckedChanged when the id actually changes, and that run hides
        // the other fragments in its own transaction.
        radiogroup.check(checkedId);
        transaction = fragmentManager.beginTransaction();
        changeActTitle(checkedId);
        skipToFragment(checkedId);
        transaction.commit();
    }

    /**
     * 跳转到指定选项卡
     * @param checkedId
     */
    protected void skipToFragment(int checkedId) {
        if (transaction != null) {
            switch (checkedId) {
                // Choosing the home button closes the activity instead of switching tabs; the
                // caller still commits its transaction afterwards.
                case R.id.radio_zhuye:
                    finish();
                    break;
                case R.id.radio_yinkao:
                    // Every tab follows this pattern: show the kept instance, or on first
                    // selection create it and add it to fra_main_view, so each tab has one
                    // instance in the container.
                    if(yinkaoFragment!=null){
                        transaction.show(yinkaoFragment);
                    }else {
                        yinkaoFragment=new YinkaoFragment();
                        transaction.add(R.id.fra_main_view,yinkaoFragment);
                    }
                    break;
                case R.id.radio_beikao:
                    if (beikaoFragment != null) {
                        transaction.show(beikaoFragment);
                    } else {
                        beikaoFragment = new BeikaoFragment();
                        transaction.add(R.id.fra_main_view, beikaoFragment);
                    }
                    break;
                case R.id.radio_gaopin:
                    if (gaopinFragment != null) {
                        transaction.show(gaopinFragment);
                    } else {
                        gaopinFragment = new GaopinFragment();
                        transaction.add(R.id.fra_main_view, gaopinFragment);
                    }
                    break;
                case R.id.radio_pince:
                    if (pinceFragment != null) {
                        transaction.show(pinceFragment);
                    } else {
                        pinceFragment = new PinceFragment();
                        transaction.add(R.id.fra_main_view, pinceFragment);
                    }
                    break;
                case R.id.radio_mingshi:
                    if (mingshiFragment != null) {
                        transaction.show(mingshiFragment);
                    } else {
                        mingshiFragment = new MingshiFragment();
                        transaction.add(R.id.fra_main_view, mingshiFragment);
                    }
                    break;
                case R.id.radio_xianxia:
                    if (xianxiaFragment != null) {
                        transaction.show(xianxiaFragment);
                    } else {
                        xianxiaFragment = new XianxiaFragment();
                        transaction.add(R.id.fra_main_view, xianxiaFragment);
                    }
                    break;
                case R.id.radio_rili:
                    if (riliFragment != null) {
                        transaction.show(riliFragment);
                    } else {
                        riliFragment = new RiliFragment();
                        transaction.add(R.id.fra_main_view, riliFragment);
                    }
                    break;
            }
        }
    }
    /**
     * 把所有的Fragment都隐藏
     */
    private void hideFragments() {
        // Only fragments already created are hidden; a null field means that tab was never added.
        if (yinkaoFragment != null) {
            transaction.hide(yinkaoFragment);
        }
        if (beikaoFragment != null) {
            transaction.hide(beikaoFragment);
        }
        if (gaopinFragment != null) {
            transaction.hide(gaopinFragment);
        }
        if (pinceFragment  != null) {
            transaction.hide(pinceFragment);
        }
        if (mingshiFragment != null) {
            transaction.hide(mingshiFragment);
        }
        if (xianxiaFragment != null) {
            transaction.hide(xianxiaFragment);
        }
        if (riliFragment != null) {
            transaction.hide(riliFragment);
        }
    }
    /**
     * 根据选项卡设置顶部标题
     */
    protected void changeActTitle(int checkedId) {
        // Ids without a case, such as radio_zhuye, leave the title text unchanged.
        switch (checkedId) {
            case R.id.radio_yinkao:
                toolbar_title.setText(R.string.container_yinkao);
                break;
            case R.id.radio_beikao:
                toolbar_title.setText(R.string.container_beikao);
                break;
            case R.id.radio_gaopin:
                toolbar_title.setText(R.string.container_gaopin);
                break;
            case R.id.radio_pince:
                toolbar_title.setText(R.string.container_pince);
                break;
            case R.id.radio_mingshi:
                toolbar_title.setText(R.string.container_mingshi);
                break;
            case R.id.radio_xianxia:
                toolbar_title.setText(R.string.container_xianxia);
                break;
            case R.id.radio_rili:
                toolbar_title.setText(R.string.container_rili);
                break;
        }
    }

}
