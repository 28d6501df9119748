/*
 * Shows a three-column grid of subjects loaded from the server, with each item's width taken from
 * the screen size. After the activity is created, `initView` builds the grid and its adapter, then
 * `initSubjects` requests the subject list with the global token while the loading dialog is up. A
 * reply with code 554, 555 or 556 sends control to `updateToken`, which fetches a new token,
 * stores it and calls `initSubjects` again. Any other reply closes the dialog and either shows the
 * server message or fills the adapter. Every callback returns early once the fragment has no
 * activity.
 */
package com.cyvator.bluebook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.adapter.BeikaoAdapter;
import com.cyvator.bluebook.adapter.ImagesVpAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.BannerImagesBean;
import com.cyvator.bluebook.retrofitBean.BeikaoInfo;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.retrofitBean.UrlBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BeikaoFragment extends BaseFragment {

	private BeikaoAdapter beikaoAdapter;

	private RecyclerView recycler_red_book;
	/**
	 * Root view inflated in `onCreateView` and kept for `initView`, which only runs later in
	 * `onActivityCreated`.
	 */
	View view;

	private ViewPager viewpager;
	private SmartTabLayout smartTab;
	private ImagesVpAdapter imagesVpAdapter;

	private ImageView image_beikao;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent; the fragment framework attaches the returned view to the
		// container itself.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_beikao, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The grid and adapter must exist before `initSubjects`, because its callback writes into
		// `beikaoAdapter`.
		initView(view);
		initSubjects();
	}

	private void initView(View view) {
		recycler_red_book = (RecyclerView) view.findViewById(R.id.recycler_red_book);

		// Three columns, matching the divisor used in `calucateWidth`.
		recycler_red_book.setLayoutManager(new GridLayoutManager(getActivity(),3));

		// The width is computed first because the adapter takes it in its constructor.
		int width = calucateWidth();
		beikaoAdapter = new BeikaoAdapter(getActivity(),width);
		recycler_red_book.setAdapter(beikaoAdapter);
	}

	private void initAdapter(List<UrlBean> urls) {

		imagesVpAdapter = new ImagesVpAdapter(getActivity(), urls);
		viewpager.setAdapter(imagesVpAdapter);
		smartTab.setViewPager(viewpager);//关键步骤
	}

	/**
	 * 计算每个item的宽度
	 * (屏幕宽度 - 间距*6)/3
	 */
	private int calucateWidth(){
		figureScreen(getActivity());
		// Subtracts six margins and splits the rest into three columns, with integer division
		// dropping any remainder; e.g. 1080 px wide with a 12 px dimension gives (1080 - 72) / 3 =
		// 336.
		return (screenWidth - getRes().getDimensionPixelSize(R.dimen.d36)*6)/3;
	}

	/**
	 * 获取轮播图片
	 */
	private void initBanner() {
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



	private void initSubjects() {
		// The dialog stays up through any token refresh; it is closed on a non-token reply, on a
		// refresh result or on a failure.
		showLoadingDialog();
		Call<BeikaoInfo> callss = MyApp.retrofitService.getApiWork().getReferenceSub(MyApp.token);
		callss.enqueue(new Callback<BeikaoInfo>() {
			@Override
			public void onResponse(Call<BeikaoInfo> call, Response<BeikaoInfo> response) {
				if (getActivity() == null) {
					return;
				}
				// A missing body, as on a non-2xx status, is routed through `onFailure`, so the
				// user gets the network-error toast and the dialog closes.
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
					//token过期自动拉取更新
					updateToken();
				} else {
					// Closed only on this branch; on the token codes the dialog is left to
					// `updateToken`.
					closeLoadingDialog();
					if (response.body().getCode() != 0) {
						ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
					} else {
						// A null subject list leaves the adapter's current data unchanged.
						if (response.body().getSubjects() != null) {
							beikaoAdapter.setData(response.body().getSubjects());
						}
					}
				}

			}

			@Override
			public void onFailure(Call<BeikaoInfo> call, Throwable t) {
				if (getActivity() == null) {
					return;
				}
				ToastUtil.showToast(getActivity(), "网络错误", Toast.LENGTH_SHORT);
				closeLoadingDialog();
			}
		});
	}
	private void updateToken() {
		// Asks for a fresh token with the phone number stored in `MyApp`; the result feeds back
		// into `initSubjects`.
		Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
		callToken.enqueue(new Callback<TokenBean>() {
			@Override
			public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
				if (getActivity() == null) {
					return;
				}
				// Same null-body handling as in `initSubjects`, ending in the error toast.
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				// Closed before the retry; initSubjects does not show the dialog again because the
				// field is already set.
				closeLoadingDialog();
				if (response.body().getCode() != 0) {
					ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
				} else {
					// The new token replaces the global one before the retry, so `initSubjects`
					// sends it; it is also saved under "TOKEN" so it is kept in preferences.
					MyApp.token = response.body().getToken();
					PreferencesUtils.putString(getActivity(), "TOKEN", MyApp.token);
					initSubjects();
				}
			}

			@Override
			public void onFailure(Call<TokenBean> call, Throwable t) {
				if (getActivity() == null) {
					return;
				}
				// A failed refresh ends the flow with a toast and no retry.
				ToastUtil.showToast(getActivity(), "网络错误", Toast.LENGTH_SHORT);
				closeLoadingDialog();
			}
		});
	}
	private void updateTokenBanner() {
		Call<TokenBean> callToken = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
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



	@Override
	public void onResume() {
		super.onResume();
		// Reports this page's start to the statistics service; paired with the call in `onPause`.
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

}
