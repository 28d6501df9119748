/*
 * Fetches one list of offline classes and shows it in a vertical RecyclerView once the fragment's
 * activity exists. onActivityCreated binds the list, shows the loading dialog, then sends the
 * request with MyApp.token. A zero code hands the classes to the adapter, and any other non-zero
 * code shows the server's message. Codes 554, 555 and 556 go through updateToken instead, which
 * stores a new token and sends the same request again, leaving the dialog open until that retry
 * ends. Resume and pause are reported to StatService.
 */
package com.cyvator.bluebook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.XianxiaAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.ClassList;
import com.cyvator.bluebook.retrofitBean.OfflineBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class XianxiaFragment extends BaseFragment {

    private RecyclerView recy_view;
    private View baseView;
    private XianxiaAdapter xianxiaAdapter;
    /**
     * The adapter is built with this initially empty list; loaded classes reach the adapter
     * through setDataList, not through this field.
     */
    private List<ClassList> list;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_xianxia,null);
        return baseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run before initData, because the response callback calls xianxiaAdapter.
        // The dialog shown here is closed by whichever callback ends the request chain.
        initView(baseView);
        showLoadingDialog();
        initData();
    }

    private void initView(View baseView) {
        recy_view = (RecyclerView) baseView.findViewById(R.id.recy_view);
        recy_view.setHasFixedSize(true);
        recy_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        list = new ArrayList<>();
        xianxiaAdapter = new XianxiaAdapter(getActivity(), list);
        recy_view.setAdapter(xianxiaAdapter);
    }

    private void initData() {


        Call<OfflineBean> callOffline = MyApp.retrofitService.getApiWork().getOfflineBestClassList(MyApp.token);
        callOffline.enqueue(new Callback<OfflineBean>() {
            @Override
            public void onResponse(Call<OfflineBean> call, Response<OfflineBean> response) {
                // The response can arrive after the fragment has left its activity; returning here
                // avoids using a null context for toasts or dialogs.
                if (getActivity() == null) {
                    return;
                }
                // A null body, as Retrofit gives for an error status, is wrapped in an
                // HttpException and passed to onFailure, so it closes the dialog and shows the
                // same failure toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // No closeLoadingDialog on this branch: updateToken either closes the dialog on
                // its own error paths or calls initData again, which ends in one of the branches
                // below.
                if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
                    updateToken();
                } else {
                    closeLoadingDialog();
                    if (response.body().getCode() != 0) {
                        ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        xianxiaAdapter.setDataList(response.body().getClassList());
                    }
                }

            }

            @Override
            public void onFailure(Call<OfflineBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                closeLoadingDialog();
                ToastUtil.showToast(getActivity(), "网络访问失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Stores the returned token as YinkaoFragment does, then initData retries with it.
     */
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
                    // MyApp.token is assigned first because initData reads that field when it
                    // builds the retried request; the preference keeps a stored copy under
                    // "TOKEN".
                    PreferencesUtils.putString(getActivity(), "TOKEN", response.body().getToken());
                    initData();
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                closeLoadingDialog();
                ToastUtil.showToast(getActivity(), "网络访问失败", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to StatService on each resume; it is paired with the onPause call
        // below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
