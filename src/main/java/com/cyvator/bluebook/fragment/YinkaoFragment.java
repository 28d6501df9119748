/*
 * Builds a course screen from three server calls, all started in onCreateView: a bookmark banner
 * with a continue button, a horizontal strip of subjects, and tabs with one page per year for the
 * selected subject. The subject list comes first. Its first entry is stored in
 * MyApp.selectedSubjectId and MyApp.courseName, then its course list is fetched, and tapping
 * another subject repeats that fetch. Each request that gets code 554, 555 or 556 calls its own
 * token refresh, which saves the new token to MyApp.token and the "TOKEN" preference, then repeats
 * the same request. A "bookMark" string on the RxBus reloads the banner until onDestroy clears the
 * subscription.
 */
package com.cyvator.bluebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.activity.CourseDetailActivity;
import com.cyvator.bluebook.adapter.SmartTabAdapter;
import com.cyvator.bluebook.adapter.YinkaoCourseAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.BookMarksBean;
import com.cyvator.bluebook.retrofitBean.CourseListBean;
import com.cyvator.bluebook.retrofitBean.Subject;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.retrofitBean.YInkaoCourseBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class YinkaoFragment extends BaseFragment {

    private View view;
    private RelativeLayout relative_record;
    private RecyclerView recy_kemu;
    private TextView btn_continue;
    /**
     * Holds the subjects from the last successful subject response. The click listener indexes it
     * by adapter position, so it must stay the same list that was given to yikaoCourseAdapter.
     */
    List<Subject> dataList;
    private YinkaoCourseAdapter yikaoCourseAdapter;
    /**
     * RecordUrl is set only by a successful bookmark response and is what the continue button
     * sends; until then it is null.
     */
    String RecordUrl, RecordTitle;
    private TextView text_record;
    private SmartTabLayout smartTab;
    private SmartTabAdapter smartTabAdapter;
    private ViewPager viewPager;
    private RxBus rxBus;
    /**
     * Keeps the RxBus subscription so onDestroy can unsubscribe it.
     */
    private CompositeSubscription subscriptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView must bind the views before initData and initBookMark are sent,
        // because their callbacks use recy_kemu, smartTab, relative_record and text_record. The
        // two requests run at the same time, and either may answer first.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_yinkao, null);
        getDataFromSp();
        initRx();
        initView(view);
        initData();
        initBookMark();
        return view;
    }


    private void initRx() {
        rxBus = RxBus.getInstance();
        subscriptions = new CompositeSubscription();
        // The bus delivers any object. Only the exact String "bookMark" acts, by re-requesting the
        // bookmark, so other posts are ignored here.
        subscriptions.add(rxBus.toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof String) {
                            Log.i("feafadea", "o:" + o);
                            if ("bookMark".equals(o)) {
                                Log.i("feafadea", "updateBookMark");
                                initBookMark();
                            }
                        }
                    }
                })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes every subscription held, so bus events after destruction no longer
        // call initBookMark.
        subscriptions.clear();
    }

    private void getDataFromSp() {
    }

    private void initView(View view) {
        relative_record = (RelativeLayout) view.findViewById(R.id.relative_record);
        recy_kemu = (RecyclerView) view.findViewById(R.id.recy_kemu);
        btn_continue = (TextView) view.findViewById(R.id.btn_continue);
        text_record = (TextView) view.findViewById(R.id.text_record);
        smartTab = (SmartTabLayout) view.findViewById(R.id.tab_yikao_fras);
        viewPager = (ViewPager) view.findViewById(R.id.vp_main_yinkao);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_kemu.setLayoutManager(linearLayoutManager);

        // The banner starts visible only when both MyApp.nick and RecordTitle are non-null;
        // otherwise it stays hidden until a bookmark response shows it.
        if (MyApp.nick != null && RecordTitle != null) {
            relative_record.setVisibility(View.VISIBLE);
            text_record.setText(RecordTitle);
        } else {
            relative_record.setVisibility(View.GONE);
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes RecordUrl under "url"; before the bookmark response has arrived, that
                // value is null.
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", RecordUrl);
                Log.i("feafadea", "RecordUrl:" + RecordUrl);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }
        });
    }

    /**
     * A zero code with a non-null bookmark shows the banner and fills its title and RecordUrl. Any
     * other code, a null bookmark or a failure leaves the banner as it was and shows no toast.
     */
    private void initBookMark() {
        Call<BookMarksBean> callBookMark = MyApp.retrofitService.getApiWork().getWinProBookMarks(MyApp.token);
        callBookMark.enqueue(new Callback<BookMarksBean>() {
            @Override
            public void onResponse(Call<BookMarksBean> call, Response<BookMarksBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Refreshing through updateTokenMark rather than updateToken makes the retry
                // repeat initBookMark, not the subject request.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateTokenMark();
                } else {
                    if (response.body().getCode() == 0 && response.body().getBookMarks() != null) {
                        relative_record.setVisibility(View.VISIBLE);
                        text_record.setText(response.body().getBookMarks().getName());
                        RecordUrl = response.body().getBookMarks().getUrl();
                    }
                }
            }

            @Override
            public void onFailure(Call<BookMarksBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }

            }
        });
    }

    private void updateTokenMark() {
        Call<TokenBean> call = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        call.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // On a non-zero refresh code only the message is shown and the bookmark is not
                // requested again.
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(getActivity(), "TOKEN", response.body().getToken());
                    initBookMark();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网络访问失败", Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    /**
     * showLoadingDialog is called on every call, including the retry that updateToken makes after
     * a refresh.
     */
    private void initData() {
        showLoadingDialog();
        Call<YInkaoCourseBean> callCourse = MyApp.retrofitService.getApiWork().getWinProSub(MyApp.token);
        callCourse.enqueue(new Callback<YInkaoCourseBean>() {
            @Override
            public void onResponse(Call<YInkaoCourseBean> call, Response<YInkaoCourseBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The dialog stays open while the token is refreshed; updateToken closes it on
                // error, or calls initData again.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken();
                } else {
                    // A non-zero code other than 554 to 556 shows the message and closes the loading
                    // dialog.
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                        closeLoadingDialog();
                    } else {

                        dataList = response.body().getSubjects();//科目标签
                        if (dataList != null && !dataList.isEmpty()) {//默认加载第一科目的数据
                            // The id arrives as a String and is parsed with Integer.parseInt, so
                            // an id of "12" becomes 12, and a non-numeric id throws
                            // NumberFormatException. The dialog is not closed on this path; the
                            // course list response closes it.
                            MyApp.selectedSubjectId = Integer.parseInt(dataList.get(0).getId());
                            MyApp.courseName = dataList.get(0).getName();
                            initSubjectAdapter(dataList);
                            // The first subject is loaded by default, so the tabs show its years
                            // before any tap.
                            getDataBySelectedSubjectId(Integer.parseInt(dataList.get(0).getId()));//根据科目ID获取课程内容
                        } else {//无数据
                            // An empty or null subject list ends the chain here with no adapter
                            // set and no toast.
                            closeLoadingDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<YInkaoCourseBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    private void updateToken() {
        Call<TokenBean> call = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        call.enqueue(new Callback<TokenBean>() {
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
                    closeLoadingDialog();
                } else {
                    MyApp.token = response.body().getToken();
                    PreferencesUtils.putString(getActivity(), "TOKEN", response.body().getToken());
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网络访问失败", Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    /**
     * 科目
     **/
    private void initSubjectAdapter(List<Subject> list) {
        yikaoCourseAdapter = new YinkaoCourseAdapter(getActivity(), list);
        recy_kemu.setAdapter(yikaoCourseAdapter);
        // The listener can only be attached after yikaoCourseAdapter exists, so this call must
        // follow the adapter's creation.
        setlectedSubject();
    }

    private void setlectedSubject() {
        yikaoCourseAdapter.setOnItemClickListener(new YinkaoCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Stores the tapped subject's name and parsed id in the shared MyApp fields, marks
                // its icon, and loads its years. Unlike the first load, no loading dialog is shown
                // for this request.
                MyApp.courseName = dataList.get(position).getName();
                yikaoCourseAdapter.setSelectedIcon(position);
                MyApp.selectedSubjectId = Integer.parseInt(dataList.get(position).getId());
                getDataBySelectedSubjectId(MyApp.selectedSubjectId);
            }
        });
    }

    /**
     * subjectId is final so the callback can pass it to updateSubjectToken, which retries the same
     * subject after a refresh.
     */
    private void getDataBySelectedSubjectId(final int subjectId) {
        Call<CourseListBean> callBeanList = MyApp.retrofitService.getApiWork().getWinProSubList(MyApp.token, subjectId);
        callBeanList.enqueue(new Callback<CourseListBean>() {
            @Override
            public void onResponse(Call<CourseListBean> call, Response<CourseListBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateSubjectToken(subjectId);
                } else {
                    // Every outcome except a token refresh closes the dialog here, covering both
                    // the first load from initData and later subject taps.
                    closeLoadingDialog();
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        // The tab strip is made visible before the null check below, so with a
                        // null subList it stays visible over whatever pages the ViewPager already
                        // had.
                        smartTab.setVisibility(View.VISIBLE);
                        List<String> titles = new ArrayList<>();
                        List<Fragment> listFragment = new ArrayList<>();
                        if (response.body().getSubList() != null) {
                            // titles and listFragment are filled in step, so the title at index i
                            // names the page at index i. A subList with two year groups gives two
                            // tabs, each page holding that year's values.
                            for (int i = 0; i < response.body().getSubList().size(); i++) {
                                titles.add(response.body().getSubList().get(i).getYear());
                                // The constructor also puts the page list into the arguments, so
                                // a page the system recreates keeps it.
                                yinkaoYearAFragment fragment = new yinkaoYearAFragment(response.body().getSubList().get(i).getValues());
                                listFragment.add(fragment);
                            }
                            // Each successful response builds a new adapter, replacing the pages
                            // of the previously selected subject.
                            initAdapter(titles, listFragment);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<CourseListBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "获取列表失败", Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    private void updateSubjectToken(final int subjectId) {
        Call<TokenBean> call = MyApp.retrofitService.getApiWork().getToken(1, MyApp.phone, "sbb");
        call.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // A non-zero refresh code closes the dialog and stops; a zero code stores the
                // token and repeats the course request for the same subjectId.
                if (response.body().getCode() != 0) {
                    ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                    closeLoadingDialog();
                } else {
                    MyApp.token = response.body().getToken();
                    // Stores MyApp.token, just assigned from the body, so the field and the
                    // preference hold the same value.
                    PreferencesUtils.putString(getActivity(), "TOKEN", MyApp.token);
                    getDataBySelectedSubjectId(subjectId);
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
                closeLoadingDialog();
            }
        });
    }

    //SmartTabLayout 管理的adapter
    private void initAdapter(List<String> titles, List<Fragment> listFragment) {
        // The pages are handed to the activity's support FragmentManager; setViewPager then builds
        // the tab titles from the adapter just set.
        smartTabAdapter = new SmartTabAdapter(getActivity().getSupportFragmentManager(), listFragment, titles);
        viewPager.setAdapter(smartTabAdapter);
        smartTab.setViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to StatService on resume; it is paired with the onPause call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
