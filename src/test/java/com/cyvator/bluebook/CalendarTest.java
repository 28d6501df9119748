/*
 * Exercises the 日历 tab of ContainerActivity against a local ApiServer started once for the class,
 * on a fixed 360x640 dp screen so every teacher row lays out. The main test logs in, lets the
 * month load and checks which days are enabled. It then opens a teacher page and taps today to set
 * MyApp.historytime. Finally it answers the day's two papers through PracticeTest's web helpers
 * and checks that only the all-right paper puts a DotSpan dot on the day's cell. Day cells are
 * found by walking the view tree for DayView instances whose date equals the wanted CalendarDay.
 * Other tests cover logged-out entries, failing endpoints and a screen destroyed while its records
 * are processed.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvator.bluebook.activity.ContainerActivity;
import com.cyvator.bluebook.activity.CourseDetailActivity;
import com.cyvator.bluebook.activity.ExecticeDetailActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.activity.NewHistoryResultActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import materialcalendarview.spans.DotSpan;
import server.ApiServer;

import static com.cyvator.bluebook.PracticeTest.tap;
import static com.cyvator.bluebook.PracticeTest.waitRows;
import static com.cyvator.bluebook.PracticeTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 日历 tab: the practice calendar, its daily papers and the weekly teachers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        TestApp.endTest();
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.endTest();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void submittedDailyPaperLightsItsDayAndReopensAsResult() throws Exception {
        MainActivity main = PracticeTest.logIn();
        // Cleared so the wait below passes only once the calendar's month load has set it.
        MyApp.historytime = 0;
        ContainerActivity tab = PracticeTest.tab(main, R.id.image_calendar);
        waitText(tab, "今日距高考还有");
        // The month's records (none yet) select today.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                return MyApp.historytime > 0;
            }
        }, 10000));
        // Days before registration and after today are disabled.
        Calendar day = Calendar.getInstance();
        assertTrue(dayView(tab, day).isEnabled());
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(dayView(tab, day).isEnabled());
        day.add(Calendar.DAY_OF_MONTH, -2);
        assertFalse(dayView(tab, day).isEnabled());

        // The weekly teachers and their pages.
        RecyclerView teachers = (RecyclerView) tab.findViewById(R.id.recycler_tuijian);
        waitText(tab, "本周推荐：李华老师讲函数单调性");
        // Every row lays out at the launcher's size, none hidden inside the list.
        assertEquals(3, teachers.getChildCount());
        tap(teachers, 1);
        CourseDetailActivity teacher = TestApp.next(tab);
        assertTrue(PracticeTest.url(teacher).endsWith("page/week/2"));

        // A tapped day sets the entries: its daily papers are keyed by that day.
        Calendar today = Calendar.getInstance();
        dayView(tab, today).performClick();
        // historytime holds seconds at local midnight of the tapped day, so the Calendar is zeroed
        // to midnight and its millis divided by 1000 before comparing.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTimeInMillis() / 1000, MyApp.historytime);

        // 理科 left unanswered: a practice day, not lit.
        tab.findViewById(R.id.text_like).performClick();
        ExecticeDetailActivity detail = TestApp.next(tab);
        assertTrue(PracticeTest.page(PracticeTest.url(detail), null).contains("理科每日一练 第1/5题"));
        // The 理科 link carries leixing=3 and historytime unchanged as its time.
        assertTrue(PracticeTest.url(detail).endsWith("&type=2&leixing=3&time=" + MyApp.historytime));
        PracticeTest.submit(PracticeTest.card(detail));
        waitText(tab, "您已坚持专项练习1天");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.image_like).getVisibility());
        assertFalse(lit(tab, today));

        // 文科 answered right: the day lights.
        tab.findViewById(R.id.text_wenke).performClick();
        detail = TestApp.next(tab);
        String url = PracticeTest.url(detail);
        // The 文科 link's time is checked as the day's midnight in seconds plus 2, not as
        // historytime itself.
        assertTrue(url.endsWith("&type=2&leixing=2&time=" + (today.getTimeInMillis() / 1000 + 2)));
        answerAllRight(url);
        PracticeTest.submit(PracticeTest.card(detail));
        waitDot(tab, today);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.image_wenke).getVisibility());

        // Each entry of that day reopens its result.
        tab.findViewById(R.id.text_wenke).performClick();
        NewHistoryResultActivity result = TestApp.next(tab);
        waitText(result, "练习科目： 文科综合");
        // The result's progress bar is read through its "progress" field by reflection and must be
        // 100 for the all-right paper.
        assertEquals(100, (int) ReflectionHelpers.getField(result.findViewById(R.id.roundProgressBar), "progress"));
        tab.findViewById(R.id.text_like).performClick();
        result = TestApp.next(tab);
        waitText(result, "练习科目： 理科综合");

        // A refused token is renewed and the calendar and the teachers load again.
        server.expireTokens();
        String old = MyApp.token;
        ContainerActivity again = PracticeTest.tab(main, R.id.image_calendar);
        waitText(again, "您已坚持专项练习1天");
        waitRows((RecyclerView) again.findViewById(R.id.recycler_tuijian), 3);
        waitDot(again, today);
        assertFalse(old.equals(MyApp.token));
    }

    @Test
    public void loggedOutEntriesOpenLogin() {
        // A bare activity serves only as a Context to write "ISFIRST" before MainActivity is
        // built; nobody logs in, so each entry below must lead to LoginActivity.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        PreferencesUtils.putBoolean(app, "ISFIRST", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContainerActivity tab = PracticeTest.tab(main, R.id.image_calendar);
        tab.findViewById(R.id.text_wenke).performClick();
        assertTrue(TestApp.next(tab) instanceof LoginActivity);
        tab.findViewById(R.id.text_like).performClick();
        assertTrue(TestApp.next(tab) instanceof LoginActivity);
        waitText(tab, "本周推荐：王明老师谈作文审题");
        tap((RecyclerView) tab.findViewById(R.id.recycler_tuijian), 0);
        assertTrue(TestApp.next(tab) instanceof LoginActivity);
    }

    @Test
    public void failuresAndALeftScreenDoNotStopTheApp() throws Exception {
        MainActivity main = PracticeTest.logIn();
        // With every endpoint failing the tab shows exactly two toasts; ShadowToast.reset zeroes
        // the count before the renewal-failure case.
        TestApp.failing = ".*";
        PracticeTest.tab(main, R.id.image_calendar);
        toasts(2);
        ShadowToast.reset();
        server.expireTokens();
        TestApp.failing = "getToken";
        PracticeTest.tab(main, R.id.image_calendar);
        toasts(2);
        assertEquals("网路访问错误", ShadowToast.getTextOfLatestToast());

        // The month's records land, and the screen is left while they are turned into calendar days.
        TestApp.failing = null;
        // Fetches a fresh token straight from the API, outside the app, for the calls below.
        MyApp.token = new JsonParser().parse(PracticeTest.post("getToken", "platform_id=1&from=sbb&user=" + MyApp.phone))
                .getAsJsonObject().get("token").getAsString();
        String time = "" + System.currentTimeMillis() / 1000;
        // Picks and submits one paper through the API with the current time, so the month's
        // records hold one practice day before the tab opens.
        PracticeTest.api("xuanti", "&type=2&leixing=2&time=" + time);
        PracticeTest.api("tijiaoShijuan", "&timestamp=" + time);
        main.findViewById(R.id.image_calendar).performClick();
        ActivityController<ContainerActivity> tab;
        synchronized (server) {
            tab = Robolectric.buildActivity(ContainerActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        }
        TextView days = (TextView) tab.get().findViewById(R.id.text_practice_days);
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        // Runs the main looper one task at a time, sleeping 20 ms whenever it is idle, and stops
        // as soon as the day count shows 1天 or 10 s pass; stopping there leaves later tasks still
        // queued when destroy runs.
        while (!days.getText().toString().contains("1天") && System.currentTimeMillis() < deadline) {
            if (looper.isIdle()) Thread.sleep(20);
            else looper.runOneTask();
        }
        assertTrue(days.getText().toString().contains("1天"));
        tab.destroy();
        // Lets leftover work run against the destroyed screen; the test passes only if nothing it
        // does throws.
        TestApp.settle(500);
    }

    /** Answers each question of the page with its right answer (from the server's seed). */
    private static void answerAllRight(String url) throws Exception {
        // Maps each seeded stem, escaped the way the page prints it, to its answer; & is replaced
        // first so the & of later entities is not escaped again, e.g. a<b & c becomes a&lt;b &amp;
        // c.
        Map<String, String> answers = new HashMap<>();
        for (JsonElement q : new JsonParser().parse(new FileReader("stubs/server/seed.json")).getAsJsonObject().getAsJsonArray("questions")) {
            JsonObject o = q.getAsJsonObject();
            answers.put(o.get("stem").getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;"), o.get("answer").getAsString());
        }
        // The question count N is read from the first page's 第1/N题 marker.
        Matcher size = Pattern.compile("第1/(\\d+)题").matcher(PracticeTest.page(url, null));
        assertTrue(size.find());
        for (int n = 1; n <= Integer.parseInt(size.group(1)); n++) {
            // Takes the stem from between the </p><p> after question n's heading and the following
            // <form>, matched lazily, then answers with the seed's answer for that stem.
            Matcher stem = Pattern.compile("题 · [^<]*</p><p>(.*?)</p><form").matcher(PracticeTest.page(url, "&n=" + n));
            assertTrue(stem.find());
            PracticeTest.answer(url, n, answers.get(stem.group(1)));
        }
    }

    private static void toasts(final int n) {
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                // Requires exactly n toasts, so passing n before a check leaves the condition
                // false until the 10 s timeout.
                return ShadowToast.shownToastCount() == n;
            }
        }, 10000));
    }

    /** The calendar's cell of that day. */
    private static TextView dayView(Activity activity, Calendar day) {
        // Lays the views out first so the calendar's day cells exist to be searched.
        PracticeTest.layout();
        return find(activity.findViewById(R.id.calendarView), com.prolificinteractive.materialcalendarview.CalendarDay.from(day));
    }

    /**
     * Depth-first search for a view whose class is named DayView and whose getDate, called by
     * reflection, equals day; returns the first match in child order, or null.
     */
    private static TextView find(View view, Object day) {
        if (view.getClass().getSimpleName().equals("DayView") && day.equals(ReflectionHelpers.callInstanceMethod(view, "getDate"))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the day's cell carries the lit mark. */
    private static boolean lit(Activity activity, Calendar day) {
        CharSequence text = dayView(activity, day).getText();
        // A cell counts as lit when its text is Spanned and carries at least one DotSpan over its
        // length.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
    }

    private static void waitDot(final Activity activity, final Calendar day) {
        // Waits up to 10 s for the dot to appear on that day's cell.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                return lit(activity, day);
            }
        }, 10000));
    }
}
