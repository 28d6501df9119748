/*
 * Shows a horizontal row of subjects and a vertical list of tests for the selected subject and
 * area. `onActivityCreated` subscribes to the RxBus for area choices, sets up the views with the
 * area saved in preferences, then loads the subjects. The first subject becomes
 * `MyApp.gaopinSubjectId` and its test list is requested for the current area. Tapping a subject,
 * or receiving an area on the bus, requests the list again for the new pair. Both requests react
 * to codes 554, 555 and 556 by fetching a new token and retrying. The bus subscription is cleared
 * in `onDestroy`.
 */
package com.cyvator.bluebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.activity.SelectAreaActivity;
import com.cyvator.bluebook.adapter.GaoPinCourseAdapter;
import com.cyvator.bluebook.adapter.HighTestListAdapter;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.GaoPinBean;
import com.cyvator.bluebook.retrofitBean.GaoPinListBean;
import com.cyvator.bluebook.retrofitBean.TestAreaBean;
import com.cyvator.bluebook.retrofitBean.TokenBean;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.cyvator.bluebook.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class GaopinFragment extends BaseFragment {
	private View view;
	private RecyclerView mRecyKemu, mHighTestList;
	private GaoPinCourseAdapter mGaoPinCourseAdapter;
	private HighTestListAdapter mHighTestListAdapter;
	/**
	 * Subjects from the last successful load; the click listener indexes it by adapter position,
	 * so it must be the same list the adapter holds.
	 */
	private List<GaoPinBean.SubjectsEntity> mDataList;
	/**
	 * Test list from the last successful list request.
	 */
	private List<GaoPinListBean.TestListEntity> mList;
	private FrameLayout mSelectCity;
	private LinearLayout mGaoPin;
	private TextView mCity;
	/**
	 * Area id sent with every list request; replaced by the saved value in `initView` and by each
	 * bus event.
	 */
	private int mcityID = 4;
	private String cityName;
	/**
	 * Holds the bus subscription so `onDestroy` can stop events reaching this fragment.
	 */
	private CompositeSubscription subscriptions;
	private RxBus rxBus;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gaopin, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the bus is subscribed first, then `initView` loads the saved area into
		// `cityName` and `mcityID`, then `initData` sends requests that use `mcityID`.
		initRx();
		initView(view);
		initData();

	}

	/*
	关于用户在位置选择界面选中的省份的接受
	 */
	private void initRx() {
		rxBus = RxBus.getInstance();
		subscriptions = new CompositeSubscription();
		// `ofType` keeps only area entries from the bus; the `map` passes each value through
		// unchanged.
		subscriptions.add(rxBus.toObservable().ofType(TestAreaBean.TestAreaListEntity.class).map(new Func1<TestAreaBean.TestAreaListEntity, TestAreaBean.TestAreaListEntity>() {
			@Override
			public TestAreaBean.TestAreaListEntity call(TestAreaBean.TestAreaListEntity testAreaListEntity) {
				return testAreaListEntity;
			}
		}).subscribe(new Action1<TestAreaBean.TestAreaListEntity>() {
			@Override
			public void call(TestAreaBean.TestAreaListEntity testAreaListEntity) {
				// Updates the label and id, then requests the list for the current global subject
				// and the new area.
				cityName = testAreaListEntity.getName();
				mCity.setText(cityName);
				mcityID = testAreaListEntity.getId();
				if (!mCity.equals(mcityID)) {
					getDataBySelectedSubjectId(MyApp.gaopinSubjectId,mcityID);
				}
				// Saving the name and id means the next `initView` starts from this area.
				PreferencesUtils.putString(getActivity(), "City", testAreaListEntity.getName());
				PreferencesUtils.putInt(getActivity(), "Cityid", mcityID);

			}
		}));

	}

	/**
	 * 获取课程列表
	 * 并且初始化课程的Adapter
	 */
	private void initData() {
		// Same dialog rule as in the base class: it is shown only the first time this fragment
		// creates it.
		showLoadingDialog();
		Call<GaoPinBean> callCourse = MyApp.retrofitService.getApiWork().getHighTest(MyApp.token);
		callCourse.enqueue(new Callback<GaoPinBean>() {
			@Override
			public void onResponse(Call<GaoPinBean> call, Response<GaoPinBean> response) {
				if (getActivity() == null) {
					return;
				}
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				// On these codes the dialog stays open; `updateToken` closes it.
				if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
					updateToken();
				} else {
					closeLoadingDialog();
					if (response.body().getCode() != 0) {
						ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
					} else {
						mDataList = response.body().getSubjects();
						// A null or empty subject list leaves both lists without adapters.
						if (mDataList != null && !mDataList.isEmpty()) {
							initCourseAdapter(mDataList);
							// The first subject becomes the default selection. Its id string must
							// parse as an int.
							MyApp.gaopinSubjectId = Integer.parseInt(mDataList.get(0).getId());
							getDataBySelectedSubjectId(Integer.parseInt(mDataList.get(0).getId()),mcityID);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<GaoPinBean> call, Throwable t) {
				if (getActivity() == null) {
					return;
				}
				ToastUtil.showToast(getActivity(), "获取课程信息失败", Toast.LENGTH_SHORT);
				closeLoadingDialog();
			}
		});


	}

	//获取用户token
	void updateToken() {
		// Token request whose success stores the token and calls `initData`, repeating the whole
		// subject load, including the default selection.
		Call<TokenBean> call = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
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
				// Closed before the code check, so both the error path and the retry path start
				// with the dialog hidden.
				closeLoadingDialog();
				if (response.body().getCode() != 0) {
					ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
				} else {
					MyApp.token = response.body().getToken();
					PreferencesUtils.putString(getActivity(), "TOKEN", response.body().getToken());
					// Retries the whole course load with the new token. The dialog closed above is
					// not shown again, because the field is already set.
					initData();
				}
			}

			@Override
			public void onFailure(Call<TokenBean> call, Throwable t) {
				if (getActivity() == null) {
					return;
				}
				ToastUtil.showToast(getActivity(), "获取用户token失败", Toast.LENGTH_SHORT);
				closeLoadingDialog();
			}
		});
	}

	private void initView(View view) {
		// With nothing saved, the built-in default name and id 4 are used.
		cityName = PreferencesUtils.getString(getActivity(), "City", "北京");
		mcityID = PreferencesUtils.getInt(getActivity(), "Cityid", 4);
		mRecyKemu = (RecyclerView) view.findViewById(R.id.rv_kemu);
		mHighTestList = (RecyclerView) view.findViewById(R.id.mHighTestList);
		mSelectCity = (FrameLayout) view.findViewById(R.id.tv_select_city);
		mGaoPin = (LinearLayout) view.findViewById(R.id.ll_gaopin);
		mGaoPin.setVisibility(View.VISIBLE);
		mCity = (TextView) view.findViewById(R.id.tv_city);
		mCity.setText(cityName);

		mSelectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current area name under "area"; the chosen area comes back through
				// the RxBus subscription, not as an activity result.
				Intent intent = new Intent(getActivity(), SelectAreaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("area", cityName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Horizontal for the subject row, vertical for the test list.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyKemu.setLayoutManager(linearLayoutManager);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mHighTestList.setLayoutManager(layoutManager);

	}

	/*
	初始化课程的Adapter
	 */
	private void initCourseAdapter(List<GaoPinBean.SubjectsEntity> mdata) {
		// A new adapter is made on each subject load, so the click listener is attached to this
		// instance right away.
		mGaoPinCourseAdapter = new GaoPinCourseAdapter(getActivity(), mdata);
		mRecyKemu.setAdapter(mGaoPinCourseAdapter);
		setlectedSubject();
	}

	/*
	初始化测试列表Adapter
	 */
	private void initHighAdapter(List<GaoPinListBean.TestListEntity> mDatas) {
		mHighTestListAdapter = new HighTestListAdapter(getActivity(), mDatas);
		mHighTestList.setAdapter(mHighTestListAdapter);

	}

	/**
	 * 设置课程点击事件,切换选中项并请求对应列表
	 */
	private void setlectedSubject() {

		mGaoPinCourseAdapter.setOnItemClickListener(new GaoPinCourseAdapter.OnItemClickListener() {
			@Override
			public void onItemClickListener(View view, int position) {
				// Position indexes `mDataList`, the list handed to the adapter. Storing the id
				// globally lets later area changes reuse the tapped subject.
				MyApp.gaopinSubjectId = Integer.parseInt(mDataList.get(position).getId());
				mGaoPinCourseAdapter.setSelectedIcon(position);
				getDataBySelectedSubjectId(MyApp.gaopinSubjectId,mcityID);
			}
		});


	}

	/*
	根据课程ID与城市ID,请求数据
	 */
	private void getDataBySelectedSubjectId(final int subjectId, final int areaId) {
		// No loading dialog for this request; errors only toast.
		Call<GaoPinListBean> callBeanList = MyApp.retrofitService.getApiWork().getHighTestList(MyApp.token, subjectId, areaId);
		callBeanList.enqueue(new Callback<GaoPinListBean>() {
			@Override
			public void onResponse(Call<GaoPinListBean> call, Response<GaoPinListBean> response) {
				if (getActivity() == null) {
					return;
				}
				if (response.body() == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				// The retry receives the captured `subjectId` and `areaId`, so it asks for the
				// same pair even if the selection changes meanwhile.
				if (response.body().getCode() == 554 || response.body().getCode() == 555 || response.body().getCode() == 556) {
					update(subjectId, areaId);
				} else {
					if (response.body().getCode() != 0) {
						ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
					} else {
						mList = response.body().getTestList();
						if (mList != null) {
							// Each success replaces the adapter; a null list keeps the previous
							// one on screen.
							initHighAdapter(mList);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<GaoPinListBean> call, Throwable t) {
				if (getActivity() == null) {
					return;
				}
				ToastUtil.showToast(getActivity(), "获取列表失败", Toast.LENGTH_SHORT);
			}
		});


	}

	/**
	 * Refreshes the token like `updateToken`, but retries only the list request for the given pair
	 * and leaves the dialog alone.
	 */
	void update(final int subjectId, final int areaId) {
		Call<TokenBean> call = MyApp.retrofitService.getApiWork().getToken(1,MyApp.phone,"sbb");
		call.enqueue(new Callback<TokenBean>() {
			@Override
			public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
				if (getActivity() == null) {
					return;
				}
				if (response.body() == null) {
					// A missing body ends in the token-failure toast, with no retry.
					onFailure(call, new HttpException(response));
					return;
				}

				if (response.body().getCode() != 0) {
					ToastUtil.showToast(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT);
				} else {
					MyApp.token = response.body().getToken();
					PreferencesUtils.putString(getActivity(), "TOKEN", response.body().getToken());
					// Calls `getDataBySelectedSubjectId` again, which can come back here if the
					// server answers with a token code once more.
					getDataBySelectedSubjectId(subjectId, areaId);
				}
			}

			@Override
			public void onFailure(Call<TokenBean> call, Throwable t) {
				if (getActivity() == null) {
					return;
				}
				ToastUtil.showToast(getActivity(), "获取用户token失败", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribes every held subscription, so area events no longer reach this destroyed
		// fragment.
		subscriptions.clear();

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
