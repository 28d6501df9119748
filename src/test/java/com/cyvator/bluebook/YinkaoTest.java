/*
 * Robolectric tests of ContainerActivity's 引考 tab: subject icons switch the year pager, entries
 * open a course page or a second level, and leaving a course page stores a bookmark that the tab's
 * continue bar reopens. Other tests cover token renewal and retry, server failures and their
 * toasts, answers that arrive after a screen is destroyed, tab switching and screen recreation.
 * Each test builds its own home screen; logIn registers a phone over raw HTTP and then signs in
 * through the login screen, and each test uses its own phone number because one ApiServer serves
 * the whole class.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvator.bluebook.activity.ContainerActivity;
import com.cyvator.bluebook.activity.CourseDetailActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.activity.YinKaoSecondActivity;
import com.cyvator.bluebook.fragment.MingshiFragment;
import com.cyvator.bluebook.fragment.PinceFragment;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Map;
import java.util.Scanner;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The 引考 tab, its course pages and the reading bookmark. Its helpers serve the other tab tests too. */
@RunWith(RobolectricTestRunner.class)
public class YinkaoTest {

    /**
     * One server for the class; expireTokens and the reflected subjects map change what it
     * answers.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Leftover static state from an earlier class is cleared before the server starts.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    @After
    public void after() {
        // Lands pending answers and resets statics such as TestApp.failing, which several tests
        // here set.
        TestApp.endTest();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void subjectYearPageAndBookmarkShownOnReturn() {
        MainActivity main = home();
        // Each test logs in with its own number, since accounts stay registered on the shared
        // server.
        logIn(open(main, R.id.ll_my_info), "13800005001");
        ContainerActivity tab = open(main, R.id.radio_btn_yinkao);
        ViewPager years = (ViewPager) tab.findViewById(R.id.vp_main_yinkao);
        assertTrue(idle(tab, "2019年语文考试大纲解读"));
        // The pager's second page is the 2018 year, and with no bookmark saved the continue bar
        // stays hidden.
        assertEquals("2018年", years.getAdapter().getPageTitle(1));
        assertEquals(View.GONE, tab.findViewById(R.id.relative_record).getVisibility());

        // Another subject: its own years and entries replace the first one's.
        row((RecyclerView) tab.findViewById(R.id.recy_kemu), 1).findViewById(R.id.image_course).performClick();
        // Subject row 1 shows 函数专题, and the first subject's entry must be gone from the screen.
        assertTrue(idle(tab, "函数专题"));
        assertTrue(!TestApp.screenText(tab).contains("2019年语文考试大纲解读"));

        // An entry with a page opens it; one without opens its second level, whose rows open theirs.
        tap(tab, "2019年数学考试大纲解读");
        // This entry has a page: the course screen's WebView loads a url ending in page/course/5.
        CourseDetailActivity page = TestApp.next(tab);
        assertTrue(url(page).endsWith("page/course/5"));
        tap(tab, "函数专题");
        // 函数专题 has no page of its own, so it opens YinKaoSecondActivity, whose rows each open a
        // course page.
        YinKaoSecondActivity second = TestApp.next(tab);
        assertTrue(idle(second, "函数的奇偶性"));
        tap(second, "函数的单调性");
        page = TestApp.next(second);
        assertTrue(url(page).endsWith("page/course/6"));

        // Leaving the page saves it; the tab's "continue" bar names it and reopens it.
        page.onBackPressed();
        // Going back from the course page saves the bookmark; the tab names it in text_record once
        // its reload lands, and shows the bar.
        assertTrue(shows(tab, R.id.text_record, "函数的单调性"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.relative_record).getVisibility());
        tab.findViewById(R.id.btn_continue).performClick();
        // The continue button reopens the bookmarked page/course/6.
        assertTrue(url(TestApp.<Activity>next(tab)).endsWith("page/course/6"));
    }

    @Test
    public void loggedOutRowsOpenLoginAndNoBookmarkShows() {
        // Without a login the tab still loads its entries, but tapping one opens LoginActivity,
        // and the bookmark bar stays hidden.
        ContainerActivity tab = open(home(), R.id.radio_btn_yinkao);
        assertTrue(idle(tab, "2019年语文考试大纲解读"));
        tap(tab, "2019年语文考试大纲解读");
        assertTrue(TestApp.next(tab) instanceof LoginActivity);
        assertEquals(View.GONE, tab.findViewById(R.id.relative_record).getVisibility());
    }

    @Test
    public void expiredTokenIsRenewedAndBothRequestsRetried() {
        MainActivity main = home();
        logIn(open(main, R.id.ll_my_info), "13800005002");
        String old = MyApp.token;
        // A bookmark for page/course/4 is stored with the still-valid token; expiring tokens next
        // makes both the subject list and the bookmark request need a renewal when the tab opens.
        post("setWinProBookMarks", "token=" + old + "&yema=1&url=" + enc(main.getString(R.string.url_root) + "page/course/4"));
        server.expireTokens();
        ContainerActivity tab = open(main, R.id.radio_btn_yinkao);
        assertTrue(idle(tab, "2019年语文考试大纲解读"));
        // The bar naming 2018年语文考试大纲解读 shows the bookmark request was retried after renewal.
        assertTrue(shows(tab, R.id.text_record, "2018年语文考试大纲解读"));
        assertNotEquals(old, MyApp.token);
        // The renewed token replaces the old one both in MyApp and in the TOKEN preference.
        assertEquals(MyApp.token, PreferencesUtils.getString(tab, "TOKEN"));

        // So do a subject's years and an entry's second level.
        server.expireTokens();
        row((RecyclerView) tab.findViewById(R.id.recy_kemu), 1).findViewById(R.id.image_course).performClick();
        assertTrue(idle(tab, "函数专题"));
        // Expired again, so the second-level request also goes through renewal before 函数的奇偶性 can
        // show.
        server.expireTokens();
        tap(tab, "函数专题");
        assertTrue(idle(TestApp.<Activity>next(tab), "函数的奇偶性"));
    }

    @Test
    public void failingServerLeavesSecondLevelUsable() {
        MainActivity main = home();
        logIn(open(main, R.id.ll_my_info), "13800005003");
        ContainerActivity tab = open(main, R.id.radio_btn_yinkao);
        assertTrue(idle(tab, "2019年语文考试大纲解读"));
        row((RecyclerView) tab.findViewById(R.id.recy_kemu), 1).findViewById(R.id.image_course).performClick();
        assertTrue(idle(tab, "函数专题"));
        // With getSubListFromPid failing, the second-level screen is opened and its answers
        // landed; nothing is asserted here, so only a thrown exception would fail this step.
        TestApp.failing = "getSubListFromPid";
        tap(tab, "函数专题");
        TestApp.next(tab);
        TestApp.landed();
        // Then the list request meets an expired token and its renewal fails, which ends in the
        // 网路访问错误 toast.
        server.expireTokens();
        TestApp.failing = "getToken";
        tap(tab, "函数专题");
        TestApp.next(tab);
        AccountTest.awaitToast("网路访问错误");
    }

    @Test
    public void answersLandingAfterTheTabsScreenClosedAreLeftAlone() {
        // All seven tabs, run once logged out and once logged in.
        int[] tabs = {R.id.radio_yinkao, R.id.radio_beikao, R.id.radio_gaopin, R.id.radio_pince,
                R.id.radio_mingshi, R.id.radio_xianxia, R.id.radio_rili};
        for (int pass = 0; pass < 2; pass++) {
            // Logged out first, then logged in with an expired token (its renewal is asked for).
            if (pass == 1) logIn(open(home(), R.id.ll_my_info), "13800005009");
            for (int tab : tabs) {
                // Expiring tokens before each screen means the logged-in pass also asks for a
                // renewal each time.
                server.expireTokens();
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("CHECKEDID", tab);
                // The screen is set up and destroyed at once, so every answer it asked for arrives
                // after destroy; landed delivers them, and the test passes if none of them throws.
                Robolectric.buildActivity(ContainerActivity.class, intent).setup().pause().stop().destroy();
                TestApp.landed();
            }
        }
    }

    @Test
    public void eachTabShowsAgainWhenChosenAgain() {
        // The screen is opened on the lianxi tab and then switched by radio buttons.
        ContainerActivity tab = open(home(), R.id.radio_btn_lianxi);
        tab.findViewById(R.id.radio_beikao).performClick();
        tab.findViewById(R.id.radio_pince).performClick();
        assertShown(tab, PinceFragment.class);
        // The screen's own checkRb switches tabs as a tap does.
        ReflectionHelpers.callInstanceMethod(tab, "checkRb", ClassParameter.from(int.class, R.id.radio_mingshi));
        assertShown(tab, MingshiFragment.class);
    }

    /** Only the tab's fragment of that class is shown. */
    private static void assertShown(ContainerActivity tab, Class<?> shown) {
        // Committing pending transactions first makes the hide and show calls visible to isHidden.
        tab.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
            // Within fra_main_view every fragment must be hidden exactly when its class is not the
            // expected one; toString names the failing fragment.
            if (fragment.getId() == R.id.fra_main_view) assertEquals(fragment.toString(), fragment.getClass() != shown, fragment.isHidden());
        }
    }

    @Test
    public void failuresShowTheirMessageAndCloseTheLoadingDialog() throws Exception {
        // The regex .* makes every request fail with HTTP 500.
        TestApp.failing = ".*";
        open(home(), R.id.radio_btn_yinkao);
        assertTrue(failed("网络连接失败"));
        // Even the failed tab logs its start for the statistics service.
        assertTrue(started("YinkaoFragment"));

        // A refused subject list.
        TestApp.failing = null;
        MainActivity main = home();
        logIn(open(main, R.id.ll_my_info), "13800005003");
        // The server's subjects map is reached by reflection; putting null under key 0 makes the
        // subject list come back refused, and removing it afterwards restores normal answers.
        Map<Integer, Object> subjects = ReflectionHelpers.getField(server, "subjects");
        subjects.put(0, null);
        open(main, R.id.radio_btn_yinkao);
        assertTrue(failed("服务器错误"));
        subjects.remove(0);

        // A refused or failed renewal, for the subjects or, once they came, for their years.
        server.expireTokens();
        // With tokens expired and MyApp.phone set to an unregistered number, the renewal is
        // refused with 用户不存在.
        MyApp.phone = "13800005999";
        open(main, R.id.radio_btn_yinkao);
        assertTrue(failed("用户不存在，请先登录"));
        // If the renewal request itself fails, the toast is 网络访问失败.
        TestApp.failing = "getToken";
        open(main, R.id.radio_btn_yinkao);
        assertTrue(failed("网络访问失败"));
        // The subjects come with a good token, which expires before their years are asked for.
        TestApp.failing = null;
        // A valid token is fetched directly so the subject list needs no renewal.
        MyApp.token = new JsonParser().parse(post("getToken", "platform_id=1&from=sbb&user=13800005003")).getAsJsonObject().get("token").getAsString();
        // The OkHttp dispatcher is reached through the Retrofit service proxy, as TestApp.landed
        // does, to see when calls are under way.
        Dispatcher calls = ((OkHttpClient) ((Retrofit) ReflectionHelpers.getField(Proxy.getInvocationHandler(
                MyApp.retrofitService.getApiWork()), "this$0")).callFactory()).dispatcher();
        synchronized (server) {
            open(main, R.id.radio_btn_yinkao);
        }
        while (calls.runningCallsCount() > 0) Thread.sleep(10);
        // The loop above sleeps without running the main looper, so the subject answer is still
        // queued when tokens expire here; the year request sent while handling it then meets an
        // expired token, and its renewal is refused for the unregistered phone set earlier.
        server.expireTokens();
        assertTrue(failed("用户不存在，请先登录"));
    }

    @Test
    public void yearPagesShowAgainWhenTheScreenIsRecreated() {
        MainActivity main = home();
        main.findViewById(R.id.radio_btn_yinkao).performClick();
        // Built as a controller, not through TestApp.next, so the same screen can be recreated.
        ActivityController<ContainerActivity> tab = Robolectric.buildActivity(ContainerActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(idle(tab.get(), "2019年语文考试大纲解读"));
        // After recreate the year pages must show the same entry again; settle then lets late
        // answers land before teardown.
        tab.recreate();
        assertTrue(idle(tab.get(), "2019年语文考试大纲解读"));
        TestApp.settle(300);
    }

    // ------------------------------------------------------------ helpers


    /** The home screen of a first run, its welcome pager left unopened. */
    static MainActivity home() {
        // A first run starts a welcome screen; taking its intent here keeps a later
        // TestApp.next(main) from starting it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Taps a view of the screen and starts what it asked for. */
    static <T extends Activity> T open(Activity from, int id) {
        // If the click starts nothing, the result is null.
        from.findViewById(id).performClick();
        return TestApp.next(from);
    }

    /** Registers phone with a complete profile (server side) and logs it in on this login screen. */
    static void logIn(LoginActivity login, String phone) {
        // Registration gets the password Base64-encoded, while the login form below gets it as
        // typed.
        String password = Base64.getEncoder().encodeToString("secret1".getBytes());
        post("registe", "phone=" + phone + "&password=" + password + "&from=sbb");
        // The token is fetched directly so saveUserInfo can give the account a complete profile,
        // named 小蓝, before the login through the screen.
        String token = new JsonParser().parse(post("getToken", "platform_id=1&from=sbb&user=" + phone))
                .getAsJsonObject().get("token").getAsString();
        post("saveUserInfo", "token=" + token + "&grade=1&year=2019&city=1&name=" + enc("小蓝"));
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_finish_login).performClick();
        // The login counts as done once MyApp.nick reads 小蓝, within 10 seconds.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                return "小蓝".equals(MyApp.nick);
            }
        }, 10000));
    }

    /** Waits until the latest toast starts with the text and the screen's loading dialog is closed. */
    static boolean failed(final String toast) {
        return TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                String shown = ShadowToast.getTextOfLatestToast();
                // The toast, matched by its start, and the closed loading dialog must hold
                // together; a matching toast while the dialog still shows keeps the loop waiting.
                return shown != null && shown.startsWith(toast) && !ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000);
    }

    /** Whether the page told the statistics service it started. */
    static boolean started(String page) {
        // Log lines tagged StatService are read from Robolectric's captured log; a match is
        // exactly start followed by the page name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) if (item.msg.equals("start " + page)) return true;
        return false;
    }

    /** Waits until the screen shows the text. */
    static boolean idle(final Activity activity, final String text) {
        return TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                // The text may sit anywhere in the visible text views, as TestApp.screenText
                // collects them, and only has to be contained.
                return TestApp.screenText(activity).contains(text);
            }
        }, 10000);
    }

    /** Waits until the view shows exactly the text. */
    static boolean shows(final Activity activity, final int id, final String text) {
        return TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                // Exact match on one view, unlike idle's containment over the whole screen.
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        }, 10000);
    }

    /** The list's row at that position, scrolled to and laid out. */
    static View row(final RecyclerView list, final int position) {
        // Scrolling first lets the view holder exist even for rows off screen; the wait covers the
        // layout pass that binds it.
        list.scrollToPosition(position);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        }, 10000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the text shown on screen (the nearest view around it that takes clicks). */
    static void tap(Activity activity, String text) {
        // The first visible text view, depth first, whose text equals the given one; from it the
        // loop climbs to the first ancestor with a click listener.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        // A view that is not visible hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The url the screen's WebView loaded last. */
    static String url(Activity activity) {
        // The last url the WebView was asked to load, as Robolectric's shadow records it.
        return Shadows.shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The WebView the screen put in its frame_webview. */
    static WebView webView(Activity activity) {
        // Only frame_webview's direct children are searched; null if none is a WebView.
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.frame_webview);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof WebView) return (WebView) frame.getChildAt(i);
        }
        return null;
    }

    /** Posts a form to the server replacement, as the app or a page would; returns the body. */
    static String post(String path, String form) {
        try {
            String root = RuntimeEnvironment.getApplication().getString(R.string.url_root);
            // A plain HttpURLConnection to url_root plus the path; setDoOutput makes it a POST of
            // the form bytes.
            HttpURLConnection http = (HttpURLConnection) new URL(root + path).openConnection();
            http.setDoOutput(true);
            OutputStream out = http.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes the whole stream one token, so next returns the full body,
            // and an empty body gives the empty string.
            Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (Exception e) {
            // Checked exceptions become unchecked ones so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static String enc(String s) {
        try {
            // Form encoding with UTF-8, so non-ASCII text such as names becomes percent escapes.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
