/*
 * Tests the personal-centre screens under Robolectric against one ApiServer per class. Each test
 * registers a fresh user over HTTP, logs in through LoginActivity from the home screen's "me" row,
 * and opens MineActivity. From there it sets the avatar from a faked gallery or camera result,
 * renames the user while the token has expired, and changes the phone after an SMS-code check.
 * Each change is checked on the open screens and again on the server through getUserInfo. The
 * static main keeps the home screen from the last login, so the nickname test can check its label.
 */
package com.cyvator.bluebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvator.bluebook.activity.CompleteInfomationActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.activity.MainActivity;
import com.cyvator.bluebook.activity.MineActivity;
import com.cyvator.bluebook.activity.ModifyNickActivity;
import com.cyvator.bluebook.activity.ModifyPhoneActivity;
import com.cyvator.bluebook.activity.MyInfoActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.utils.Constant;
import com.cyvator.bluebook.utils.PreferencesUtils;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The personal centre's profile, avatar, nickname and phone, from the home screen's "me" row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static ApiServer server;
    /**
     * Counter behind newUser's phone numbers; the second user in a run gets 13800000002.
     */
    private static int users;
    /**
     * Set by loginAndOpenMine and read later to check that the home screen picked up a change.
     */
    static MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        // endTest also runs before the first test, so it starts from the same state as the later
        // ones.
        TestApp.endTest();
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets answers still in flight land in this test, and ends it (TestApp.endTest). */
    @After
    public void tearDown() throws Exception {
        TestApp.endTest();
    }



    static String post(String path, String body) throws Exception {
        // Unlike PracticeTest.post, this one always sends a body, so every call here is a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(PracticeTest.root() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            // readAllBytes needs Java 9 or later; the reply is decoded as UTF-8.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static JsonObject json(String path, String body) throws Exception {
        return new JsonParser().parse(post(path, body)).getAsJsonObject();
    }

    /** Registers a user with a complete profile over HTTP. */
    static String newUser(String nick) throws Exception {
        String phone = "1380000" + String.format("%04d", ++users);
        // The password is sent Base64-encoded; the login screen is later given the same word as
        // plain text.
        post("registe", "phone=" + phone + "&password=" + Base64.getEncoder().encodeToString("secret1".getBytes()) + "&from=sbb");
        String token = json("getToken", "platform_id=1&user=" + phone + "&from=sbb").get("token").getAsString();
        post("saveUserInfo", "token=" + token + "&grade=1&year=2027&city=11&name=" + nick);
        return phone;
    }

    /** Logs a new user in through the home screen's "me" row and LoginActivity, then opens MineActivity. */
    static MineActivity loginAndOpenMine() throws Exception {
        final String phone = newUser("小明");
        // ISFIRST is stored before MainActivity is built, so it is in place when the screen
        // starts.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "ISFIRST", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no session the "me" row opens LoginActivity; after login the same row opens
        // MineActivity, as the second tap below shows.
        main.findViewById(R.id.ll_my_info).performClick();
        LoginActivity login = TestApp.next(main);
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_finish_login).performClick();
        // Login finishes after a server reply; the wait ends once MyApp holds this user's nick and
        // phone.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return "小明".equals(MyApp.nick) && phone.equals(MyApp.phone);
            }
        }, 10000));
        main.findViewById(R.id.ll_my_info).performClick();
        MineActivity mine = TestApp.next(main);
        assertEquals("小明", text(mine, R.id.text_my_nick));
        return mine;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JsonObject userInfo() throws Exception {
        // The stored profile sits under "info"; the tests use it to confirm that a change reached
        // the server.
        return json("getUserInfo", "token=" + MyApp.token).getAsJsonObject("info");
    }

    static boolean toasted(final String text) {
        // Polls for up to 10 seconds, for toasts raised only after a reply.
        return TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000);
    }

    @Test
    public void avatarFromGalleryIsScaledTurnedUprightUploadedAndShown() throws Exception {
        MineActivity mine = loginAndOpenMine();
        mine.findViewById(R.id.rl_iamge).performClick();
        final MyInfoActivity info = TestApp.next(mine);

        // A 64x48 photo stored turned by 90 degrees.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // 64x48 is landscape; turned 90 degrees it becomes 48x64, and the stored avatar comes back
        // 6 wide and 8 tall, so both the turn and the scaling show in the checked size.
        Bitmap original = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        original.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();

        // The camera writes the photo into the file it is given: when it writes none, nothing is sent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        info.findViewById(R.id.rl_info_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        // The shadow records the camera intent instead of launching anything, so the test supplies
        // the result.
        Intent shot = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A cancelled camera writes no file, so the upload is reported as failed and the server
        // still has no avatar.
        Shadows.shadowOf(info).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertNull(userInfo().get("touxiang"));

        info.findViewById(R.id.rl_info_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_check_photo).performClick();
        Intent pick = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked image is handed back as the photo file's uri.
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The home screen reloads the profile ("update") and gets the stored avatar's url.
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return MyApp.image != null;
            }
        }, 10000));
        assertEquals(MyApp.image, userInfo().get("touxiang").getAsString());
        InputStream in = new URL(MyApp.image).openStream();
        Bitmap stored = BitmapFactory.decodeStream(in);
        in.close();
        // 48x64 after turning, scaled down by 8 to 6x8.
        assertEquals(6, stored.getWidth());
        assertEquals(8, stored.getHeight());
        // Both screens show the very Bitmap instance held in MyApp.tempImage.
        assertSame(MyApp.tempImage, ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.circle_my_info)).getDrawable()).getBitmap());
        assertSame(MyApp.tempImage, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.circle_my_info)).getDrawable()).getBitmap());
        assertFalse(info.isFinishing());
    }

    @Test
    public void cameraAnswerReachesAScreenRecreatedMeanwhile() throws Exception {
        loginAndOpenMine();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Pairs of screen class and the view that opens its photo dialog.
        Object[][] screens = {{MyInfoActivity.class, R.id.rl_info_image}, {CompleteInfomationActivity.class, R.id.rl_modify_image}};
        for (Object[] screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen[0],
                    new Intent().putExtra("openId", (String) null)).setup();
            controller.get().findViewById((Integer) screen[1]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
            // Reset here, so the toast checked below can only come from the recreated screen.
            ShadowToast.reset();
            // recreate destroys the activity and builds a new one, so whatever the camera request
            // left behind must survive in saved state.
            controller.recreate();
            // The camera wrote no photo: the recreated screen still knows where to look, and says so.
            ReflectionHelpers.callInstanceMethod(controller.get(), "onActivityResult", ClassParameter.from(int.class, Constant.REQUEST_CODE_CAMER),
                    ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void nicknameIsCheckedThenSavedWithARenewedToken() throws Exception {
        MineActivity mine = loginAndOpenMine();
        mine.findViewById(R.id.rl_iamge).performClick();
        MyInfoActivity info = TestApp.next(mine);
        info.findViewById(R.id.rl_info_nick).performClick();
        ModifyNickActivity nick = TestApp.next(info);
        assertEquals("小明", ((TextView) nick.findViewById(R.id.edit_nick)).getHint().toString());

        ((TextView) nick.findViewById(R.id.edit_nick)).setText("no spaces!");
        nick.findViewById(R.id.btn_modify_nick).performClick();
        assertEquals(nick.getString(R.string.name_error), ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        // An expired token is renewed (getToken) and the change sent again.
        server.expireTokens();
        // Kept so the test can prove that the token was renewed.
        String oldToken = MyApp.token;
        ((TextView) nick.findViewById(R.id.edit_nick)).setText("小红_2");
        nick.findViewById(R.id.btn_modify_nick).performClick();
        // Waits on the home screen's label, then checks the other screens, MyApp and the server.
        final TextView home = (TextView) main.findViewById(R.id.tv_state_login);
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return "小红_2".equals(home.getText().toString());
            }
        }, 10000));
        assertTrue(nick.isFinishing());
        assertFalse(oldToken.equals(MyApp.token));
        assertEquals("小红_2", text(info, R.id.text_info_nick));
        assertEquals("小红_2", text(mine, R.id.text_my_nick));
        assertEquals("小红_2", MyApp.nick);
        assertEquals("小红_2", userInfo().get("nickname").getAsString());
    }

    @Test
    public void phoneNeedsItsCodeAndAFreeNumber() throws Exception {
        MineActivity mine = loginAndOpenMine();
        mine.findViewById(R.id.rl_iamge).performClick();
        MyInfoActivity info = TestApp.next(mine);
        info.findViewById(R.id.rl_info_phone).performClick();
        final ModifyPhoneActivity modify = TestApp.next(info);
        TestApp.counting.add(modify);
        TextView phone = (TextView) modify.findViewById(R.id.edit_phone);
        TextView code = (TextView) modify.findViewById(R.id.edit_valication_code);

        // A five-digit number fails the format check.
        phone.setText("12345");
        modify.findViewById(R.id.text_get_code).performClick();
        assertTrue(toasted("手机号格式不正确"));

        // A number someone else registered: the code arrives, the server refuses the change.
        String taken = newUser("小刚");
        phone.setText(taken);
        modify.findViewById(R.id.text_get_code).performClick();
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                // The button turns into a countdown once the code request succeeds.
                return text(modify, R.id.text_get_code).endsWith("后重发");
            }
        }, 10000));
        code.setText("x");
        // The toast is checked at once, with no wait, so the wrong code is refused on the screen
        // before any request.
        modify.findViewById(R.id.btn_modify_phone).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        code.setText(lastCode(modify));
        modify.findViewById(R.id.btn_modify_phone).performClick();
        assertTrue(toasted("该手机号已被使用"));
        assertFalse(modify.isFinishing());

        // An unregistered number; the code entered before is still in its field and is accepted.
        final String free = "13900001111";
        phone.setText(free);
        modify.findViewById(R.id.btn_modify_phone).performClick();
        assertTrue(TestApp.idleUntil(new TestApp.Condition() {
            public boolean met() {
                return free.equals(MyApp.phone);
            }
        }, 10000));
        assertTrue(modify.isFinishing());
        assertTrue(text(info, R.id.text_info_phone).contains(free));
        assertEquals(free, userInfo().get("phone").getAsString());
    }

    /** The SMS code the screen kept from the getCode reply (there is no SMS service here). */
    static String lastCode(Activity screen) throws Exception {
        // Reads the private field code declared on BaseActivity; f.get only succeeds when the
        // screen is a BaseActivity.
        java.lang.reflect.Field f = com.cyvator.bluebook.activity.BaseActivity.class.getDeclaredField("code");
        f.setAccessible(true);
        return (String) f.get(screen);
    }
}
