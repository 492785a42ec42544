/*
 * Starts the splash screen under Robolectric and lets two seconds of main-looper time pass. It
 * then checks that the splash screen has launched the main screen and is finishing. Next it starts
 * the main screen from the captured intent and checks the four tab labels. Last, once the list's
 * first group has children, it checks the text of the first headline row.
 */
package com.dorvafen.android.bitoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.view.activity.MainActivity;
import com.dorvafen.android.bitoutiao.view.activity.SplashActivity;
import com.dorvafen.android.bitoutiao.widget.DockingExpandableListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestCase {
    @Test
    public void splashLeadsToMainWithFourTabsAndTheHeadlines() {
        SplashActivity splash = start(SplashActivity.class);
        // Runs what the main looper has queued within two simulated seconds, so a hand-off posted
        // with a delay of up to that long has fired before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = start(next, MainActivity.class);
        assertEquals(List.of("快讯", "宝箱", "行情", "我的"), Host.tabLabels(main));
        DockingExpandableListView list = main.findViewById(R.id.dockingList);
        // The headlines arrive asynchronously, so rows are read only after group 0 reports at
        // least one child.
        Host.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
        TextView content = Host.row(list, 1).findViewById(R.id.content);
        assertEquals("【比特币快讯1】比特币相关动态第1条：市场关注BTC的最新进展，多家机构发布了观点，行情波动加大。", content.getText().toString());
    }
}
