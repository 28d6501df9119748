/*
 * Exercises the favourites list, the wrong-question book and the practice history opened from the
 * profile screen, against one local ApiServer per class. takePaper posts the same form requests
 * the practice page sends, so the server holds a finished paper before a list is opened; the lists
 * then load from the server and are checked row by row. row, shows and cell wait through
 * TestApp.idleUntil with a ten-second limit, and loadedUrl strips the server root so a page's URL
 * can be posted back to read what its WebView would show. Several tests expire tokens or set
 * TestApp.failing to drive the renewal and error paths, and one adds a temporary /myTest handler
 * to the server's HttpServer.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvator.bluebook.activity.ExecticeDetailActivity;
import com.cyvator.bluebook.activity.MineActivity;
import com.cyvator.bluebook.activity.MyCollectDetailActivity;
import com.cyvator.bluebook.activity.MyNewHistoryActivity;
import com.cyvator.bluebook.activity.MyWrongDetailActivity;
import com.cyvator.bluebook.activity.NewHistoryResultActivity;
import com.cyvator.bluebook.activity.ResultDetailActivity;
import com.cyvator.bluebook.activity.TecherDetailActivity;
import com.cyvator.bluebook.global.MyApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import server.ApiServer;

import static com.cyvator.bluebook.ProfileTest.post;
import static com.cyvator.bluebook.ProfileTest.text;
import static com.cyvator.bluebook.ProfileTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Favourites, the wrong-question book and the practice history, on papers the test takes first. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * One server for the class; its data, such as papers, favourites and wrong questions, carries
     * over from test to test.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before the server starts too, so the first test begins from the state the @After
        // hook leaves for the others.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.endTest();
    }

    /**
     * Takes a paper on knowledge point 集合 (1002: four 数学 questions, answers B D A B) as the xuanti
     * page's forms do, marks its first question as a favourite, and submits it 65 s after its start
     * as the answer card does (tijiaoShijuan). It starts two minutes ago, so a paper the test opens
     * next gets a start time (the server's key for a paper) of its own.
     */
    static void takePaper(String... answers) throws Exception {
        // With end_time 65 s after this start, the result later shows a total time of 1 minute 5
        // seconds. The answers B A A A against the key B D A B get questions 1 and 3 right, giving
        // the 2 correct and 2 wrong that the lists show.
        long time = System.currentTimeMillis() / 1000 - 120;
        String page = "token=" + MyApp.token + "&time=" + time;
        post("xuanti", page + "&zsd=1002&type=2&leixing=1");
        // Question numbers start at 1, so n reads answers[n - 1]; with takePaper("B") only
        // question 1 is answered.
        for (int n = 1; n <= answers.length; n++) post("xuanti", page + "&n=" + n + "&answer=" + answers[n - 1]);
        // This favourite is the single entry the favourites list counts.
        post("xuanti", page + "&n=1&fav=1");
        // The submit form names the start time timestamp, not time as the xuanti forms do.
        post("tijiaoShijuan", "token=" + MyApp.token + "&timestamp=" + time + "&end_time=" + (time + 65));
    }

    /**
     * Asserts that within 10 s the list is visible and has a holder laid out at the position;
     * findViewHolderForAdapterPosition gives null until then, so the holder returned is never
     * null.
     */
    static RecyclerView.ViewHolder row(Activity screen, int listId, final int position) {
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(position) != null;
            }
        }, 10000));
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Used for empty-state buttons, which only appear once a load has finished.
     */
    static void shows(final Activity screen, final int id) {
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return screen.findViewById(id).getVisibility() == View.VISIBLE;
            }
        }, 10000));
    }

    /** The page's path and query, as the test requests it from the server. */
    static String loadedUrl(WebView web) {
        // Removing the root leaves a relative URL that the shared post helper can send to the
        // server.
        return Shadows.shadowOf(web).getLastLoadedUrl().replace(PracticeTest.root(), "");
    }

    /**
     * Reads the text of a TextView inside a row that row has already waited for.
     */
    static String cell(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListOpensTheSubjectsPageAndReloadsWhenItCloses() throws Exception {
        MineActivity mine = ProfileTest.loginAndOpenMine();
        takePaper("B", "A", "A", "A");
        // The list's token has expired: it is renewed and the list loaded again.
        server.expireTokens();
        mine.findViewById(R.id.ll_my_collect).performClick();
        Activity list = TestApp.next(mine);
        RecyclerView.ViewHolder math = row(list, R.id.rv_collect, 0);
        assertEquals("数学", cell(math, R.id.tv_subject));
        // One favourite, the question takePaper marks.
        assertEquals("1", cell(math, R.id.tv_collect_number));

        math.itemView.findViewById(R.id.rl_collect).performClick();
        MyCollectDetailActivity detail = TestApp.next(list);
        assertEquals("数学收藏", text(detail, R.id.text_toolbar_title));
        // No paper is made of favourites: the wrong-question page's 开始练习 is not offered.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_finish_register).getVisibility());
        String url = loadedUrl((WebView) detail.findViewById(R.id.webview_detail));
        // The favourites page uses type=2, while the wrong-question page for the same subject uses
        // type=1.
        assertTrue(url.startsWith("app/xiaolanshu/h5/ErrorDetails.html?token=" + MyApp.token + "&kemu_id=2&type=2"));
        // The page lists the favourite; its link takes it off, then the page closes.
        String pageText = post(url, "");
        assertTrue(pageText.contains("已知集合A={1,2,3}"));
        post(url, "remove=1");
        // Closing the detail page makes the list load again; with no favourites left, the list
        // hides and its empty-state button shows.
        detail.findViewById(R.id.fl_back).performClick();
        assertTrue(detail.isFinishing());
        shows(list, R.id.btn_collect);
        assertEquals(View.GONE, list.findViewById(R.id.rv_collect).getVisibility());
    }

    @Test
    public void wrongQuestionsOpenTheirPageAndAPaperOfThem() throws Exception {
        MineActivity mine = ProfileTest.loginAndOpenMine();
        takePaper("B", "A", "A", "A");
        mine.findViewById(R.id.ll_my_wrong).performClick();
        final Activity list = TestApp.next(mine);
        RecyclerView.ViewHolder math = row(list, R.id.rv_wrong, 0);
        // Questions 2 and 4 were answered wrongly, hence 2.
        assertEquals("2", cell(math, R.id.tv_wrong_number));

        math.itemView.findViewById(R.id.rl_wrong).performClick();
        MyWrongDetailActivity detail = TestApp.next(list);
        assertEquals("数学错题本", text(detail, R.id.text_toolbar_title));
        String url = loadedUrl((WebView) detail.findViewById(R.id.webview_detail));
        assertTrue(url.startsWith("app/xiaolanshu/h5/ErrorDetails.html?token=" + MyApp.token + "&kemu_id=2&type=1"));

        // 开始练习: a paper of this subject's two wrong questions.
        detail.findViewById(R.id.btn_finish_register).performClick();
        ExecticeDetailActivity paper = TestApp.next(detail);
        String paperUrl = loadedUrl((WebView) ((FrameLayout) paper.findViewById(R.id.frame_webview)).getChildAt(0));
        // The paper's URL carries the app's current MyApp.timestmap, which serves as the new
        // paper's start time.
        assertTrue(paperUrl.contains("type=3&leixing=1&time=" + MyApp.timestmap + "&kemu_id=2"));
        assertTrue(post(paperUrl, "").contains("数学错题练习 第1/2题"));

        // One taken off the book on the page; "wrong" reloads the list when the page closes.
        post(url, "remove=2");
        detail.onBackPressed();
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return "1".equals(cell(row(list, R.id.rv_wrong, 0), R.id.tv_wrong_number));
            }
        }, 10000));
    }

    @Test
    public void historyShowsEachPaperAndItsResult() throws Exception {
        MineActivity mine = ProfileTest.loginAndOpenMine();
        mine.findViewById(R.id.ll_my_history).performClick();
        // Before any paper is taken, the history shows its empty-state button.
        Activity none = TestApp.next(mine);
        shows(none, R.id.btn_history);

        takePaper("B", "A", "A", "A");
        mine.findViewById(R.id.ll_my_history).performClick();
        Activity history = TestApp.next(mine);
        RecyclerView.ViewHolder paper = row(history, R.id.recycler_history, 0);
        assertTrue(TestApp.screenText(history).contains("数学"));
        assertEquals("集合", cell(paper, R.id.tv_history_name));
        assertEquals("共4道", cell(paper, R.id.tv_numbert));
        assertEquals("做对2道", cell(paper, R.id.tv_right_number));
        // The history rows say 做对 (done correctly), not 答对：.
        assertFalse(TestApp.screenText(history).contains("答对："));

        // The result's teacher card renews an expired token.
        server.expireTokens();
        paper.itemView.performClick();
        final NewHistoryResultActivity result = TestApp.next(history);
        // The total time and the teacher card arrive by separate requests, so both are waited for;
        // more than 5 characters means the time has been filled in.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return text(result, R.id.text_result_alltimes).length() > 5 && text(result, R.id.text_mingshi_title).length() > 0;
            }
        }, 10000));
        assertTrue(text(result, R.id.text_result_kemu).contains("数学"));
        assertTrue(text(result, R.id.text_result_num).contains("4"));
        // 65 s is shown as 1 min 5 s; non-breaking spaces in the text are turned into plain spaces
        // before comparing.
        assertEquals("总体用时： 1 分 5 秒", text(result, R.id.text_result_alltimes).replace('\u00a0', ' '));
        // One record row per question (4) and one knowledge point (集合).
        assertEquals(4, ((RecyclerView) result.findViewById(R.id.recycler_record)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) result.findViewById(R.id.recy_result_zsd)).getAdapter().getItemCount());
        assertEquals("李华老师", text(result, R.id.text_mingshi_title));

        result.findViewById(R.id.text_result_commint).performClick();
        ResultDetailActivity review = TestApp.next(result);
        String jiexi = loadedUrl((WebView) ((FrameLayout) review.findViewById(R.id.frame_webview)).getChildAt(0));
        assertTrue(jiexi.startsWith("jiexi?token=" + MyApp.token + "&shijuan="));
        assertTrue(post(jiexi, "").contains("集合：共4题，答对2题"));
        result.findViewById(R.id.ll_mingshi).performClick();
        assertTrue(TestApp.next(result) instanceof TecherDetailActivity);
        // Continuing finishes the result page and opens a new paper on the same knowledge point
        // 1002 with a time of its own.
        result.findViewById(R.id.text_result_continue).performClick();
        ExecticeDetailActivity again = TestApp.next(result);
        assertTrue(result.isFinishing());
        assertTrue(again.getIntent().getStringExtra("url").contains("zsd=1002&type=2&leixing=1&time="));
    }

    @Test
    public void listsSayWhenTheServerFails() throws Exception {
        MineActivity mine = ProfileTest.loginAndOpenMine();
        takePaper("B", "A", "A", "A");
        mine.findViewById(R.id.ll_my_history).performClick();
        Activity history = TestApp.next(mine);
        RecyclerView.ViewHolder paper = row(history, R.id.recycler_history, 0);

        // HTTP 500 without a body: each screen says so instead of crashing.
        TestApp.failing = "myTestInfo|getMingshi|myTest|The_wrong_question|my_collection";
        paper.itemView.performClick();
        Activity result = TestApp.next(history);
        assertTrue(toasted("网络错误，请稍后重试"));
        // Without a result there is no next paper to continue with.
        long taken = MyApp.timestmap;
        result.findViewById(R.id.text_result_continue).performClick();
        assertNull(TestApp.next(result));
        assertEquals(taken, MyApp.timestmap);
        mine.findViewById(R.id.ll_my_history).performClick();
        TestApp.next(mine);
        assertTrue(toasted("获取列表失败"));
        mine.findViewById(R.id.ll_my_collect).performClick();
        TestApp.next(mine);
        assertTrue(toasted("获取收藏信息失败"));
        mine.findViewById(R.id.ll_my_wrong).performClick();
        TestApp.next(mine);
        assertTrue(toasted("获取错题信息失败"));
        // So does renewing an expired token.
        TestApp.failing = "getToken";
        server.expireTokens();
        mine.findViewById(R.id.ll_my_wrong).performClick();
        TestApp.next(mine);
        assertTrue(toasted("获取用户token失败"));

        // The server refuses a new token for a user it does not know: the history's loading dialog closes.
        TestApp.failing = null;
        // A phone the server does not know makes it refuse the renewal still needed since the
        // earlier expiry; the loading dialog must close rather than stay open.
        MyApp.phone = "13900009999";
        mine.findViewById(R.id.ll_my_history).performClick();
        TestApp.next(mine);
        assertTrue(toasted("用户不存在，请先登录"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyTabsAreTheSubjectsWithRecords() throws Exception {
        MineActivity mine = ProfileTest.loginAndOpenMine();
        // A one-element array lets the handler's reply be swapped between the two openings of the
        // history.
        final String[] reply = {"{\"code\":0,\"info\":[]}"};
        // The server's private http field is read by reflection so a context can be added to it.
        HttpServer http = ReflectionHelpers.getField(server, "http");
        http.createContext("/myTest", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = reply[0].getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        try {
            mine.findViewById(R.id.ll_my_history).performClick();
            // An empty info array gives the empty-state button.
            shows(TestApp.next(mine), R.id.btn_history);
            // A subject without records between two with records gets no tab.
            reply[0] = "{\"code\":0,\"info\":[{\"name\":\"数学\",\"data\":[]},{\"name\":\"语文\"},{\"name\":\"英语\",\"data\":[]}]}";
            mine.findViewById(R.id.ll_my_history).performClick();
            final Activity history = TestApp.next(mine);
            assertTrue(TestApp.idleUntil(new TestApp.Condition() {
                public boolean met() {
                    return ((ViewPager) history.findViewById(R.id.vp_history)).getAdapter() != null;
                }
            }, 10000));
            // Page 1 is 英语: 数学 and 英语 have data arrays, even though they are empty, and get tabs,
            // while 语文 has none and is skipped.
            assertEquals("英语", ((ViewPager) history.findViewById(R.id.vp_history)).getAdapter().getPageTitle(1));
        } finally {
            // Removed in finally so the later tests in the class get the server's own /myTest
            // reply again.
            http.removeContext("/myTest");
        }
    }

    @Test
    public void historyRowsShowAgainWhenTheScreenIsRecreated() throws Exception {
        MineActivity mine = ProfileTest.loginAndOpenMine();
        // A single answered question is enough for one history row.
        takePaper("B");
        mine.findViewById(R.id.ll_my_history).performClick();
        // Built from the started intent through an ActivityController so the screen can be
        // recreated.
        ActivityController<MyNewHistoryActivity> history = Robolectric.buildActivity(MyNewHistoryActivity.class,
                Shadows.shadowOf(mine).getNextStartedActivity()).setup();
        row(history.get(), R.id.recycler_history, 0);
        // recreate destroys the activity and builds a new one; the new one must load and show its
        // rows again.
        history.recreate();
        assertEquals("集合", cell(row(history.get(), R.id.recycler_history, 0), R.id.tv_history_name));
    }
}
