/*
 * Static final String keys and settings for third-party sign-in and sharing.
 */
package com.cyvator.bluebook.utils;

public class Constants {

	// APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * As compile-time constants these are inlined into the classes that use them, so changing a
	 * value means rebuilding every one of those classes.
	 */
	public static final String SECRET = "YOUR_WECHAT_SECRET";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_SECRET = "YOUR_SINA_SECRET";

	// 回调页，但在移动客户端用不上一旦授权页面重定向就结束授权了。
	public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	// 微博Scope 用来申请授权类型
	public static final String SINA_SCOPE = "email";
}
