/*
 * Runs the app under Robolectric against a local ApiServer that is started once for the class and
 * stopped after it, while TestApp.endTest runs after every test. Each test drives MainActivity or
 * WelcomActivity through its lifecycle and checks what follows. The first start hands over to the
 * three-page welcome pager and a second start does not. A destroyed home screen can still receive
 * a bus event, and the home screen copes when named endpoints fail or answer late. A recreated
 * welcome screen keeps its last page.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.activity.WelcomActivity;
import com.cyvator.bluebook.global.MyApp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launcher's path: the app starts from its manifest and a first run opens the welcome pager. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = TestApp.startServer();
    }

    @After
    public void endTest() {
        TestApp.endTest();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunShowsWelcomePagerOverMainActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets start-up work run for 500 ms before looking for the activity MainActivity started.
        TestApp.settle(500);
        Activity welcome = TestApp.next(main);
        assertTrue(welcome instanceof WelcomActivity);
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.vp_wel_view)).getAdapter().getCount());

        // A second start goes straight to the home screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start in this same test has already run, so this start opens no further
        // activity and next returns null.
        assertNull(TestApp.next(again));
    }

    @Test
    public void aClosedHomeScreenNoLongerHearsTheBus() {
        // There is no assertion: the test holds as long as the "exit" event sent after destroy
        // raises nothing.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        RxBus.getInstance().send("exit");
    }

    @Test
    public void homeScreenSurvivesServerErrors() {
        MainActivity main = YinkaoTest.home();
        YinkaoTest.logIn(YinkaoTest.open(main, R.id.ll_my_info), "13800021001");
        // Saves the profile straight through the API with the token logIn left in MyApp.token; the
        // Chinese name goes through enc before it joins the form body.
        YinkaoTest.post("saveUserInfo", "token=" + MyApp.token + "&grade=1&year=2019&city=1&picture=ffd8ff&name=" + YinkaoTest.enc("小蓝"));
        RxBus.getInstance().send("update");
        // Waits up to 10 s for the app to answer "update" by filling MyApp.image.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return MyApp.image != null;
            }
        }, 10000));

        // HTTP 500 without a body: the banner offers a retry, the profile falls back to what is cached.
        TestApp.failing = "getImg|getUserInfo";
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(YinkaoTest.shows(again, R.id.tv_state_login, "小蓝"));
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return again.findViewById(R.id.text_refresh).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        // Also when the screen is closed before the profile's answer lands.
        final CountDownLatch held = new CountDownLatch(1);
        // Reads the server's private HttpServer by reflection and routes /getUserInfo to a handler
        // that blocks on the latch, so its 500 is only sent after the screen below is destroyed.
        HttpServer http = ReflectionHelpers.getField(server, "http");
        http.createContext("/getUserInfo", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // A response length of -1 sends the status with no body.
                ex.sendResponseHeaders(500, -1);
                ex.close();
            }
        });
        int count = ShadowToast.shownToastCount();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        held.countDown();
        // At least two more toasts must appear than were counted before the destroyed screen was
        // built.
        toasts(count + 2);
        // Drops the blocking handler so later requests to this path are no longer held.
        http.removeContext("/getUserInfo");
        // And when renewing an expired token fails.
        server.expireTokens();
        TestApp.failing = "getToken";
        count = ShadowToast.shownToastCount();
        Robolectric.buildActivity(MainActivity.class).setup();
        toasts(count + 2);
    }

    private static void toasts(final int count) {
        // Polls up to 10 s for at least count toasts in total; the >= comparison tolerates toasts
        // beyond the ones expected.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return ShadowToast.shownToastCount() >= count;
            }
        }, 10000));
    }

    @Test
    public void welcomeLastPageKeepsItsButtonsWhenRecreated() {
        ActivityController<WelcomActivity> welcome = Robolectric.buildActivity(WelcomActivity.class).setup();
        ((ViewPager) welcome.get().findViewById(R.id.vp_wel_view)).setCurrentItem(2, false);
        // recreate replaces the activity, so get() afterwards returns the new instance, whose
        // pager must have restored page 2.
        welcome.recreate();
        TestApp.settle(100);
        assertEquals(2, ((ViewPager) welcome.get().findViewById(R.id.vp_wel_view)).getCurrentItem());
        assertTrue(TestApp.screenText(welcome.get()).contains("随便看看"));
    }
}
