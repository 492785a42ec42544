/*
 * Robolectric tests for the news tab of MainActivity. Each test opens the screen through openNews,
 * or through main() after stopping the backend, and uses Host.waitFor to wait until headlines
 * reach the DockingExpandableListView. It then drives the screen with clicks, key and touch events
 * and explicit measure/layout passes, and checks the adapter's rows, the ContainerLayout state,
 * the docking header and the intents that were started. openNews sets the fields screen, main,
 * list, swipe and container, which the helpers share, so it must run before shown, card, layout,
 * dockingHeader or dragAtEnd. Tests that need other data call useData before opening the screen.
 */
package com.dorvafen.android.bitoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.HeadLine;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.view.activity.LoginActivity;
import com.dorvafen.android.bitoutiao.view.activity.MainActivity;
import com.dorvafen.android.bitoutiao.view.activity.MyDetailsWebViewActivity;
import com.dorvafen.android.bitoutiao.widget.DockingExpandableListView;
import com.dorvafen.android.bitoutiao.widget.SwipeRefreshView;
import com.dorvafen.lib.view.ContainerLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class NewsTest extends AppTestCase {
    /**
     * Kept so a test can drive the lifecycle, as the badge test does when it destroys the screen
     * while a poll is pending.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private DockingExpandableListView list;
    private SwipeRefreshView swipe;
    private ContainerLayout container;

    /**
     * setup() takes the activity through create, start and resume. The wait only ends once at
     * least one day group is in the adapter, so callers never see an empty list left over from an
     * unfinished first load.
     */
    private void openNews() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        list = main.findViewById(R.id.dockingList);
        swipe = main.findViewById(R.id.swipRefresh);
        container = main.findViewById(R.id.container);
        Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
    }

    /**
     * Flattens the groups in adapter order, group by group and child by child. Index 0 is
     * therefore the first row of the first day, and index 3 is the fourth row counted across day
     * boundaries.
     */
    private List<HeadLine> shown() {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<HeadLine> headLines = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                headLines.add((HeadLine) adapter.getChild(g, c));
            }
        }
        return headLines;
    }

    /**
     * No view is passed for reuse, so the adapter has to build and bind a fresh one. The result is
     * not attached to the list, but clicks on it still reach the listeners the adapter set.
     */
    private View card(int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /**
     * showtime is in seconds, so it is multiplied by 1000 before it becomes a Date. For example,
     * showtime 86400 becomes 86,400,000 ms. It is formatted in the default time zone, the same day
     * string the grouping is checked against.
     */
    private static String day(long showtime) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(showtime * 1000));
    }

    @Test
    public void firstPageIsGroupedByDayUnderDockingHeaders() {
        openNews();
        List<HeadLine> shown = shown();
        // The first load brings exactly one page.
        assertEquals(MyType.PAGESIZE, shown.size());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Every child of a group must share the group's day, and neighbouring groups must differ.
        // This proves rows are split at day boundaries and each day appears once in a row.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            String groupDay = day(((HeadLine) adapter.getChild(g, 0)).getShowtime());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                assertEquals(groupDay, day(((HeadLine) adapter.getChild(g, c)).getShowtime()));
            }
            if (g > 0) {
                assertFalse(groupDay.equals(day(((HeadLine) adapter.getChild(g - 1, 0)).getShowtime())));
            }
        }
        HeadLine first = shown.get(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first.getShowtime() * 1000);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // the seven-character weekday string. A Wednesday, value 4, takes substring(3, 4).
        String week = "日一二三四五六".substring(calendar.get(Calendar.DAY_OF_WEEK) - 1, calendar.get(Calendar.DAY_OF_WEEK));
        // The first group's header is expected to carry the today suffix, so the newest served
        // headline must fall on the current day.
        String header = new SimpleDateFormat("MM月dd日").format(calendar.getTime()) + " · 星期" + week + " · 今天";
        assertEquals(header, text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.time));

        View card = card(0, 0);
        // Inside a card only the hour and minute are shown, because the day is already in the
        // group header.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(first.getShowtime() * 1000)), text(card, R.id.time));
        assertEquals("【" + first.getTitle() + "】" + first.getContent(), text(card, R.id.content));
        // The second headline is flagged important, and its card's content text must use the red
        // colour.
        assertTrue(shown.get(1).isIsimport());
        assertEquals(main.getResources().getColor(R.color.colorRed),
                ((TextView) card(0, 1).findViewById(R.id.content)).getCurrentTextColor());

        // At the top the docking header covers the day row exactly; then it follows the first
        // visible row's day.
        list.setSelection(0);
        // A 480x800 pass lays out both the rows and the docking header, and idle() runs any work
        // posted during layout.
        layout(800);
        assertEquals(list.getChildAt(0).getHeight(), dockingHeader().getHeight());
        int lastGroup = adapter.getGroupCount() - 1;
        // A list one day row high shows the last day's row at its top, however few rows that day has.
        int dayRow = list.getChildAt(0).getHeight();
        list.setSelectedGroup(lastGroup);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dayRow, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, dayRow);
        // The flat first visible position is turned into a packed position, from which only the
        // group index is taken.
        int group = DockingExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition()));
        assertEquals(lastGroup, group);
        // Only the month-day prefix is compared, because the weekday and any suffix depend on the
        // date.
        assertTrue(text(dockingHeader(), R.id.time).startsWith(new SimpleDateFormat("MM月dd日").format(
                new Date(((HeadLine) adapter.getChild(lastGroup, 0)).getShowtime() * 1000))));
    }

    /**
     * Both measure specs are EXACTLY with a fixed width of 480, so a layout is deterministic for a
     * given height.
     */
    private void layout(int height) {
        swipe.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 480, height);
        idle();
    }

    /**
     * Reads the view's private docking header by reflection. If the field is missing, the test
     * fails with an AssertionError instead of a checked exception.
     */
    private View dockingHeader() {
        try {
            Field header = DockingExpandableListView.class.getDeclaredField("mDockingHeader");
            header.setAccessible(true);
            return (View) header.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An upward drag that ends on the last row, as the user pulls up at the list's end. */
    private void dragToEnd() {
        dragAtEnd(600, 300);
    }

    /** A drag on the last row from downY to upY; says whether it started loading a page. */
    private boolean dragAtEnd(float downY, float upY) {
        // Selecting the last flat position and laying out at 800 puts the list at its end before
        // the gesture starts.
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(800);
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, downY, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, upY, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, upY, 0));
        // isLoading is read before the looper is advanced, so the returned value reflects this
        // gesture and not a later state.
        boolean loading = swipe.isLoading;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return loading;
    }

    @Test
    public void pagesLoadWhileTheCountSaysMoreThenNoMoreShows() throws Exception {
        openNews();
        // A downward drag at the last row loads nothing.
        assertFalse(dragAtEnd(300, 600));
        // After the first page, two upward drags grow the list to 20 and then 25 rows. The second
        // of these shows the no-more footer, and a further drag leaves the count at 25.
        dragToEnd();
        Host.waitFor(() -> shown().size() == 20);
        dragToEnd();
        Host.waitFor(() -> shown().size() == 25);
        assertEquals(View.VISIBLE, swipe.mFooterView.findViewById(R.id.nomore).getVisibility());
        dragToEnd();
        assertEquals(25, shown().size());

        // Pull to refresh goes back to page one.
        pullToRefresh(swipe);
        assertEquals(MyType.PAGESIZE, shown().size());
    }

    /**
     * Clicking first gives the box focus the way a user would. idle() lets any work posted by the
     * text change run before the test checks results.
     */
    private void type(EditText box, String text) {
        click(box);
        box.setText(text);
        idle();
    }

    @Test
    public void searchFiltersEmptyShowsNothingAndClearingRestores() {
        openNews();
        EditText box = main.findViewById(R.id.editSearch);
        type(box, "比特币");
        // Enter submits the search, and the served data must contain exactly five headlines whose
        // title holds the term.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.waitFor(() -> shown().size() == 5);
        for (HeadLine h : shown()) {
            assertTrue(h.getTitle().contains("比特币"));
        }
        type(box, "无此消息");
        // A term with no matches, submitted through the search button, must switch the container
        // to its EMPTY state instead of showing an empty list.
        click(main.findViewById(R.id.search));
        Host.waitFor(() -> container.currentStates[0] == ContainerLayout.EMPTY);
        // Clearing the box alone brings back the unfiltered first page, which the non-matching
        // second row confirms.
        type(box, "");
        Host.waitFor(() -> container.currentStates[0] == ContainerLayout.CONTENT && shown().size() == MyType.PAGESIZE);
        assertFalse(shown().get(1).getTitle().contains("比特币"));
    }

    @Test
    public void badgeCountsNewerHeadlinesAndTappingItReloads() {
        openNews();
        TextView badge = main.findViewById(R.id.haveNews);
        // With the fourth headline's showtime stored as last seen, the three rows above it
        // (indexes 0 to 2) are newer, hence a badge of 3.
        long fourth = shown().get(3).getShowtime();
        SP.put(main, MyType.SHOWTIME, fourth);
        // Advancing the main looper by MyType.REFRESH triggers the periodic check for newer
        // headlines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyType.REFRESH));
        Host.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3条新消息", badge.getText().toString());

        EditText box = main.findViewById(R.id.editSearch);
        // Tapping the badge must hide it, clear this search text and reload. It must also store
        // the newest shown showtime as last seen, so the next check starts from there.
        box.setText("比特币");
        click(badge);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("", box.getText().toString());
        Host.waitFor(() -> (long) SP.get(main, MyType.SHOWTIME, 0L) == shown().get(0).getShowtime() && shown().size() == 10);

        // Closing the screen while a count is on its way drops the count and the poll.
        SP.put(main, MyType.SHOWTIME, fourth);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyType.REFRESH));
        screen.destroy();
        // Host.waitFor is used as a 500 ms real-time pause so an answer already in flight can
        // arrive. A further REFRESH interval checks that no new poll shows the badge.
        long until = System.currentTimeMillis() + 500;
        Host.waitFor(() -> System.currentTimeMillis() > until);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyType.REFRESH));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void badgeShowsNinetyNinePlusAboveNinetyNine() throws Exception {
        // 100 copies of the first headline are added with distinct ids and older minutesAgo
        // values, so the total is well above 99. A stored showtime of 0 makes every headline count
        // as newer.
        useData(data -> {
            JsonArray headlines = data.getAsJsonArray("headlines");
            for (int i = 0; i < 100; i++) {
                JsonObject h = headlines.get(0).getAsJsonObject().deepCopy();
                h.addProperty("id", 1000 + i);
                h.addProperty("minutesAgo", 6000 + i);
                headlines.add(h);
            }
        });
        openNews();
        SP.put(main, MyType.SHOWTIME, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyType.REFRESH));
        TextView badge = main.findViewById(R.id.haveNews);
        Host.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("99+条新消息", badge.getText().toString());
    }

    @Test
    public void contentFoldsAndLinksOpenTheWebScreen() throws Exception {
        useData(data -> {
            JsonObject second = data.getAsJsonArray("headlines").get(1).getAsJsonObject();
            // Only spare1 and spare2 are set on the second headline, so its comment has a label
            // and text but no link.
            second.addProperty("spare1", "投票率偏低");
            second.addProperty("spare2", "社区观察");
        });
        openNews();
        HeadLine first = shown().get(0);
        View card = card(0, 0);
        TextView content = card.findViewById(R.id.content);
        // Content starts folded at TEXTMINLINES, and each tap switches between TEXTMINLINES and
        // TEXTMAXLINES.
        assertEquals(MyType.TEXTMINLINES, content.getMaxLines());
        click(content);
        assertEquals(MyType.TEXTMAXLINES, content.getMaxLines());
        click(content);
        assertEquals(MyType.TEXTMINLINES, content.getMaxLines());

        // The link button opens the web screen with the headline's own link as WEBURL.
        click(card.findViewById(R.id.tothelink));
        android.content.Intent link = nextStarted(main);
        assertEquals(MyDetailsWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(first.getLink(), link.getStringExtra(MyType.WEBURL));

        HeadLine commented = shown().get(2);
        View commentCard = card(0, 2);
        assertEquals("分析师点评：该消息值得关注", text(commentCard, R.id.comment));
        click(commentCard.findViewById(R.id.comment));
        android.content.Intent comment = nextStarted(main);
        // The comment of the third headline opens spare3 as the page and spare2 as the title.
        assertEquals(commented.getSpare3(), comment.getStringExtra(MyType.WEBURL));
        assertEquals(commented.getSpare2(), comment.getStringExtra(MyType.WEBTITLE));
        // The card reused for a comment without a link opens nothing.
        View reused = list.getExpandableListAdapter().getChildView(0, 1, false, commentCard, list);
        assertEquals("社区观察：投票率偏低", text(reused, R.id.comment));
        assertFalse(reused.findViewById(R.id.comment).hasOnClickListeners());
    }

    @Test
    public void likeNeedsLoginThenTogglesAndSurvivesReload() throws Exception {
        openNews();
        // Liking while logged out starts the login screen and leaves the headline unliked.
        click(card(0, 0).findViewById(R.id.fabulous));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(shown().get(0).isFabulous());

        login();
        click(card(0, 0).findViewById(R.id.fabulous));
        assertTrue(shown().get(0).isFabulous());
        assertEquals(main.getResources().getColor(R.color.color_fabulous),
                ((TextView) card(0, 0).findViewById(R.id.tvUsed)).getCurrentTextColor());

        // With the search box empty, the search button reloads the first page. The like must come
        // back from the backend, and one more tap removes it.
        click(main.findViewById(R.id.search));
        Host.waitFor(() -> shown().size() == MyType.PAGESIZE && shown().get(0).isFabulous());
        click(card(0, 0).findViewById(R.id.fabulous));
        assertFalse(shown().get(0).isFabulous());
    }

    /**
     * Reads the private popup field of the fragment registered under the tab tag. A reflection
     * failure becomes an AssertionError.
     */
    private PopupWindow popup() {
        try {
            Field popup = com.dorvafen.android.bitoutiao.view.fragment.TouTiaoFragment.class.getDeclaredField("popupWindow");
            popup.setAccessible(true);
            return (PopupWindow) popup.get(main.getSupportFragmentManager().findFragmentByTag("快讯"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shareShowsTheCardImageAndHandsItToEachPlatform() {
        openNews();
        // Each platform is checked in a fresh share round. The popup must show a bitmap of the
        // card with a positive height, and picking a platform must toast success and close the
        // popup.
        for (int platform : new int[]{R.id.llWechat, R.id.llWechatCircle, R.id.llSina}) {
            click(card(0, 0).findViewById(R.id.share));
            PopupWindow popup = popup();
            assertTrue(popup.isShowing());
            ImageView image = popup.getContentView().findViewById(R.id.img);
            assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() > 0);
            click(popup.getContentView().findViewById(platform));
            assertEquals("分享成功", toast());
            assertFalse(popup.isShowing());
        }
        // One ShareAction log line is expected per share. The first line names the platform, the
        // bracketed title, the link and whether an image was attached.
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
        assertEquals(3, shares.size());
        assertTrue(shares.get(0).msg.startsWith("WEIXIN 【比特币快讯1】http://news.example/100 image:true"));
        assertTrue(shares.get(2).msg.startsWith("SINA "));

        // The cancel button closes the popup without sharing.
        click(card(0, 0).findViewById(R.id.share));
        PopupWindow popup = popup();
        click(popup.getContentView().findViewById(R.id.canleShare));
        assertFalse(popup.isShowing());
    }

    @Test
    public void backendDownShowsTheErrorStateAndTappingRetries() throws Exception {
        // Stopping the backend before the screen opens makes the first load fail, and the
        // container must show ERROR.
        host.backend.stop();
        main = main();
        list = main.findViewById(R.id.dockingList);
        container = main.findViewById(R.id.container);
        Host.waitFor(() -> container.currentStates[0] == ContainerLayout.ERROR);
        host.restartBackend();
        // Once the backend is back, tapping the error state retries the load and returns the
        // container to CONTENT.
        click(container);
        Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        assertNotNull(shown().get(0).getTitle());
        assertEquals(ContainerLayout.CONTENT, (int) container.currentStates[0]);
    }
}
