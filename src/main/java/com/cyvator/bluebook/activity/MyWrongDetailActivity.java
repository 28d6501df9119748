/*
 * Shows one subject's wrong-question page in a WebView loaded from the "url" extra, with the title
 * built from the "kemu" extra. Its button starts a practice session for the subject id in
 * ExecticeDetailActivity. Leaving through the back arrow or the back key posts "wrong" on the bus,
 * so the wrong-question list reloads.
 */
package com.cyvator.bluebook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.global.MyApp;

public class MyWrongDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView title;
    private WebView webView;
    private WebSettings webSettings;
    private String url="";
    private FrameLayout fl_back;
    private String keMuId;
    private String kemu;
    private Context mContext;
    private Button btn_finish_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wrong_detail);
        mContext = this;
        title = (TextView) findViewById(R.id.text_toolbar_title);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        webView = (WebView) findViewById(R.id.webview_detail);
        // keMuId is read with getStringExtra. url and kemu are read through getExtras(), so the
        // starting intent must carry extras.
        keMuId = getIntent().getStringExtra("keMuId");
        url = getIntent().getExtras().getString("url");
        kemu = getIntent().getExtras().getString("kemu");
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The chrome client closes the loading dialog when progress reaches 100.
        webView.setWebChromeClient(new WebChromClient());
        title.setText(kemu + "错题本");
        // The loading dialog is shown before the load starts and is closed by WebChromClient once
        // progress reaches 100.
        showLoadingDialog();
        webView.loadUrl(url);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        btn_finish_register = (Button) findViewById(R.id.btn_finish_register);
        btn_finish_register.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // Any exception thrown by destroy is caught and ignored, so onDestroy finishes.
                webView.destroy();
            } catch (Exception e) {
            }
        }
    }

    //加载完成后关闭加载框
    private class WebChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发
            // Only progress 100 closes the dialog. Lower values pass straight through to the
            // superclass.
            if (newProgress == 100) {
                //加载完成
                closeLoadingDialog();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_finish_register:  //从错题详情页进入做题页
                // The current time in seconds goes into both timestmap and timeCreate. The same
                // value is sent as the "time" parameter below, so the session's stored time and
                // the request time match.
                MyApp.timestmap = System.currentTimeMillis()/1000;
                MyApp.timeCreate = MyApp.timestmap;
                MyApp.riliOrNormalPractice = 0;
                Intent intent = new Intent(mContext,ExecticeDetailActivity.class);
                Bundle bundle = new Bundle();
                // The URL is built from the url_root string resource plus the query token, type=3,
                // leixing=1, time and kemu_id, where kemu_id comes from the keMuId extra.
                bundle.putString("url",getResources().getString(R.string.url_root)+"xuanti?token="
                        + MyApp.token+"&type=3&leixing=1&time="+ MyApp.timestmap +"&kemu_id="+ keMuId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
        }
    }

    //返回时通知错题列表刷新
    @Override
    public void onBackPressed() {
        // The super call already finishes the activity. closeActivity adds the "wrong" message for
        // the list screen.
        super.onBackPressed();
        closeActivity();
    }

    public void closeActivity() {
        // "wrong" is the exact string MyWrongActivity listens for to reload its list.
        RxBus.getInstance().send("wrong");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
