/*
 * Shows a three-column grid of practice subjects fetched with the app-wide token, plus a count
 * line when the server reports questions practised today. onActivityCreated builds the grid and
 * adapter, loads the subjects, then subscribes to the RxBus so that a posted "updateNums" string
 * reloads them; onDestroyView clears that subscription. Replies with code 554, 555 or 556 start a
 * token request whose success stores the new token in MyApp and preferences and repeats the
 * original request. The banner methods follow the same request-and-refresh pattern for the image
 * pager, and on first use a highlight mask is shown once around a view of the host activity.
 */
package com.cyvator.bluebook.fragment;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.adapter.ImagesVpAdapter;
import com.cyvator.bluebook.adapter.PinceAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.BannerImagesBean;
import com.cyvator.bluebook.retrofitBean.PracticeBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.retrofitBean.UrlBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import zhy.com.highlight.HighLight;

public class PinceFragment extends BaseFragment {

    private SmartTabLayout smartTab;// 轮播
    private ViewPager viewpager;// 轮播banner
    private RecyclerView recycler_pince;
    private ImageView image_pince;
    private LinearLayout ll_fragment;

    private PinceAdapter pinceAdapter;
    private ImagesVpAdapter imagesVpAdapter;

    private TextView text_pince_record;// 练习记录

    /**
     * Holds the mask built in showTipMask.
     */
    private HighLight mHightLight;

    private View view;

    private RxBus rxBus;
    /**
     * Owns the RxBus subscriber; a new one is made in each initRx and cleared in onDestroyView.
     */
    private CompositeSubscription subscriptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes get no parent to apply to;
        // initView searches this stored view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pince, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because it creates pinceAdapter, which the subjects response
        // fills; initRx comes last, so an "updateNums" event only triggers a reload after the
        // first one has been sent.
        initView();
        initPinceSubjects();
        initRx();
    }

    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        subscriptions.add(rxBus.toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The bus carries objects of any type; every object other than the exact
                        // string "updateNums" is ignored, and a null object fails the instanceof
                        // test.
                        if (o instanceof String && "updateNums".equals(o)) {
                            initPinceSubjects();
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes the bus listener so a destroyed view no longer reloads; the
        // CompositeSubscription stays usable, and a rebuilt view gets its own listener through
        // initRx.
        subscriptions.clear();
    }

    /*******************************************
     * @Description 初始化视图
     ******************************************/
    private void initView() {
        text_pince_record = (TextView) view.findViewById(R.id.text_pince_record);
        recycler_pince = (RecyclerView) view.findViewById(R.id.recycler_pince);
        // Three columns, so for example seven subjects fill two full rows and one cell of a third.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recycler_pince.setLayoutManager(layoutManager);

        pinceAdapter = new PinceAdapter(getActivity());
        recycler_pince.setAdapter(pinceAdapter);

        isFirstIn();// 第一次buzhou
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /*******************************************
     * @Description 第一次遮罩层
     ******************************************/
    private void isFirstIn() {
        // A missing preference reads as 0, meaning the mask has not been shown; 1 is written only
        // after showTipMask runs, so a page left before the delay shows the mask again on the next
        // visit.
        if (PreferencesUtils.getInt(getActivity(), "Content", 0) == 0) {
            // The 500 ms delay gives the host activity time to lay out iv_mine before the mask is
            // placed around it; a page left by then shows no mask.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    showTipMask();
                    PreferencesUtils.putInt(getActivity(), "Content", 1);
                }
            }, 500);
        }
    }

    private void showTipMask() {
        // iv_mine is looked up in the host activity, not in this fragment's view, and the
        // info_gravity_right_up layout is placed beside it.
        mHightLight = new HighLight(getActivity())
                .addHighLight(getActivity().findViewById(R.id.iv_mine), R.layout.info_gravity_right_up,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin,
                                               RectF rectF, HighLight.MarginInfo marginInfo) {
                                // The right margin is kept as given, and the top is set to the
                                // highlighted rect's bottom edge, so the tip sits just below the
                                // view: a rect with top 100 and height 48 gives topMargin 148.
                                marginInfo.rightMargin = rightMargin;
                                marginInfo.topMargin = rectF.top + rectF.height();
                            }
                        });
        mHightLight.show();
    }


    /*******************************************
     * @Description 初始化轮播图适配器
     ******************************************/
    private void initAdapter(List<UrlBean> list) {
        // Each call builds a new adapter for the given URLs and rebinds the tab strip, so the
        // indicator count follows the new list.
        imagesVpAdapter = new ImagesVpAdapter(getActivity(), list);
        viewpager.setAdapter(imagesVpAdapter);
        smartTab.setViewPager(viewpager);

    }

    /*******************************************
     * @Description 获取网络图片
     ******************************************/
    private void initBanner() {
        // Unlike the subjects request, this one never touches the loading dialog. Code 0 with a
        // null URL list leaves the pager as it was.
        Call<BannerImagesBean> call = MyApp.retrofitService.getApiWork().getImg(MyApp.token);
        call.enqueue(new Callback<BannerImagesBean>() {
            @Override
            public void onResponse(Call<BannerImagesBean> call, Response<BannerImagesBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 555 || response.body().getCode() == 556 || response.body().getCode() == 554) {
                    updateTokenBanner();
                } else {
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        if (response.body().getUrl() != null) {
                            initAdapter(response.body().getUrl());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerImagesBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Code 0 stores the new token in MyApp and the "TOKEN" preference, then repeats initBanner;
     * any other code or a failed call only shows a toast.
     */
    private void updateTokenBanner() {
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(getActivity(), "TOKEN", MyApp.token);
                    initBanner();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网络错误", Toast.LENGTH_SHORT);

            }
        });
    }


    /*******************************************
     * @Description 初始化首页科目数据
     ******************************************/
    private void initPinceSubjects() {
        // Only the first call opens the dialog; the repeat after a token refresh finds the field
        // set and shows nothing.
        showLoadingDialog();
        // The grade key is sent only when MyApp.nick is null, and then always as 1; otherwise the
        // map holds just the token.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", MyApp.token);
        if (MyApp.nick == null) {
            map.put("grade", 1);
        }
        Call<PracticeBean> call = MyApp.retrofitService.getApiWork().Practice(map);
        call.enqueue(new Callback<PracticeBean>() {
            @Override
            public void onResponse(Call<PracticeBean> call, Response<PracticeBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The refresh codes keep the dialog open while updateToken runs; every other
                // outcome closes it before showing a message or data.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken();
                } else {
                    closeLoadingDialog();
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        if (response.body().getInfo() != null) {
                            pinceAdapter.setData(response.body().getInfo());
                            // num arrives as a string and must parse as an integer, or parseInt
                            // throws NumberFormatException inside the callback. For "5", the line
                            // reads "----今天已练习 5 道题----" with 5 in #0faffe. Nothing here hides the
                            // line again, so after a reload that reports 0 it keeps its previous
                            // text.
                            if (response.body().getNum() != null && Integer.parseInt(response.body().getNum()) > 0) {
                                text_pince_record.setVisibility(View.VISIBLE);
                                text_pince_record.setText(
                                        Html.fromHtml("----今天已练习 <font color='#0faffe'>" + response.body().getNum() + "</font> 道题----"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PracticeBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    /*******************************************
     * @Description 更新Token
     ******************************************/
    private void updateToken() {
        // Unlike the banner refresh, this callback closes the dialog on both outcomes before
        // checking the code; on success the retry through initPinceSubjects calls
        // showLoadingDialog again.
        Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Runs before the code check, so even a rejected refresh closes the dialog after
                // its toast.
                closeLoadingDialog();
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(getActivity(), "TOKEN", MyApp.token);
                    initPinceSubjects();
                }

            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网络错误", Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Page-time tracking is paired: started here and ended in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
