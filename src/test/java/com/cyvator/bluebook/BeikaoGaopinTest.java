/*
 * Drives the 备考 and 高频 tabs of ContainerActivity against a local ApiServer shared by the class,
 * using helpers from YinkaoTest and AccountTest to open screens, wait for text and log in. The
 * tests follow several paths. The first goes from a subject cover to its book list, then to login
 * and a book's web page. Others cover the area picker and the area kept under the "Cityid"
 * preference, and token renewal after each server.expireTokens. Messages shown when
 * TestApp.failing makes named endpoints fail are checked too. For one case the server's seeded
 * subjects are emptied and then put back after the check.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvator.bluebook.activity.BeikaoSubjectActivity;
import com.cyvator.bluebook.activity.ContainerActivity;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.activity.SelectAreaActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.PreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

import static com.cyvator.bluebook.AccountTest.awaitToast;
import static com.cyvator.bluebook.YinkaoTest.failed;
import static com.cyvator.bluebook.YinkaoTest.home;
import static com.cyvator.bluebook.YinkaoTest.idle;
import static com.cyvator.bluebook.YinkaoTest.logIn;
import static com.cyvator.bluebook.YinkaoTest.open;
import static com.cyvator.bluebook.YinkaoTest.row;
import static com.cyvator.bluebook.YinkaoTest.tap;
import static com.cyvator.bluebook.YinkaoTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The 备考 tab (reference books) and the 高频 tab (high-frequency tests by area). */
@RunWith(RobolectricTestRunner.class)
public class BeikaoGaopinTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Also runs before the server starts, so state left by an earlier test class is cleared
        // first.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    @After
    public void after() {
        TestApp.endTest();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void beikaoSubjectBooksOpenTheirPageOnceLoggedIn() {
        ContainerActivity tab = open(home(), R.id.radio_btn_beikao);
        assertTrue(idle(tab, "政治"));
        View cover = row((RecyclerView) tab.findViewById(R.id.recycler_red_book), 1).findViewById(R.id.image_subject);
        int screen = tab.getResources().getDisplayMetrics().widthPixels;
        // Three covers share a row once six d36 margins are taken from the screen width; for
        // example a 720 px screen with d36 at 36 px gives (720 - 216) / 3 = 168 px per cover.
        assertEquals((screen - tab.getResources().getDimensionPixelSize(R.dimen.d36) * 6) / 3, cover.getLayoutParams().width);

        cover.performClick();
        BeikaoSubjectActivity books = TestApp.next(tab);
        assertEquals("数学", ((TextView) books.findViewById(R.id.text_toolbar_title)).getText().toString());
        assertTrue(idle(books, "《数学五年真题汇编》"));
        // Logged out, the first tap on a book leads to the login screen, which logIn completes
        // with a new phone number.
        tap(books, "《数学高考复习指南》");
        logIn(TestApp.next(books), "13800006001");
        // Logged in, the same tap now opens the book's web page.
        tap(books, "《数学高考复习指南》");
        assertTrue(url(TestApp.<Activity>next(books)).endsWith("page/ref/2-1"));
    }

    @Test
    public void gaopinListFollowsSubjectAndChosenAreaWhichIsKept() {
        ContainerActivity tab = open(home(), R.id.radio_btn_gaopin);
        RecyclerView tests = (RecyclerView) tab.findViewById(R.id.mHighTestList);
        assertTrue(idle(tab, "文言文阅读"));
        assertEquals("北京", text(tab, R.id.tv_city));
        assertEquals(5, ((ViewGroup) row(tests, 0).findViewById(R.id.ll_level)).getChildCount());
        assertEquals(2, ((ViewGroup) row(tests, 3).findViewById(R.id.ll_level)).getChildCount());

        // Tapping the second subject tile reloads the test list for that subject.
        row((RecyclerView) tab.findViewById(R.id.rv_kemu), 1).findViewById(R.id.image_course).performClick();
        assertTrue(idle(tab, "函数与导数"));
        SelectAreaActivity areas = open(tab, R.id.tv_select_city);
        RecyclerView list = (RecyclerView) areas.findViewById(R.id.recycle_select_area);
        // The picker marks the current area in row 3 and leaves other rows, such as row 0,
        // unmarked.
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.image_selected).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.image_selected).getVisibility());
        tap(areas, "上海");
        // Picking an area closes the picker, and the tab reloads to the two tests of 上海.
        assertTrue(areas.isFinishing());
        assertEquals("上海", text(tab, R.id.tv_city));
        assertTrue(count(tests, 2));
        assertTrue(idle(tab, "三角函数"));

        // The next visit starts in the chosen area.
        ContainerActivity again = open(home(), R.id.radio_btn_gaopin);
        assertTrue(idle(again, "古诗词鉴赏"));
        assertEquals("上海", text(again, R.id.tv_city));
        assertTrue(count((RecyclerView) again.findViewById(R.id.mHighTestList), 2));
    }

    @Test
    public void backFromAreaChoiceKeepsTheCurrentArea() {
        ContainerActivity tab = open(home(), R.id.radio_btn_gaopin);
        assertTrue(idle(tab, "文言文阅读"));
        SelectAreaActivity areas = open(tab, R.id.tv_select_city);
        assertTrue(idle(areas, "江苏"));
        // Back without a choice leaves the label, the stored "Cityid" of 4 and the four-test list
        // as they were.
        areas.onBackPressed();
        assertEquals("北京", text(tab, R.id.tv_city));
        assertEquals(4, PreferencesUtils.getInt(tab, "Cityid", 0));
        assertTrue(count((RecyclerView) tab.findViewById(R.id.mHighTestList), 4));
    }

    @Test
    public void expiredTokenIsRenewedOnBothTabs() {
        MainActivity main = home();
        logIn(open(main, R.id.ll_my_info), "13800006002");
        // Each expireTokens below is followed by a request from a different screen, so every one
        // of those load paths must renew the token itself.
        String first = MyApp.token;
        server.expireTokens();
        ContainerActivity tab = open(main, R.id.radio_btn_beikao);
        assertTrue(idle(tab, "政治"));
        String second = MyApp.token;
        assertNotEquals(first, second);
        server.expireTokens();
        row((RecyclerView) tab.findViewById(R.id.recycler_red_book), 1).findViewById(R.id.image_subject).performClick();
        assertTrue(idle(TestApp.<Activity>next(tab), "《数学高考复习指南》"));

        server.expireTokens();
        ((RadioGroup) tab.findViewById(R.id.radiogroup)).check(R.id.radio_gaopin);
        assertTrue(idle(tab, "文言文阅读"));
        // The renewed token must also replace the one stored under the "TOKEN" preference.
        assertNotEquals(second, MyApp.token);
        assertEquals(MyApp.token, PreferencesUtils.getString(tab, "TOKEN"));
        server.expireTokens();
        SelectAreaActivity areas = open(tab, R.id.tv_select_city);
        assertTrue(idle(areas, "上海"));
        server.expireTokens();
        tap(areas, "上海");
        assertTrue(count((RecyclerView) tab.findViewById(R.id.mHighTestList), 2));
    }

    @Test
    public void failingServerLeavesBooksAndAreasUsable() {
        MainActivity main = home();
        logIn(open(main, R.id.ll_my_info), "13800006003");
        ContainerActivity tab = open(main, R.id.radio_btn_beikao);
        assertTrue(idle(tab, "政治"));
        View cover = row((RecyclerView) tab.findViewById(R.id.recycler_red_book), 1).findViewById(R.id.image_subject);
        // Only the book list fails here; the subject page still starts.
        TestApp.failing = "getReferenceSubList";
        cover.performClick();
        TestApp.next(tab);
        TestApp.landed();
        server.expireTokens();
        // This time renewal fails, which the subject page reports as 网络错误.
        TestApp.failing = "getToken";
        cover.performClick();
        TestApp.next(tab);
        awaitToast("网络错误");

        TestApp.failing = null;
        ((RadioGroup) tab.findViewById(R.id.radiogroup)).check(R.id.radio_gaopin);
        assertTrue(idle(tab, "文言文阅读"));
        // The area picker shows one message when its list fails and another when token renewal
        // fails.
        TestApp.failing = "getTestArea";
        open(tab, R.id.tv_select_city);
        awaitToast("网络连接失败");
        server.expireTokens();
        TestApp.failing = "getToken";
        open(tab, R.id.tv_select_city);
        awaitToast("网路访问错误");
    }

    @Test
    public void failuresShowTheirMessageAndCloseTheLoadingDialog() {
        // Every endpoint fails, so each tab opens with nothing loaded.
        TestApp.failing = ".*";
        open(home(), R.id.radio_btn_beikao);
        assertTrue(failed("网络错误"));
        open(home(), R.id.radio_btn_gaopin);
        assertTrue(failed("获取课程信息失败"));

        TestApp.failing = null;
        MainActivity main = home();
        logIn(open(main, R.id.ll_my_info), "13800006003");
        // With tokens expired and only getToken failing, each tab reports the renewal failure in
        // its own words.
        server.expireTokens();
        TestApp.failing = "getToken";
        open(main, R.id.radio_btn_gaopin);
        assertTrue(failed("获取用户token失败"));
        open(main, R.id.radio_btn_beikao);
        assertTrue(failed("网络错误"));

        // No subjects at all: nothing to list.
        TestApp.failing = null;
        // Empties the server's seeded subjects in place by reflection, keeping a copy to put back
        // so later tests in the class see them again.
        Map<Integer, Object> subjects = ReflectionHelpers.getField(server, "subjects");
        Map<Integer, Object> kept = new HashMap<>(subjects);
        subjects.clear();
        open(main, R.id.radio_btn_gaopin);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                // The loading dialog must close even when there is no subject to load.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }, 10000));
        subjects.putAll(kept);
    }

    /**
     * Reads the text of a TextView found by id on the given activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 10 s until the list has an adapter holding exactly n items; the null check
     * covers the time before the first load sets one, and false comes back on timeout.
     */
    private static boolean count(final RecyclerView list, final int n) {
        return TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        }, 10000);
    }
}
