/*
 * Shows a practice page in a WebView and lets the user open the answer card, either from the
 * answer button or from the page's script. The WebView is built in code and placed in
 * frame_webview. A Chrome client feeds the progress bar, and a view client keeps link loads inside
 * the view. Back from the toolbar or the system button asks for confirmation before finishing, and
 * onDestroy detaches and destroys the WebView.
 */
package com.cyvator.bluebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.dialog.CustomDialog;
import com.cyvator.bluebook.utils.AppManager;

/**
 * @describe：做试题
 */

public class ExecticeDetailActivity extends BaseActivity {
    private FrameLayout fl_back;
    private TextView title;
    private FrameLayout frame_webview;
    private ProgressBar progressBar;
    private  WebView webView;
    private String url;
    private CustomDialog.Builder customDialog;
    private TextView tv_answer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        AppManager.getAppManager().addActivity(this);
        // Expects an extras bundle with a url string, which is loaded only after the clients and
        // settings below are in place.
        url=getIntent().getExtras().getString("url");
        title= (TextView) findViewById(R.id.text_toolbar_title);
        tv_answer= (TextView) findViewById(R.id.tv_answer);
        tv_answer.setVisibility(View.VISIBLE);
        title.setText("试题练习");
        fl_back= (FrameLayout) findViewById(R.id.fl_back);

        frame_webview= (FrameLayout) findViewById(R.id.frame_webview);
        // Built with the application context and added to frame_webview, so onDestroy can detach
        // it from the frame before destroying it.
        webView=new WebView(getApplicationContext());
        frame_webview.addView(webView);

        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
        webView.setWebChromeClient(new ExecticeDetailActivity.WebChromClient());//为了支持网页对话框，弹窗等效果
        webView.setWebViewClient(new ExecticeDetailActivity.WebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // 连接js代码和java代码的类
        webView.addJavascriptInterface(this,"test");
        // With JavaScript enabled, this activity is visible to page script as the object test. On
        // API 17 and later only methods marked @JavascriptInterface, here openNewActivity, can be
        // called that way.
        webView.loadUrl(url);
        progressBar.setProgress(0);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        tv_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ExecticeDetailActivity.this,AnswerCardActivity.class);
                startActivity(intent);
            }
        });
    }
    // 注入js函数监听
    @JavascriptInterface
    public void openNewActivity() {
        // 必须要写该方法前面的注释，表示允许被调用
        Intent intent = new Intent(this,AnswerCardActivity.class);
        // Reached from page script as test.openNewActivity(). Such calls arrive on a WebView
        // background thread, not the main thread, and this one opens AnswerCardActivity just as
        // the answer button does.
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its frame before destroy, and any destroy error is ignored.
        // The activity then leaves the AppManager list it joined in onCreate.
        frame_webview.removeAllViews();
        if (webView != null) {
            try {
                webView.destroy();
            } catch (Exception e) {
            }
        }
        AppManager.getAppManager().finishActivity(this);
    }
    /**
     * 自定义Dialog
     */
    private void showExitDialog() {
        // A new builder is made on each call and kept in customDialog so both button listeners can
        // dismiss it; Cancel only dismisses, Exit also finishes the activity.
        customDialog=new CustomDialog.Builder(this)
                .setContent("是否退出练习？")
                .setCancelBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }).setOkBtn("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        finish();
                    }
                });
        customDialog.show();
    }

    /**
     * 百度统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        //监测Activity页面统计
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation loads in this same WebView; returning true keeps the system from
            // handling it. The bar is shown again because onProgressChanged hid it when the
            // previous page reached 100.
            view.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class WebChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0 to 100, matching setMax(100); at 100 the bar is hidden until
            // shouldOverrideUrlLoading shows it for the next link.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
