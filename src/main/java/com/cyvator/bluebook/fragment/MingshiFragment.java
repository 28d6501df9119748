/*
 * Shows a list in a RecyclerView filled by one Retrofit request that sends the app-wide token held
 * in MyApp. onActivityCreated opens the loading dialog, finds the views, attaches an empty
 * MingShiAdapter and only then calls initData, so the adapter exists before any response can reach
 * it. A reply with code 554, 555 or 556 sends control to getToken, which asks for a new token,
 * stores it in MyApp and in preferences, and calls initData again while the dialog stays open.
 * Each callback returns at once if the fragment no longer has an activity.
 */
package com.cyvator.bluebook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.MingShiAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.MingShiBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MingshiFragment extends BaseFragment {
	
	private ImageView image_mingshi;
	private RecyclerView recycler_mingshi;
	
	private MingShiAdapter mingShiAdapter;
	private View view;
	
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without the container as parent, so the root's layout_ attributes in the XML
        // have no parent to apply to; the view is kept in the field for initView to search.
        view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mingshi,null);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog is shown before the request and closed on every ending path.
        showLoadingDialog();// 运用loading对话框
		
		// The order matters: initView sets recycler_mingshi, which initAdapter needs, and
		// initAdapter sets mingShiAdapter, which the response in initData writes to.
		initView(view);
		initAdapter();
		initData();
    }

	/*******************************************
	 * @Description 初始化视图
	 ******************************************/
	private void initView(View itemView) {
		image_mingshi= (ImageView) itemView.findViewById(R.id.image_mingshi);
		recycler_mingshi= (RecyclerView) itemView.findViewById(R.id.recycler_mingshi);

		LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
		recycler_mingshi.setLayoutManager(layoutManager);
		// Tells the RecyclerView that adapter content changes do not change its own size.
		recycler_mingshi.setHasFixedSize(true);
	}
	/*******************************************
	 * @Description 初始化适配器
	 ******************************************/
	private void initAdapter() {
		 mingShiAdapter=new MingShiAdapter(getActivity());
		 recycler_mingshi.setAdapter(mingShiAdapter);
	}
	/*******************************************
	 * @Description 初始化获取名师数据
	 ******************************************/
	private void initData() {
		 // MyApp.token is read when the call is built, so the repeat from getToken sends the
		 // refreshed value.
		 Call<MingShiBean> callteche= MyApp.retrofitService.getApiWork().getTeacherEditor(MyApp.token);
		 callteche.enqueue(new Callback<MingShiBean>() {
			 @Override
			 public void onResponse(Call<MingShiBean> call, Response<MingShiBean> response) {
			 	// The callback can arrive after the fragment is detached; getActivity is then
			 	// null, and the toast and preference calls below need it.
			 	if (getActivity() == null) {
			 		return;
			 	}
			 	// Retrofit gives a null body for a non-2xx status, so such replies take the
			 	// onFailure path with its toast and dialog close.
			 	if (response.body() == null) {
			 		onFailure(call, new HttpException(response));
			 		return;
			 	}
				 // These three codes leave the dialog open for the token round trip; any other
				 // nonzero code shows the server message, and 0 hands getInfo to the adapter.
				 if(response.body().getCode()==555||response.body().getCode()==554||response.body().getCode()==556){
					 getToken();
				 }else {
					 closeLoadingDialog();
					 if(response.body().getCode()!=0){
						 ToastUtil.showToast(getActivity(),response.body().getMsg(),Toast.LENGTH_SHORT);
					 }else {
						 mingShiAdapter.setDatalist(response.body().getInfo());

					 }
				 }
			 }

			 @Override
			 public void onFailure(Call<MingShiBean> call, Throwable t) {
				 if (getActivity() == null) {
				 	return;
				 }
				 ToastUtil.showToast(getActivity(),"网络连接失败",Toast.LENGTH_SHORT);
				 closeLoadingDialog();
			 }
		 });
	}

	/*******************************************
	 * @Description 获取token
	 ******************************************/
	void getToken() {
		// Code 0 stores the token in MyApp.token and the "TOKEN" preference before initData runs
		// again, so the retry reads it; any other code or a failed call shows a toast and closes
		// the dialog.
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
				if(response.body().getCode()!=0){
					ToastUtil.showToast(getActivity(),response.body().getMsg(),Toast.LENGTH_SHORT);
					closeLoadingDialog();
				}else {
					MyApp.token=response.body().getToken();
					PreferencesUtils.putString(getActivity(),"TOKEN",response.body().getToken());
					initData();
				}
			}
			@Override
			public void onFailure(Call<TokenBean> call, Throwable t) {
				if (getActivity() == null) {
					return;
				}
				ToastUtil.showToast(getActivity(),"网路访问错误",Toast.LENGTH_SHORT);
				closeLoadingDialog();
			}
		});
	}

    @Override
    public void onResume() {
        super.onResume();
        // Page-time tracking by the statistics SDK is paired: started here and ended in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }



}
