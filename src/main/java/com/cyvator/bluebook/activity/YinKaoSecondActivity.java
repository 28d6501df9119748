/*
 * Lists the sub-items under one parent id taken from the intent's "secondID" extra. initData
 * requests the sub list with the shared token and hands it to SimpleItemAdapter, and tapping an
 * item opens CourseDetailActivity with that item's url. When the server returns one of three
 * codes, updateToken fetches and saves a new token, then repeats initData. The listeners are
 * attached before the data arrives, so a click reads whatever list the latest response stored.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.SimpleItemAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.retrofitBean.Value;
import com.cyvator.bluebook.retrofitBean.YinKaoSecondBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class YinKaoSecondActivity extends BaseActivity {

	private FrameLayout fl_back;
	private RecyclerView recycle_second;
	private TextView text_toolbar_title;
	private SimpleItemAdapter simpleItemAdapter;
	/**
	 * Starts empty and is replaced by the response's list; item clicks index into it, so it must
	 * hold the same items, in the same order, as the adapter's data.
	 */
	private List<Value> list;
	private int id;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinkao_second);
		initView();
		initData();
		initLister();

	}

	private void initView() {
		// The intent must carry extras, because getExtras() is dereferenced directly; a missing
		// "secondID" reads as 0.
		id = getIntent().getExtras().getInt("secondID");
		text_toolbar_title=(TextView) findViewById(R.id.text_toolbar_title);
		text_toolbar_title.setText("专题内容");
		recycle_second=(RecyclerView) findViewById(R.id.recycle_second);
		recycle_second.setLayoutManager(new LinearLayoutManager(this));
		// Declares that item changes never resize the RecyclerView itself, so it can skip
		// remeasuring when the adapter's data changes.
		recycle_second.setHasFixedSize(true);
		list=new ArrayList<>();
		fl_back=(FrameLayout) findViewById(R.id.fl_back);
		simpleItemAdapter=new SimpleItemAdapter(this);
		recycle_second.setAdapter(simpleItemAdapter);
	}

	private void initData() {
		Call<YinKaoSecondBean> call = MyApp.retrofitService.getApiWork().getSubListFromPid(MyApp.token,id);
		call.enqueue(new Callback<YinKaoSecondBean>() {
			@Override
			public void onResponse(Call<YinKaoSecondBean> call, Response<YinKaoSecondBean> response) {
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				// These three codes go to updateToken, which saves the new token and calls
				// initData again; a further refresh code loops through here once more.
				if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556){
					updateToken();
				}else{
					if (response.body().getCode() != 0) {
						ToastUtil.showToast(YinKaoSecondActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT);
					} else {
						// A null sub list leaves the earlier empty list and the adapter untouched,
						// so the screen shows no rows.
						if (response.body().getSubList() != null) {
							list = response.body().getSubList();
							simpleItemAdapter.notifyData(list);
						}
					}
				}
			}

			// On a network failure no message is shown and the list stays empty.
			@Override
			public void onFailure(Call<YinKaoSecondBean> call, Throwable t) {

			}
		});
	}


	private void initLister() {
		simpleItemAdapter.setOnItemClickListener(new SimpleItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClickListener(View view, int position) {
				// The position comes from the adapter and indexes list, which matches because the
				// same list object was passed to notifyData.
				Intent intent=new Intent(YinKaoSecondActivity.this,CourseDetailActivity.class);
				Bundle bundle =new Bundle();
				bundle.putString("url",list.get(position).getUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public boolean onLongItemClickListener(View view, int position) {
				return false;
			}
		});
		fl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void updateToken() {
		Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
		callToken.enqueue(new Callback<TokenBean>() {
			@Override
			public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				if (response.body().getCode() != 0){
					ToastUtil.showToast(YinKaoSecondActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
				}else{
					MyApp.token = response.body().getToken();
					// Saved under "TOKEN", which MyApp loads on the next app start.
					PreferencesUtils.putString(YinKaoSecondActivity.this,"TOKEN",response.body().getToken());
					initData();
				}
			}

			@Override
			public void onFailure(Call<TokenBean> call, Throwable t) {
				// Only a toast is shown; the list keeps whatever it held before the refresh was
				// attempted.
				ToastUtil.showToast(YinKaoSecondActivity.this,"网路访问错误",Toast.LENGTH_SHORT);
			}
		});
	}
}
