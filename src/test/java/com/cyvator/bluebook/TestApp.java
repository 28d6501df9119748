package com.cyvator.bluebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import com.cyvator.bluebook.RxBus.RxBus;
import com.cyvator.bluebook.global.MyApp;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.ApiServer;

/**
 * What the tests and the launcher share: lets the server replacement's answers land on the main
 * looper, follows started activities, and reads or pictures the screen.
 */
public class TestApp {

    /** While set, requests whose path matches it get an HTTP 500 with no body, as a failing server gives. */
    public static volatile String failing;

    /** Starts the server replacement on the port that R.string.url_root names. */
    public static ApiServer startServer() {
        try {
            String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "UTF-8");
            Matcher root = Pattern.compile("name=\"url_root\">http://127.0.0.1:(\\d+)/").matcher(strings);
            root.find();
            final ApiServer server = ApiServer.start(Integer.parseInt(root.group(1)));
            HttpServer http = ReflectionHelpers.getField(server, "http");
            http.removeContext("/");
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    String path = ex.getRequestURI().getPath().substring(1);
                    if (failing != null && path.matches(failing)) {
                        ex.sendResponseHeaders(500, -1);
                        ex.close();
                    } else {
                        ReflectionHelpers.callInstanceMethod(server, "handle", ClassParameter.from(HttpExchange.class, ex));
                    }
                }
            });
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Screens whose 60-second code countdown runs; its thread would post into the next test's looper. */
    public static final List<Activity> counting = new ArrayList<>();

    /**
     * Ends a test: answers still on their way land now, countdowns stop, old screens no longer hear
     * the bus, and the next test's MyApp may install LeakCanary again (it refuses a second install
     * in one JVM).
     */
    public static void endTest() {
        if (MyApp.retrofitService != null) landed();
        for (Activity activity : counting) {
            ScheduledExecutorService executor = ReflectionHelpers.getField(activity, "scheduledExecutor");
            if (executor != null) executor.shutdownNow();
        }
        counting.clear();
        failing = null;
        ReflectionHelpers.setStaticField(RxBus.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(TestApp.class.getClassLoader(),
                "com.squareup.leakcanary.internal.LeakCanaryInternals"), "installedRefWatcher", null);
    }

    /** Runs the main looper until no request is under way and their answers have landed. */
    public static void landed() {
        Retrofit retrofit = ReflectionHelpers.getField(Proxy.getInvocationHandler(MyApp.retrofitService.getApiWork()), "this$0");
        final Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        idleUntil(new Condition() {
            @Override
            public boolean met() {
                return dispatcher.runningCallsCount() == 0;
            }
        }, 10000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (network answers arrive from OkHttp threads). */
    public static boolean idleUntil(Condition condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets pending answers land for a while. */
    public static void settle(long millis) {
        idleUntil(new Condition() {
            @Override
            public boolean met() {
                return false;
            }
        }, millis);
    }

    /** Starts the activity the given one asked for, as the system would, or returns null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts the screen shows, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Saves a picture of the screen as PNG. */
    public static void savePicture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }
}
