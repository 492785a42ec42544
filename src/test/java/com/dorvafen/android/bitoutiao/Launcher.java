/*
 * Robolectric run that starts the app against the test backend and prints what it shows instead of
 * asserting anything. It starts the splash screen, advances the main looper two seconds, starts
 * MainActivity from the Intent the splash screen started, prints the tab labels, waits for the
 * docking list's groups to load, then prints up to six rows. A row without a content view is
 * printed as a "==" day header, any other as its time and content.
 */
package com.dorvafen.android.bitoutiao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.view.activity.MainActivity;
import com.dorvafen.android.bitoutiao.view.activity.SplashActivity;
import com.dorvafen.android.bitoutiao.widget.DockingExpandableListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the backend stand-in, and prints what
 * the screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        System.out.println("backend stand-in at " + host.backend.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper clock so delayed work posted by the splash screen runs before its
        // started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("tabs: " + String.join(" | ", Host.tabLabels(main)));
        DockingExpandableListView list = main.findViewById(R.id.dockingList);
        Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // getAdapter() counts the flattened groups and expanded children, so at most six of those
        // rows print.
        for (int i = 0; i < Math.min(6, list.getAdapter().getCount()); i++) {
            View row = Host.row(list, i);
            TextView day = row.findViewById(R.id.time);
            TextView content = row.findViewById(R.id.content);
            System.out.println(content == null ? "== " + day.getText() : "  " + day.getText() + "  " + content.getText());
        }
        // Stops the backend so its port closes after the run.
        host.backend.stop();
    }
}
