/*
 * Loads the page from the "url" extra into a WebView built in code and placed in frame_webview.
 * In-page links stay inside that WebView, the load progress drives a bar, and the page title goes
 * to the toolbar. Both the back key and the toolbar's back area go through closeActivity, which
 * subclasses override to skip the bookmark request. onDestroy empties the frame before it destroys
 * the WebView.
 */
package com.cyvator.bluebook.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyvator.bluebook.R;
import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.global.MyApp;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @describe：课程详情。Shows the "url" extra in a WebView titled by the page; on leaving, a logged-in
 * user's reading position (page title and current url) is saved, and "bookMark" goes out on the
 * bus once the server answers, so the 引考 tab shows the "continue" bar.
 */
public class CourseDetailActivity extends BaseActivity {
    protected TextView title;
    private FrameLayout frame_webview;
    private ProgressBar progressBar;
    protected WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        title = (TextView) findViewById(R.id.text_toolbar_title);
        frame_webview = (FrameLayout) findViewById(R.id.frame_webview);
        // Built in code and attached to frame_webview by hand, so onDestroy removes it from the
        // frame and destroys it itself.
        webView = new WebView(getApplicationContext());
        frame_webview.addView(webView);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
        webView.setWebChromeClient(new WebChromClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The intent must carry extras with a "url" entry; getExtras() returning null throws here.
        webView.loadUrl(getIntent().getExtras().getString("url"));
        progressBar.setProgress(0);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * 保存阅读位置后关闭
     */
    protected void closeActivity() {
        // The bookmark is sent only when MyApp.nick is set. Title and url are read now, before
        // finish, so they describe the page the user is leaving.
        if (MyApp.nick != null) {
            Call<ResponseBody> call = MyApp.retrofitService.getApiWork().setWinProBookMarks(MyApp.token, webView.getTitle(), webView.getUrl());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Sent on any HTTP answer, whatever its status; a failed call sends nothing.
                    RxBus.getInstance().send("bookMark");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
        // finish runs at once while the request continues, so its callback can fire after the
        // activity has closed.
        finish();
    }

    /**
     * The toolbar shows the page's own title.
     */
    protected void showPageTitle(String pageTitle) {
        title.setText(pageTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its frame before destroy, and any exception from destroy is
        // swallowed so the rest of teardown finishes.
        frame_webview.removeAllViews();
        if (webView != null) {
            try {
                webView.destroy();
            } catch (Exception e) {
            }
        }
    }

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
            // Every link loads in this same WebView; returning true keeps the system from handling
            // it, and the bar shows again for the new page.
            view.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }
    }

    private class WebChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // At 100 the bar is hidden until the next link tap shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            // Goes through showPageTitle so that subclasses keep their fixed title by overriding
            // it with an empty body.
            showPageTitle(pageTitle);
        }
    }
}
