package com.dorvafen.android.bitoutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.view.activity.MainActivity;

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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
