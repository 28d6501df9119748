package com.cyvator.bluebook;

import android.app.Activity;
import android.support.v4.view.ViewPager;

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
        TestApp.settle(500);
        Activity welcome = TestApp.next(main);
        assertTrue(welcome instanceof WelcomActivity);
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.vp_wel_view)).getAdapter().getCount());

        // A second start goes straight to the home screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(TestApp.next(again));
    }

    @Test
    public void welcomeLastPageKeepsItsButtonsWhenRecreated() {
        ActivityController<WelcomActivity> welcome = Robolectric.buildActivity(WelcomActivity.class).setup();
        ((ViewPager) welcome.get().findViewById(R.id.vp_wel_view)).setCurrentItem(2, false);
        welcome.recreate();
        TestApp.settle(100);
        assertEquals(2, ((ViewPager) welcome.get().findViewById(R.id.vp_wel_view)).getCurrentItem());
        assertTrue(TestApp.screenText(welcome.get()).contains("随便看看"));
    }
}
