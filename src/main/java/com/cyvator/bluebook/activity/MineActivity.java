/*
 * Profile hub screen: shows the cached avatar and nickname from MyApp and opens the collection,
 * wrong-answer, history, settings and personal info screens. It picks up edits made elsewhere by
 * listening on the shared RxBus for InfoMsg events. The subscription is held in a
 * CompositeSubscription that onDestroy clears, so the listener lives exactly as long as the
 * screen.
 */
package com.cyvator.bluebook.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.cyvator.bluebook.Msg.InfoMsg;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.AppManager;
import com.cyvator.bluebook.view.CircleImageView;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MineActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_my_collect, ll_my_history, ll_my_set_up,
			ll_my_wrong,ll_my_order,ll_my_announcement,ll_my_adviceic;
	private FrameLayout fl_back;
	private RelativeLayout rl_iamge;
	private CircleImageView circle_my_info;
	private Context mContext;
	private TextView text_my_nick, text_toolbar_title;
	private RxBus rxBus;
	private CompositeSubscription subscriptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		AppManager.getAppManager().addActivity(this);
		// initView must come first, because the RxBus handlers write to text_my_nick and
		// circle_my_info.
		initView();
		initRx();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing ends the RxBus subscription, so no InfoMsg reaches this screen's views after it
		// is destroyed.
		subscriptions.clear();
		AppManager.getAppManager().finishActivity(this);
	}

	private void initRx() {
		rxBus = RxBus.getInstance();
		subscriptions = new CompositeSubscription();
		// ofType keeps only InfoMsg objects from the bus, and the map step returns each message
		// unchanged.
		Subscription subscription = rxBus.toObservable()
				.ofType(InfoMsg.class)
				.map(new Func1<InfoMsg, InfoMsg>() {
					@Override
					public InfoMsg call(InfoMsg baseMsg) {
						return baseMsg;
					}
				})
				.subscribe(new Action1<InfoMsg>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
					@Override
					public void call(InfoMsg baseMsg) {
						// A "nickname" message carries the new name in getText. A "picture"
						// message carries no image itself; the bitmap is read from
						// MyApp.tempImage.
						if ("nickname".equals(baseMsg.getType())) {
							text_my_nick.setText(baseMsg.getText());
						}
						if ("picture".equals(baseMsg.getType())) {
							// isDestroyed needs API 17, which is why the callback is annotated for
							// JELLY_BEAN_MR1.
							if(!isDestroyed()){
								circle_my_info.setImageBitmap(MyApp.tempImage);
							}

						}
					}
				});
		subscriptions.add(subscription);

	}

	private void initView() {
		mContext = this;
		text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
		text_my_nick = (TextView) findViewById(R.id.text_my_nick);
		fl_back = (FrameLayout) findViewById(R.id.fl_back);
		rl_iamge = (RelativeLayout) findViewById(R.id.rl_iamge);
		ll_my_collect = (LinearLayout) findViewById(R.id.ll_my_collect);
		ll_my_history = (LinearLayout) findViewById(R.id.ll_my_history);
		ll_my_wrong = (LinearLayout) findViewById(R.id.ll_my_wrong);
		ll_my_set_up = (LinearLayout) findViewById(R.id.ll_my_set_up);
		ll_my_announcement = (LinearLayout) findViewById(R.id.ll_my_announcement);
		ll_my_adviceic = (LinearLayout) findViewById(R.id.ll_my_adviceic);
		circle_my_info = (CircleImageView) findViewById(R.id.circle_my_info);
		text_toolbar_title.setText("我的主页");
		ll_my_collect.setOnClickListener(this);
		ll_my_history.setOnClickListener(this);
		ll_my_wrong.setOnClickListener(this);
		ll_my_set_up.setOnClickListener(this);
		ll_my_announcement.setOnClickListener(this);
		ll_my_adviceic.setOnClickListener(this);
		rl_iamge.setOnClickListener(this);
		fl_back.setOnClickListener(this);
		// Without a stored avatar URL, the view keeps its layout image. The nickname is set
		// regardless, so a null MyApp.nick shows an empty label.
		if (MyApp.image != null) {
			Glide.with(this).load(MyApp.image)
					.dontAnimate()
					.placeholder(getResources().getDrawable(R.mipmap.ic_head_portrait))
					.into(circle_my_info);
		}
		text_my_nick.setText(MyApp.nick);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back closes this screen and returns to whichever activity opened it.
			case R.id.fl_back:
				this.finish();
				break;
			case R.id.rl_iamge:
				Intent intent = new Intent(this, MyInfoActivity.class);
				startActivity(intent);
				break;
			// 我的收藏
			case R.id.ll_my_collect:
				Intent iC = new Intent(mContext, MyCollectActivity.class);
				startActivity(iC);
				break;
			// 我的错题
			case R.id.ll_my_wrong:
				Intent iW = new Intent(mContext, MyWrongActivity.class);
				startActivity(iW);
				break;
			// 练习记录
			case R.id.ll_my_history:
				Intent iHistory = new Intent(mContext, MyNewHistoryActivity.class);
				startActivity(iHistory);
				break;
			// 设置
			case R.id.ll_my_set_up:
				Intent iSet = new Intent(mContext, MySetUpActivity.class);
				startActivity(iSet);
				break;
			// 公告通知
			case R.id.ll_my_announcement:
				startActivity(new Intent(mContext, MyAnnouncementActivity.class));
				break;
			// 建议反馈
			case R.id.ll_my_adviceic:
				startActivity(new Intent(mContext, MyAdviceActivity.class));
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same Baidu statistics pairing as MainActivity: onResume here, onPause below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
