package com.dorvafen.android.bitoutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.view.activity.MainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each test gets its own backend stand-in and starts the app's screens as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Host host;

    @Before
    public void startBackend() throws Exception {
        host = new Host();
    }

    @After
    public void stopBackend() {
        host.backend.stop();
    }

    /** Swaps the backend for one whose data is the stand-in's data changed by edit. */
    protected void useData(Consumer<JsonObject> edit) throws IOException {
        host.backend.stop();
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Host.DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        Path file = Files.createTempDirectory("data").resolve("data.json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        host = new Host(file);
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> activity) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static MainActivity main() {
        return start(MainActivity.class);
    }

    /** Switches MainActivity to the tab with this label. */
    protected static void showTab(MainActivity main, String label) {
        android.widget.TabHost tabHost = main.findViewById(R.id.tabhost);
        tabHost.setCurrentTabByTag(label);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Logs the demo user in through the backend, as LoginActivity stores the token. */
    protected void login() throws Exception {
        SP.setToken(App.context, host.login("13800000000", "abc123"));
    }

    /** Forgets the token, as logging out does. */
    protected static void logout() {
        SP.clearData(new String[]{"token"});
    }

    /** A pull to refresh, as the user's drag hands it to the layout's listener; waits for it to end. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.waitFor(() -> !swipe.isRefreshing());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
