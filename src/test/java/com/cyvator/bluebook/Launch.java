package com.cyvator.bluebook;

import android.app.Activity;

import com.cyvator.bluebook.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import server.ApiServer;

/**
 * The app's start on its host (Robolectric): the server replacement on this machine, the app from
 * its manifest, the launcher activity; prints what the screen shows and saves a picture of it.
 * Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle(3000);
        Activity next = TestApp.next(screen);
        if (next != null) {
            screen = next;
            TestApp.settle(1000);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " shows:");
        System.out.println(TestApp.screenText(screen));
        File picture = new File("target/screen.png");
        TestApp.savePicture(screen, picture);
        System.out.println("== picture: " + picture.getAbsolutePath());
    }
}
