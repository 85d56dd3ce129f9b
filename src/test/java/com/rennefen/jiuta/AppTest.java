package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.rennefen.jiuta.ui.activity.LoginActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.WelcomActivity;
import com.rennefen.jiuta.util.ConstantsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import androidx.test.platform.app.InstrumentationRegistry;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ShopServer;

/** Runs each test against a fresh backend replacement on free loopback ports. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "abc123";
    protected ShopServer server;

    @Before
    public void startServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        server = ShopServer.start(0, 0);
        ConstantsUtil.BASE_URL = server.baseUrl();
        ConstantsUtil.BASE_CHATURL = server.chatUrl();
        ConstantsUtil.SOCKET_URL = server.socketUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper and the network run until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from its launcher activity and follows it to the screen where it arrives. */
    protected static <T extends Activity> T launch() {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return follow(welcome);
    }

    /** Logs the seeded user in through the login screen; gives the MainActivity it opens. */
    protected static MainActivity login() {
        return login(PHONE, PASSWORD);
    }

    protected static MainActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.inputUserNameEt)).setText(phone);
        ((EditText) login.findViewById(R.id.inputPasswordEt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        return follow(login);
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown view below root whose text is the given one. */
    protected static TextView text(View root, String text) {
        TextView found = find(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row view (of a RecyclerView) that shows this text. */
    protected static View row(View root, String text) {
        View v = text(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Posts a form to the backend replacement, as another client of it would, and gives its reply. */
    protected JSONObject post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            return JSON.parseObject(body.substring(body.indexOf('{')));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the last system intent the activity started, as the camera, album or crop app would. */
    protected static void answer(Activity activity, String action, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        settle();
    }

    /** Writes a small JPEG where the camera or album keeps it; storage is mounted and has its DCIM folder, as on a device. */
    protected static File photo(File file, int size) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage roots it resolved first; each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        file.getParentFile().mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Restarts the server on a copy of the seed data that edit changes. */
    protected void reseed(Consumer<JSONObject> edit) throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        edit.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("jiuta.seed", file.getPath());
        try {
            startServer();
        } finally {
            System.clearProperty("jiuta.seed");
        }
    }

    /** Restarts the server with extra copies of the first sofa (北欧风, 布艺, in both new-goods tabs). */
    protected void moreSofas(int n) throws Exception {
        reseed(seed -> {
            JSONArray goods = seed.getJSONArray("goods");
            for (int i = 0; i < n; i++) {
                JSONObject g = goods.getJSONObject(0).clone();
                g.put("gid", String.valueOf(goods.size() + 1));
                goods.add(g);
            }
        });
    }

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** The user comes back to the screen from the one it opened. */
    protected static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        ReflectionHelpers.callInstanceMethod(activity, "onPostResume");
    }
}
