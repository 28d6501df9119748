/*
 * Drives the practice tab end to end under Robolectric against one local ApiServer per class. Each
 * test logs in a freshly registered user, opens the tab from MainActivity, then walks the subject,
 * textbook and knowledge-point screens, the answer card and the result. The WebView's pages and
 * answers are fetched and posted straight to the server over HTTP, using the url the WebView last
 * loaded. Error paths are driven by setting TestApp.failing to a pattern of request paths to fail,
 * or by expiring every token so each request must renew first. The static helpers at the end are
 * package-visible so other test classes reuse them.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvator.bluebook.activity.AnswerCardActivity;
import com.cyvator.bluebook.activity.ContainerActivity;
import com.cyvator.bluebook.activity.ExecticeDetailActivity;
import com.cyvator.bluebook.activity.ExerciseActivity;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.activity.ResultActivity;
import com.cyvator.bluebook.activity.ResultDetailActivity;
import com.cyvator.bluebook.activity.SelectChildrenSubjectActivity;
import com.cyvator.bluebook.activity.SelectFatherSubjectActivity;
import com.cyvator.bluebook.activity.TecherDetailActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer;

import static com.cyvator.bluebook.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 练习 tab: from a subject to a graded paper, the textbook choice, token renewal on the way. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * One server for the whole class, stopped in stopServer, so every test shares its accounts and
     * stored state.
     */
    private static ApiServer server;
    /**
     * Counter behind the phone numbers logIn registers; static so no two logins in a run reuse a
     * number.
     */
    private static int phones;

    @BeforeClass
    public static void startServer() {
        // endTest also runs here, as in tearDown, so the first test starts from the same state as
        // later ones.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    /** MyApp.onCreate installs LeakCanary, which refuses a second install in this JVM; each test makes a new MyApp. */
    @After
    public void tearDown() {
        TestApp.endTest();
    }


    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void subjectToGradedPaper() throws Exception {
        MainActivity main = logIn();
        ContainerActivity tab = tab(main, R.id.radio_btn_lianxi);
        RecyclerView subjects = (RecyclerView) tab.findViewById(R.id.recycler_pince);
        waitRows(subjects, 7);
        // The one-time tip over iv_mine shows after its delay, and only on the first visit.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(TestApp.screenText(tab).contains("点击头像进入个人中心"));
        // The tip records its first showing as Content=1 in preferences; the last lines of this
        // test rely on that to see it stay hidden.
        assertEquals(1, PreferencesUtils.getInt(tab, "Content", 0));
        // A new user has no practice yet, so the record line is not visible.
        assertFalse(tab.findViewById(R.id.text_pince_record).getVisibility() == View.VISIBLE);

        // 数学 without a textbook: edition → course → the knowledge-point tree.
        tap(subjects, 1);
        // With no textbook chosen, ExerciseActivity opens the edition list itself; waitNext polls
        // for that start instead of reading it at once.
        ExerciseActivity exercise = TestApp.next(tab);
        Activity editions = waitNext(exercise);
        assertTrue(editions instanceof SelectFatherSubjectActivity);
        tap((RecyclerView) editions.findViewById(R.id.recycle_select_year), 0);
        SelectChildrenSubjectActivity courses = TestApp.next(editions);
        tap((RecyclerView) courses.findViewById(R.id.recycle_select_year), 0);
        waitText(exercise, "人教A版 必修一");
        // Choosing a course finishes both pickers, returning straight to the exercise screen.
        assertTrue(courses.isFinishing() && editions.isFinishing());

        // The point 集合 opens a paper of its four questions (the default paper holds five).
        ExecticeDetailActivity detail = openPoint(exercise, 0, 0);
        String url = url(detail);
        // The paper url carries the session token, the point id and a time value that answer()
        // later reads back.
        assertTrue(url, url.contains("xuanti?token=" + MyApp.token + "&zsd=1002&type=2&leixing=1&time="));
        assertTrue(page(url, null).contains("集合 第1/4题"));
        // Three of four answered: question 4 stays empty, which the card and the review check
        // below.
        answer(url, 1, "B");
        answer(url, 2, "D");
        answer(url, 3, "B");
        // Extra parameters go to the server along with the page url; here question 1 is marked as
        // a favourite and the reply shows the undo label.
        assertTrue(page(url, "&n=1&fav=1").contains("取消收藏"));

        // The page's answer-card link: three of four cells answered; a cell reopens its question.
        AnswerCardActivity card = card(detail);
        RecyclerView cells = (RecyclerView) card.findViewById(R.id.recycler_answer);
        waitRows(cells, 4);
        assertEquals("集合", ((TextView) card.findViewById(R.id.text_answer_title)).getText().toString());
        // Cell 2 shows as answered and cell 3 does not.
        assertTrue(cells.findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertFalse(cells.findViewHolderForAdapterPosition(3).itemView.isSelected());
        RecyclerView.ViewHolder answered = cells.findViewHolderForAdapterPosition(2);
        // Rebinding the answered holder at position 3 must clear its selection, so the adapter has
        // to reset the flag on every bind, not only set it.
        cells.getAdapter().onBindViewHolder(answered, 3);
        assertFalse(answered.itemView.isSelected());
        // Tapping a cell finishes both the paper and the card and opens a new paper at that
        // question; cell positions start at 0, so position 3 gives n=4.
        tap(cells, 3);
        assertTrue(detail.isFinishing() && card.isFinishing());
        detail = TestApp.next(card);
        assertTrue(url(detail).endsWith("&n=4"));

        // tv_answer opens the card too; submit grades 2 right of 4.
        detail.findViewById(R.id.tv_answer).performClick();
        card = TestApp.next(detail);
        ResultActivity result = submit(card);
        waitText(result, "题目数量： 4 题");
        // 2 right of 4 is 50 percent on the round bar, read by reflection from its progress field.
        assertEquals(50, (int) ReflectionHelpers.getField(result.findViewById(R.id.roundProgressBar), "progress"));
        assertTrue(TestApp.screenText(result).contains("共4道题,答对2道"));
        // Time used counts from the paper's start: seconds here, not days.
        String used = ((TextView) result.findViewById(R.id.text_result_alltimes)).getText().toString().replace("总体用时：", "");
        assertFalse(used, used.contains("天") || used.contains("时"));
        // A cell of the answer sheet opens that question's analysis over the result.
        tap((RecyclerView) result.findViewById(R.id.recycler_record), 3);
        ResultDetailActivity review = TestApp.next(result);
        // Row 3 is question 4, the one left unanswered.
        assertTrue(page(url(review), null).contains("你的答案：未作答"));
        assertFalse(result.isFinishing());
        // The tab counts the 3 answers posted, not the 4 questions.
        waitText(tab, "今天已练习 3 道题");
        // 4 questions with 2 right leave 2 wrong, so the unanswered question counts as wrong.
        assertTrue(api("The_wrong_question", "").contains("\"num\":2"));

        // The teacher card, the review and a new paper of the same point.
        waitText(result, "李华老师");
        result.findViewById(R.id.ll_mingshi).performClick();
        assertTrue(TestApp.next(result) instanceof TecherDetailActivity);
        result.findViewById(R.id.text_result_commint).performClick();
        review = TestApp.next(result);
        assertTrue(page(url(review), null).contains("共4题，答对2题"));
        // Continue finishes the result and opens a new paper on the same point, back at question
        // 1.
        result.findViewById(R.id.text_result_continue).performClick();
        detail = TestApp.next(result);
        assertTrue(result.isFinishing());
        assertTrue(page(url(detail), null).contains("集合 第1/4题"));

        // Back asks first: 取消 stays, 退出 leaves.
        detail.onBackPressed();
        dialogButton(R.id.btn_cancel);
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        dialogButton(R.id.btn_ok);
        assertTrue(detail.isFinishing());

        // Second visit: the Content flag stored above keeps the tip from showing again.
        ContainerActivity again = tab(main, R.id.radio_btn_lianxi);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(TestApp.screenText(again).contains("点击头像进入个人中心"));
    }

    @Test
    public void chosenTextbookChangesAndRefusedTokensRenew() throws Exception {
        MainActivity main = logIn();
        // Stores a textbook choice on the server first, so the tab opens straight onto that
        // textbook with no picker.
        api("behavior", "&knowledge=103&kemu=2");
        ContainerActivity tab = tab(main, R.id.radio_btn_lianxi);
        tap((RecyclerView) tab.findViewById(R.id.recycler_pince), 1);
        ExerciseActivity exercise = TestApp.next(tab);
        waitText(exercise, "北师大版 必修一");
        assertTrue(TestApp.screenText(exercise).contains("函数"));

        // text_setting reopens the choice on the current textbook; each refused token is renewed.
        server.expireTokens();
        exercise.findViewById(R.id.text_setting).performClick();
        Activity editions = waitNext(exercise);
        RecyclerView rows = (RecyclerView) editions.findViewById(R.id.recycle_select_year);
        waitRows(rows, 2);
        // Row 1 carries the selected mark, matching the textbook stored through behavior.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_selected).getVisibility());
        tap(rows, 0);
        Activity courses = TestApp.next(editions);
        // Tokens expire again between steps, so saving the course must renew its token too.
        server.expireTokens();
        tap((RecyclerView) courses.findViewById(R.id.recycle_select_year), 1);
        waitText(exercise, "人教A版 必修二");
        assertTrue(TestApp.screenText(exercise).contains("立体几何初步"));

        ExecticeDetailActivity detail = openPoint(exercise, 0, 0);
        String url = url(detail);
        assertTrue(page(url, null).contains("空间几何体 第1/2题"));
        answer(url, 1, "B");
        // Expiring before the card and again before submit makes both the card's load and the
        // submit renew their token.
        server.expireTokens();
        AnswerCardActivity card = card(detail);
        server.expireTokens();
        ResultActivity result = submit(card);
        waitText(result, "题目数量： 2 题");
        // 1 right of 2 is again 50 percent.
        assertEquals(50, (int) ReflectionHelpers.getField(result.findViewById(R.id.roundProgressBar), "progress"));
        waitText(result, "李华老师");
    }

    @Test
    public void failingServerOrRefusedTokenLeavesExerciseAndCoursesUsable() throws Exception {
        MainActivity main = logIn();
        ContainerActivity tab = tab(main, R.id.radio_btn_lianxi);
        RecyclerView subjects = (RecyclerView) tab.findViewById(R.id.recycler_pince);
        waitRows(subjects, 7);
        // Only the exercise load fails; the screen still opens and reports it with a toast.
        TestApp.failing = "Test_exercise";
        tap(subjects, 1);
        ExerciseActivity exercise = TestApp.next(tab);
        awaitToast("网络连接失败");

        // A renewal the server refuses (it knows no such user) closes the spinner with its message.
        String phone = MyApp.phone;
        TestApp.failing = null;
        // A phone the server never registered makes getToken refuse the renewal.
        MyApp.phone = "10000000000";
        server.expireTokens();
        tap(subjects, 1);
        ExerciseActivity refused = TestApp.next(tab);
        awaitToast("用户不存在，请先登录");
        // The loading dialog, read by its field name, must be closed after the refusal.
        assertFalse(ReflectionHelpers.<Dialog>getField(refused, "logdingDialog").isShowing());

        // The course choice stays open when saving it fails, or its token renewal does.
        MyApp.phone = phone;
        exercise.findViewById(R.id.text_setting).performClick();
        Activity editions = waitNext(exercise);
        tap((RecyclerView) editions.findViewById(R.id.recycle_select_year), 0);
        SelectChildrenSubjectActivity courses = TestApp.next(editions);
        // Saving the course through behavior fails first; then, with tokens expired, the renewal
        // itself fails. Each failure shows its own toast.
        TestApp.failing = "behavior";
        tap((RecyclerView) courses.findViewById(R.id.recycle_select_year), 0);
        awaitToast("网络访问失败");
        server.expireTokens();
        TestApp.failing = "getToken";
        tap((RecyclerView) courses.findViewById(R.id.recycle_select_year), 0);
        awaitToast("网路访问错误");
        assertFalse(courses.isFinishing());
    }

    @Test
    public void failingServerLeavesCardAndResultUsable() throws Exception {
        logIn();
        // The app's own network_error text, which the later toasts must equal.
        String error = RuntimeEnvironment.getApplication().getString(R.string.network_error);
        TestApp.failing = "datika";
        // Built with no intent, the card loads at once and fails on datika.
        Robolectric.buildActivity(AnswerCardActivity.class).setup();
        awaitToast("网络请求失败");
        // Next, the card's token renewal fails instead of its load.
        server.expireTokens();
        TestApp.failing = "getToken";
        Robolectric.buildActivity(AnswerCardActivity.class).setup();
        awaitToast(error);

        // A failed submit gives no next paper: continue leaves the practice state alone.
        TestApp.failing = "tijiaoShijuan";
        ShadowToast.reset();
        // A known start time; the check after continue proves a failed submit leaves it untouched.
        MyApp.timestmap = System.currentTimeMillis() / 1000;
        long time = MyApp.timestmap;
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        awaitToast(error);
        result.findViewById(R.id.text_result_continue).performClick();
        assertNull(Shadows.shadowOf(result).getNextStartedActivity());
        assertEquals(time, MyApp.timestmap);

        // The teacher's answer lands after the user has left the result.
        TestApp.failing = null;
        // create() starts the result's requests and destroy() follows at once, so the replies
        // reach a destroyed screen.
        Robolectric.buildActivity(ResultActivity.class).create().destroy();
        TestApp.landed();
    }

    @Test
    public void failuresShowTheirMessageAndCloseTheLoadingDialog() throws Exception {
        MainActivity main = logIn();
        // Left before the first visit's tip shows.
        main.findViewById(R.id.radio_btn_lianxi).performClick();
        // The container runs its whole lifecycle before the tip's delay passes; idling past the
        // delay must then do nothing to the destroyed screen.
        Robolectric.buildActivity(ContainerActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).create().start().resume().pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestApp.settle(500);
        // Every request fails, so the tab's first load reports network_error.
        TestApp.failing = ".*";
        tab(main, R.id.radio_btn_lianxi);
        assertTrue(YinkaoTest.failed(main.getString(R.string.network_error)));
        // Only renewal fails, with tokens expired, which gives a different message.
        TestApp.failing = "getToken";
        server.expireTokens();
        tab(main, R.id.radio_btn_lianxi);
        assertTrue(YinkaoTest.failed("网络错误"));
    }

    // ------------------------------------------------------------------ shared with CalendarTest

    /** A new user, registered and profiled on the server; the session the app keeps after login. */
    static MainActivity logIn() throws Exception {
        // The number is 139 plus eight zero-padded digits, so the first call in a run registers
        // 13900000001.
        String phone = "139" + String.format("%08d", ++phones);
        post("registe", "phone=" + phone + "&password=MTIzNDU2%0A&from=sbb");
        // getToken answers JSON holding the session token used for every later call.
        String token = new JsonParser().parse(post("getToken", "platform_id=1&user=" + phone + "&from=sbb"))
                .getAsJsonObject().get("token").getAsString();
        // The name is URL-encoded because it is not ASCII; the profile is completed on the server
        // before the app starts.
        post("saveUserInfo", "token=" + token + "&grade=1&year=2027&city=1&name=" + URLEncoder.encode("小明", "UTF-8"));
        // A bare activity, never set up, used only as a Context for preferences.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // Both flags are stored before MainActivity is built, so they are in place when it starts.
        PreferencesUtils.putBoolean(app, "ISFIRST", true);
        PreferencesUtils.putBoolean(app, "isComplete", true);
        // The session lives in MyApp's static fields, so logIn sets them directly instead of using
        // the login screen.
        MyApp.token = token;
        MyApp.phone = phone;
        MyApp.nick = "小明";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 10 seconds for MyApp.rtime to be set before handing back the home screen.
        TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                return MyApp.rtime != null;
            }
        }, 10000);
        return main;
    }

    /** Taps a home-screen button that opens ContainerActivity on its tab. */
    static ContainerActivity tab(MainActivity main, int button) {
        main.findViewById(button).performClick();
        return TestApp.next(main);
    }

    static String post(String path, String form) throws Exception {
        // root() ends where the path begins, so path is a bare endpoint name such as "registe".
        HttpURLConnection c = (HttpURLConnection) new URL(root() + path).openConnection();
        // With a null form no body is written, and HttpURLConnection then sends a GET.
        if (form != null) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        // Reads the whole reply as UTF-8; getInputStream throws on an error status, which fails
        // the test.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toString("UTF-8");
    }

    /** A JSON endpoint with the session's token. */
    static String api(String path, String form) throws Exception {
        // form is appended right after the token, so it must begin with "&", as in
        // "&knowledge=103&kemu=2"; an empty form sends only the token.
        return post(path, "token=" + MyApp.token + form);
    }

    static String root() {
        // The base url comes from the url_root resource, so all paths are relative to it.
        return RuntimeEnvironment.getApplication().getString(R.string.url_root);
    }

    /** The page at url (as the WebView would load it, plus extra parameters). */
    static String page(String url, String extra) throws Exception {
        // url must start with root(): the root is cut off because post adds it back, and extra
        // parameters are appended to what remains.
        return post(url.substring(root().length()) + (extra == null ? "" : extra), null);
    }

    /** Posts the page's answer form for question n. */
    static void answer(String url, int n, String letter) throws Exception {
        // Takes the token and the time value from the paper url, so the answer goes with that
        // paper's token and time.
        Matcher m = Pattern.compile("token=([^&]*).*&time=(\\d+)").matcher(url);
        assertTrue(m.find());
        post("xuanti", "token=" + m.group(1) + "&time=" + m.group(2) + "&n=" + n + "&answer=" + letter);
    }

    static String url(Activity webActivity) {
        // The WebView is the first child of frame_webview; the shadow's last loaded url records
        // what loadUrl was given.
        WebView web = (WebView) ((FrameLayout) webActivity.findViewById(R.id.frame_webview)).getChildAt(0);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    /** The page's answer-card link calls the interface the activity registered as "test". */
    static AnswerCardActivity card(ExecticeDetailActivity detail) {
        WebView web = (WebView) ((FrameLayout) detail.findViewById(R.id.frame_webview)).getChildAt(0);
        ((ExecticeDetailActivity) Shadows.shadowOf(web).getJavascriptInterface("test")).openNewActivity();
        return TestApp.next(detail);
    }

    /** Submits the card through its confirm dialog. */
    static ResultActivity submit(AnswerCardActivity card) {
        // The card must show its rows before submit, so the helper waits for at least one.
        waitRows((RecyclerView) card.findViewById(R.id.recycler_answer), 1);
        card.findViewById(R.id.btn_commint_answer).performClick();
        dialogButton(R.id.btn_ok);
        return TestApp.next(card);
    }

    static void dialogButton(int id) {
        // The confirm dialog is the latest one shown; id picks its cancel or ok button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** Opens a knowledge point of the tree (child < 0: the chapter itself). */
    static ExecticeDetailActivity openPoint(ExerciseActivity exercise, int group, int child) {
        ExpandableListView tree = (ExpandableListView) exercise.findViewById(R.id.main_expandablelistview);
        // The group is expanded and laid out first, so its child rows exist as views before one is
        // looked up.
        tree.expandGroup(group);
        layout();
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // getChildAt counts from the first visible row, so the flat list position is shifted by
        // getFirstVisiblePosition.
        View row = tree.getChildAt(tree.getFlatListPosition(packed) - tree.getFirstVisiblePosition());
        // A negative child clicks the chapter header's button; any other value clicks the child
        // row's button.
        row.findViewById(child < 0 ? R.id.image_header_click : R.id.image_children_click).performClick();
        return TestApp.next(exercise);
    }

    /** Lets the views lay out (frames run as the clock moves). */
    static void layout() {
        // 50 ms of main-looper time lets frames and posted work run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void tap(RecyclerView list, int position) {
        // Waits for position + 1 rows, so the holder at position is bound before the click.
        waitRows(list, position + 1);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Waits until the list shows at least n rows. */
    static void waitRows(final RecyclerView list, final int n) {
        assertTrue("rows: " + n, TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                // Advances the looper 20 ms on each check so layout runs while polling; a count
                // alone is not enough, the holder itself must exist.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return list.getAdapter().getItemCount() >= n && list.findViewHolderForAdapterPosition(n - 1) != null;
            }
        }, 10000));
    }

    static void waitText(final Activity activity, final String text) {
        assertTrue(text + " in:\n" + TestApp.screenText(activity), TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                // Non-breaking spaces become plain ones, so expected text can be written with
                // normal spaces.
                return TestApp.screenText(activity).replace('\u00a0', ' ').contains(text);
            }
        }, 10000));
    }

    static <T extends Activity> T waitNext(final Activity from) {
        // A one-slot array lets the anonymous Condition hand back the activity it found.
        final Object[] next = new Object[1];
        TestApp.idleUntil(new TestApp.Condition() {
            @Override
            public boolean met() {
                next[0] = TestApp.next(from);
                return next[0] != null;
            }
        }, 10000);
        // idleUntil's result is ignored here; this null check reports the timeout.
        assertNotNull(next[0]);
        @SuppressWarnings("unchecked") T t = (T) next[0];
        return t;
    }
}
