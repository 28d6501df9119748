/*
 * Shows a video page in a WebView. The address is built from the url_root string, the current
 * token and the "id" extra, and the page loads with JavaScript and DOM storage on while a progress
 * bar tracks it. The inner WebChromeClient subclass handles full-screen video: it swaps the
 * WebView and toolbar out of their parent for the view the page supplies, then puts them back,
 * using myView and myCallback as shared state. onDestroy detaches the WebView and destroys it.
 */
package com.cyvator.bluebook.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.global.MyApp;

/**
 * 描述:这是经典视频的点击详情页面
 */
public class VideoActivity extends BaseActivity {

    private WebView webView;
    private WebChromClient chromeClient;
    private FrameLayout fl_back;
    private TextView text_toolbar_title;
    private ProgressBar progressBar;
    private FrameLayout frame_webview;
    private int id;
    private LinearLayout ll_parent;
    private Toolbar toolbar_video;

    /**
     * The full-screen view while one is shown, otherwise null; onHideCustomView returns early when
     * it is null.
     */
    private View myView = null;
    /**
     * Callback for the current full-screen view; onShowCustomView treats a non-null value as full
     * screen being active.
     */
    private WebChromeClient.CustomViewCallback myCallback = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_video);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        id = getIntent().getExtras().getInt("id");

        toolbar_video = (Toolbar) findViewById(R.id.toolbar_video);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        text_toolbar_title.setText("播放视频");
        frame_webview = (FrameLayout) findViewById(R.id.frame_webview);
        // Added to frame_webview at runtime; onDestroy removes it from that frame before
        // destroying it.
        webView = new WebView(getApplicationContext());
        frame_webview.addView(webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);

        webView.getSettings().setBuiltInZoomControls(false);//关闭触摸缩放
        webView.getSettings().setSupportZoom(false);//不支持缩放网页
        webView.getSettings().setDisplayZoomControls(false);//隐藏缩放按钮
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        chromeClient = new WebChromClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new MyWebkitClient());

        // For example, with id 7 the address ends in "line_boutique?token=" plus the token, then
        // "&jingpinid=7".
        webView.loadUrl(getResources().getString(R.string.url_root) + "line_boutique?token=" + MyApp.token + "&jingpinid=" + id);
        progressBar.setProgress(0);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its frame before calling destroy(); any exception from
        // destroy() is swallowed.
        frame_webview.removeAllViews();
        if (webView != null) {
            try {
                webView.destroy();
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Returns true only for landscape; portrait and any other orientation give false.
     */
    public boolean isScreenChange() {

        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            //横屏
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {

            //竖屏
            return false;
        }
        return false;

    }

    // 定制WebChromeClient,处理加载进度和全屏视频
    private class WebChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);//更新进度

            // Once progress reaches 100 the bar is hidden and never shown again, even for later
            // page loads.
            if (newProgress == 100)
                progressBar.setVisibility(View.GONE);//加载完成的时候隐藏进度条
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 自定义视频全屏显示:用传入的view替换WebView和标题栏
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a full-screen view is already active, this hides it through its callback and
            // returns without showing the new view.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            // The page's view takes the place of the WebView and toolbar in the WebView's parent;
            // onHideCustomView adds them back.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.removeView(toolbar_video);
            parent.addView(view);
            myView = view;
            myCallback = callback;
            chromeClient = this;
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setFlags(flag, flag);
        }

        /*
         * 隐藏视频全屏
         */
        @Override
        public void onHideCustomView() {
            // There is nothing to restore unless onShowCustomView has stored a view.
            if (myView == null)
                return;

            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            }

            // Adds the toolbar first and then the WebView, so they end up in that order at the end
            // of the parent.
            ViewGroup parent = (ViewGroup) myView.getParent();
            parent.removeView(myView);
            parent.addView(toolbar_video);
            parent.addView(webView);

            myView = null;
        }
    }

    private class MyWebkitClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load every link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }


    }
}
