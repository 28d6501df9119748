/*
 * Shows one signup entry. onCreate reads the apply id, state code and flat flag from the launching
 * intent and binds the views. initData then fetches the entry with the shared token while a
 * loading dialog is shown. On success, initviewData fills the header, setText picks the signup
 * button's label from the state code, and initAdapter builds course and teacher tabs. When the
 * server answers with one of three codes, updateToken fetches a new token, saves it and reruns
 * initData. The signup button opens login when no nick is set, otherwise VideoActivity with the id
 * taken from the response.
 */
package com.cyvator.bluebook.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.SmartTabAdapter;
import com.cyvator.bluebook.fragment.CourseInfoFragment;
import com.cyvator.bluebook.fragment.TecherInfoFragment;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.ApplBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.CommonUtils;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class XianxiaSignupActivity extends BaseActivity implements View.OnClickListener{

	private FrameLayout fl_back;
	private Button btn_signup;
    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;
    private SmartTabAdapter smartTabAdapter;
	private ImageView iamge_jinpin;
	private TextView text_jinpin_title,text_jinpin_time,text_jinpin_state,btn_click,text_toolbar_title;
	private TextView tv_hot, btn_money;
	/**
	 * State code read from the intent and used only by setText: 1, 2 and 3 each pick their own
	 * label, and any other value leaves the header text and button as the layout defines them.
	 */
	int stateInt;
	/**
	 * Id parsed from the fetched entry and sent as "id" to VideoActivity; it stays 0 until a
	 * successful response, so a click before then sends 0.
	 */
	int id;
	/**
	 * Id taken from the intent and used to request the entry; it is separate from id, which comes
	 * back in the response.
	 */
	int applyId;
	/**
	 * Consulted only for state 3: when false, the signup button is disabled and deselected.
	 */
	boolean flat;

    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xianxia_signup);
		initView();
		initData();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
		// The intent must carry extras, because getExtras() is dereferenced directly; keys that
		// are absent read as 0 or false.
		applyId = getIntent().getExtras().getInt("ApplyId");
		stateInt = getIntent().getExtras().getInt("stateInt");
		flat = getIntent().getExtras().getBoolean("flat");
		fl_back=(FrameLayout) findViewById(R.id.fl_back);
		btn_signup=(Button) findViewById(R.id.btn_signup);
		smartTabLayout=(SmartTabLayout) findViewById(R.id.tab_home_fras);
		viewPager=(ViewPager) findViewById(R.id.vp_main_home);
		iamge_jinpin=(ImageView) findViewById(R.id.iamge_jinpin);
		text_jinpin_title=(TextView) findViewById(R.id.text_jinpin_title);
		text_jinpin_time=(TextView) findViewById(R.id.text_jinpin_time);
		text_jinpin_state=(TextView) findViewById(R.id.text_jinpin_state);
		btn_click=(TextView) findViewById(R.id.btn_click);
		text_toolbar_title=(TextView) findViewById(R.id.text_toolbar_title);
		btn_money=(TextView)findViewById(R.id.btn_money);
		tv_hot=(TextView)findViewById(R.id.tv_hot);

		// The button starts selected; setText clears this only for state 3 with flat false.
		btn_signup.setSelected(true);
		fl_back.setOnClickListener(this);
		btn_signup.setOnClickListener(this);
	}

	/**
	 * Maps the state code onto the status text and the signup button. For example, stateInt 3 with
	 * flat false shows the ended label, hides the price view but keeps its space (INVISIBLE, not
	 * GONE), and leaves the button disabled.
	 */
	private void setText(int stateInt) {
		if (stateInt == 1){
			text_jinpin_state.setText("已报名");
			btn_signup.setVisibility(View.GONE);
		}else if (stateInt == 2){
			text_jinpin_state.setText("报名进行中");
			btn_signup.setText("马上报名");
		}else if (stateInt == 3){
			text_jinpin_state.setText("已结束");
			btn_signup.setText("观看录播视频");
			btn_money.setVisibility(View.INVISIBLE);
			if (!flat){
				btn_signup.setEnabled(false);
				btn_signup.setSelected(false);
			}
		}
	}

	/**
	 * Builds the course-info and teacher-info tabs, each fragment given the matching string from
	 * the response; an offscreen limit of 2 keeps both pages alive, so swiping does not rebuild
	 * either fragment.
	 */
	private void initAdapter(String course,String techer) {
		List<String> titles = new ArrayList<String>();
		titles.add(getResources().getString(R.string.course_info));
		titles.add(getResources().getString(R.string.techer_info));

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new CourseInfoFragment(course));
		fragments.add(new TecherInfoFragment(techer));

		// Fragments and titles are added in the same order, so index 0 pairs the course fragment
		// with the course title.
		smartTabAdapter = new SmartTabAdapter(getSupportFragmentManager(),fragments,titles);

		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(smartTabAdapter);
		// The tab strip is shown only here, after data has arrived and the pager has its adapter.
		smartTabLayout.setVisibility(View.VISIBLE);
		smartTabLayout.setViewPager(viewPager);
	}

	private void initData() {
		// The dialog stays open through a token refresh; it is closed either in the non-refresh
		// branch below or in updateToken's callbacks.
		showLoadingDialog();
		Call<ApplBean> callApply = MyApp.retrofitService.getApiWork().getApply(MyApp.token,applyId);
		callApply.enqueue(new Callback<ApplBean>() {
			@Override
			public void onResponse(Call<ApplBean> call, Response<ApplBean> response) {
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				// These three codes route to updateToken instead of showing the server message,
				// and the dialog is left open.
				if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556){
					updateToken();
				}else{
					closeLoadingDialog();
					if (response.body().getCode() != 0){
						ToastUtil.showToast(XianxiaSignupActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
					}else{
						initviewData(response);
						// The entry id arrives as a string; a non-numeric value makes parseInt
						// throw NumberFormatException.
						id = Integer.parseInt(response.body().getApply().getId());
						initAdapter(response.body().getApply().getClass_(),response.body().getApply().getTeacher());
					}
				}
			}

			@Override
			public void onFailure(Call<ApplBean> call, Throwable t) {
				closeLoadingDialog();
				ToastUtil.showToast(XianxiaSignupActivity.this,"网络访问失败",Toast.LENGTH_SHORT);
			}
		});
	}

	private void updateToken() {
		// Requests a new token for the stored phone. On success, the token is kept in MyApp.token
		// and saved under "TOKEN" in preferences, then initData retries the entry request. A
		// further refresh code repeats the cycle.
		Call<TokenBean> call = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
		call.enqueue(new Callback<TokenBean>() {
			@Override
			public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				// Closed here because initData shows the dialog again when it retries.
				closeLoadingDialog();
				if (response.body().getCode() != 0){
					ToastUtil.showToast(XianxiaSignupActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT);
				}else{
					MyApp.token = response.body().getToken();
					PreferencesUtils.putString(XianxiaSignupActivity.this,"TOKEN",MyApp.token);
					initData();
				}
			}

			@Override
			public void onFailure(Call<TokenBean> call, Throwable t) {
				closeLoadingDialog();
				ToastUtil.showToast(XianxiaSignupActivity.this,"网络访问失败",Toast.LENGTH_SHORT);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void initviewData(Response<ApplBean> response) {
		// isDestroyed needs API 17, hence the TargetApi annotation; the check stops the image load
		// from starting when the response arrives after the activity has been destroyed.
		if (!isDestroyed()){
			Glide.with(this)
					.load(response.body().getApply().getImg())
					.thumbnail(0.5f)
					.crossFade()
					.centerCrop()
					.into(iamge_jinpin);
		}
		// Shown before setText, which hides it again for a class already signed up.
		btn_signup.setVisibility(View.VISIBLE);
		setText(stateInt);
		tv_hot.setVisibility(View.VISIBLE);
		text_jinpin_title.setText(response.body().getApply().getTitle());
		// The date string is parsed as a long, so a non-numeric value throws, and
		// CommonUtils.transfromDate formats it after the deadline label.
		text_jinpin_time.setText("报名截止时间："+ CommonUtils.transfromDate(Long.parseLong(response.body().getApply().getDate())));
		text_toolbar_title.setText(response.body().getApply().getTitle());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.fl_back:
				finish();
				break;
			case R.id.btn_signup:
				// A null nick is treated as signed out, so the login screen opens instead of the
				// video screen.
				if (MyApp.nick == null){
					startActivity(new Intent(XianxiaSignupActivity.this,LoginActivity.class));
				}else{
					Intent intent = new Intent(this,VideoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id",id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
