/*
 * Robolectric tests that drive the settings screen opened from MineActivity, its choice screens
 * for grade, exam year, province and questions per paper, log out, the about screen, the
 * announcement and advice screens, and the crash handler. A test logs in through
 * ProfileTest.loginAndOpenMine, taps a row, starts the next screen with TestApp.next, and checks
 * the shown text and then, through waitFor, the field the ApiServer stored. One server serves the
 * class, and TestApp.endTest runs before it starts and after each test. clickRow and waitFor poll
 * the main looper, since answers come back on OkHttp threads.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvator.bluebook.activity.AboutBlueBookActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.MineActivity;
import com.cyvator.bluebook.activity.MySetUpActivity;
import com.cyvator.bluebook.global.CrashHandler;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.PreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

import static com.cyvator.bluebook.ProfileTest.text;
import static com.cyvator.bluebook.ProfileTest.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Settings, log out, about, advice and announcements, and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Started once for the class; tests call expireTokens on it so the next authorised request
     * needs a token renewal.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Clears what an earlier test class in the same JVM left behind, such as a failing
        // pattern, the RxBus instance and the LeakCanary install flag, before the server starts.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test so pending answers land and countdowns stop before the next test
        // builds its screens.
        TestApp.endTest();
    }

    /** A logged-in user's settings screen, from MineActivity's settings row. */
    private static MySetUpActivity openSettings(MineActivity mine) {
        // TestApp.next returns null when the click started nothing, so a caller would fail on its
        // first use of the result.
        mine.findViewById(R.id.ll_my_set_up).performClick();
        return TestApp.next(mine);
    }

    /**
     * Waits up to 10 seconds for the row at position to be bound, then clicks its item view. It
     * does not scroll, unlike YinkaoTest.row, so the position must be among the rows laid out
     * first.
     */
    static void clickRow(Activity screen, int listId, final int position) {
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        // idleUntil returns false on timeout, so a row that never appears fails this assertion
        // rather than a null dereference below.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        }, 10000));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Polls the server's copy of the user (ProfileTest.userInfo) until field equals expected, for
     * up to 10 seconds. A missing field, a null value or a failed request throws inside the
     * condition and counts as not yet, so the loop keeps going.
     */
    static void waitFor(final String expected, final String field) {
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                try {
                    return expected.equals(userInfo().get(field).getAsString());
                } catch (Exception e) {
                    return false;
                }
            }
        }, 10000));
    }

    @Test
    public void gradeRowOpensTheGradeChoice() throws Exception {
        // The profile loginAndOpenMine sets up starts at 高中, 2027, 浙江 and 5 questions, which the
        // first assertion of each settings test relies on.
        MySetUpActivity settings = openSettings(ProfileTest.loginAndOpenMine());
        assertEquals("高中", text(settings, R.id.text_setting_grade));
        settings.findViewById(R.id.relative_setting_grade).performClick();
        Activity grade = TestApp.next(settings);
        // The current grade is marked by its check image being visible.
        assertEquals(View.VISIBLE, grade.findViewById(R.id.image_senior).getVisibility());
        grade.findViewById(R.id.rl_junior).performClick();
        // The choice screen closes at once, and the settings row and the home toolbar change
        // before the save is confirmed; waitFor then checks that the server stored nianji.
        assertTrue(grade.isFinishing());
        assertEquals("初中", text(settings, R.id.text_setting_grade));
        assertEquals("初中", text(ProfileTest.main, R.id.toolbar_title));
        waitFor("初中", "nianji");
    }

    @Test
    public void examYearIsSavedWithARenewedToken() throws Exception {
        MySetUpActivity settings = openSettings(ProfileTest.loginAndOpenMine());
        assertEquals("2027", text(settings, R.id.text_setting_year));
        // Expiring tokens before the click makes the save be refused first, so the 2028 that
        // waitFor finds on the server can only come from the request retried with a renewed token.
        server.expireTokens();
        settings.findViewById(R.id.relative_setting_year).performClick();
        Activity year = TestApp.next(settings);
        // Row 3 of the year list is the year 2028, as the next assertions show.
        clickRow(year, R.id.recycle_select_year, 3);
        assertTrue(year.isFinishing());
        assertEquals("2028", text(settings, R.id.text_setting_year));
        // The chosen year is also kept in the static MyApp.nianfen.
        assertEquals("2028", MyApp.nianfen);
        waitFor("2028", "nianfen");
    }

    @Test
    public void provinceIsSavedAndShown() throws Exception {
        MySetUpActivity settings = openSettings(ProfileTest.loginAndOpenMine());
        assertEquals("浙江", text(settings, R.id.text_setting_province));
        settings.findViewById(R.id.relative_setting_province).performClick();
        Activity province = TestApp.next(settings);
        // The province screen reuses the recycle_select_year list id; its row 0 is 北京.
        clickRow(province, R.id.recycle_select_year, 0);
        assertEquals("北京", text(settings, R.id.text_setting_province));
        // Besides the server field, the province is stored in preferences under shengfen.
        assertEquals("北京", PreferencesUtils.getString(settings, "shengfen"));
        waitFor("北京", "shengfen");
    }

    @Test
    public void questionsPerPaperSetTheNextPaper() throws Exception {
        final MySetUpActivity settings = openSettings(ProfileTest.loginAndOpenMine());
        assertEquals("5道", text(settings, R.id.text_setting_practices));
        settings.findViewById(R.id.relative_setting_practices).performClick();
        Activity num = TestApp.next(settings);
        assertEquals(View.VISIBLE, num.findViewById(R.id.image_five).getVisibility());
        num.findViewById(R.id.rl_ten).performClick();
        // Unlike the grade, the count text changes only once the server's answer lands, so it is
        // polled before checking that the screen closed.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return "10道".equals(text(settings, R.id.text_setting_practices));
            }
        }, 10000));
        assertTrue(num.isFinishing());
        // The server keeps the count in textnum, and a paper fetched afterwards reports ten
        // questions.
        assertEquals("10", userInfo().get("textnum").getAsString());
        // The next paper (a daily 文科 paper, as the calendar opens it) has ten questions.
        assertTrue(ProfileTest.post("xuanti", "token=" + MyApp.token + "&type=2&leixing=2&time=1000").contains("第1/10题"));
    }

    @Test
    public void failedSavesAreToldAndTheScreensStay() throws Exception {
        MySetUpActivity settings = openSettings(ProfileTest.loginAndOpenMine());
        // failing is matched as a regex against the request path, so every save to Systemsettings
        // gets an HTTP 500 until endTest clears it.
        TestApp.failing = "Systemsettings";
        settings.findViewById(R.id.relative_setting_grade).performClick();
        TestApp.next(settings).findViewById(R.id.rl_junior).performClick();
        assertTrue(ProfileTest.toasted("网络连接失败"));
        // Resetting toasts keeps the next toasted check from passing on the grade failure's toast.
        ShadowToast.reset();
        settings.findViewById(R.id.relative_setting_province).performClick();
        Activity province = TestApp.next(settings);
        clickRow(province, R.id.recycle_select_year, 0);
        assertTrue(ProfileTest.toasted("网络连接失败"));
        settings.findViewById(R.id.relative_setting_practices).performClick();
        Activity num = TestApp.next(settings);
        num.findViewById(R.id.rl_ten).performClick();
        // Nothing is shown for this failure, so the test only lets answers land for 300 ms, then
        // checks that the count screen stayed open and the row still reads 5道.
        TestApp.settle(300);
        assertFalse(num.isFinishing());
        assertEquals("5道", text(settings, R.id.text_setting_practices));

        // The token renewal that an expired token asks for fails as well.
        settings.findViewById(R.id.relative_setting_province).performClick();
        province = TestApp.next(settings);
        // Waiting for the list to show 北京 before expiring tokens means only the save that follows
        // meets an expired token; its renewal through getToken is then the failing request, and
        // the toast differs from the plain save failures above.
        assertTrue(YinkaoTest.idle(province, "北京"));
        server.expireTokens();
        TestApp.failing = "getToken";
        clickRow(province, R.id.recycle_select_year, 0);
        assertTrue(ProfileTest.toasted("网路访问错误"));
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        MineActivity mine = ProfileTest.loginAndOpenMine();
        MySetUpActivity settings = openSettings(mine);
        // One tap finishes both the settings screen and MineActivity and clears the token, the
        // nickname and the TOKEN preference.
        settings.findViewById(R.id.btn_exit).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(mine.isFinishing());
        assertNull(MyApp.token);
        assertNull(MyApp.nick);
        assertNull(PreferencesUtils.getString(settings, "TOKEN"));
        // ProfileTest.main, the home screen of that login, shows the no_login text, and its
        // my-info row then leads to LoginActivity.
        assertEquals(settings.getString(R.string.no_login), text(ProfileTest.main, R.id.tv_state_login));
        ProfileTest.main.findViewById(R.id.ll_my_info).performClick();
        assertTrue(TestApp.next(ProfileTest.main) instanceof LoginActivity);
    }

    @Test
    public void aboutShowsVersionChecksUpdatesAndOpensItsPages() throws Exception {
        MySetUpActivity settings = openSettings(ProfileTest.loginAndOpenMine());
        settings.findViewById(R.id.relative_setting_about).performClick();
        AboutBlueBookActivity about = TestApp.next(settings);
        assertEquals("版本号：V1.0", text(about, R.id.text_version));

        about.findViewById(R.id.relative_setting_version).performClick();
        assertTrue(ProfileTest.toasted("已是最新版本"));

        // Both pages live under the url_error root, where the server answers them.
        String[][] rows = {{"" + R.id.relative_setting_function, "功能介绍", "introduce.html", "练习日历"},
                {"" + R.id.relative_setting_question, "常见问题", "CommonProblem.html", "忘记密码怎么办"}};
        // Each row holds a view id, written as a string so all four cells fit one String array,
        // then the expected title, page file and a text the page contains; Integer.parseInt turns
        // the id back.
        for (String[] row : rows) {
            about.findViewById(Integer.parseInt(row[0])).performClick();
            Activity page = TestApp.next(about);
            assertEquals(row[1], text(page, R.id.text_toolbar_title));
            String url = PracticeTest.url(page);
            // The page url is the url_error string followed by app/xiaolanshu/h5/ and the file
            // name, and PracticeTest.page fetches it to check its content.
            assertEquals(about.getString(R.string.url_error) + "app/xiaolanshu/h5/" + row[2], url);
            assertTrue(PracticeTest.page(url, null).contains(row[3]));
            // The back frame finishes the page screen, so the next pass starts from the about
            // screen again.
            page.findViewById(R.id.fl_back).performClick();
            assertTrue(page.isFinishing());
        }

        about.findViewById(R.id.image_setting_tel).performClick();
        // The phone icon opens a confirmation dialog, and its OK button asks to start a call.
        assertEquals("是否拨打：400-000-0000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The call request is only read as an intent here, not started through TestApp.next; its
        // data must be the tel: uri of the shown number.
        Intent call = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void announcementsAndAdviceOpenAndClose() throws Exception {
        MineActivity mine = ProfileTest.loginAndOpenMine();
        // rows and titles are parallel: the row at index i opens the screen whose toolbar title is
        // titles[i].
        int[] rows = {R.id.ll_my_announcement, R.id.ll_my_adviceic};
        String[] titles = {"公告通知", "建议反馈"};
        for (int i = 0; i < 2; i++) {
            mine.findViewById(rows[i]).performClick();
            Activity screen = TestApp.next(mine);
            assertEquals(titles[i], text(screen, R.id.text_toolbar_title));
            screen.findViewById(R.id.fl_back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void crashHandlerLogsTheExceptionAndHandsItOn() throws Exception {
        // App setup already made CrashHandler's single instance the default uncaught exception
        // handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        final Throwable[] handedOn = new Throwable[1];
        // A recording handler replaces it, and init runs afterwards, so CrashHandler takes the
        // recorder as the handler it hands exceptions on to and becomes the default again.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crashing.start();
        // join returns once the thread has died, which is after the default handler ran on that
        // thread, so handedOn is set by then.
        crashing.join();
        assertEquals("boom", handedOn[0].getMessage());
        File[] logs = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
        // Exactly one file is expected in the files directory: the crash log, named crash-...,
        // whose UTF-8 text includes the exception's class and message.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("crash-"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
    }
}
