/*
 * Robolectric tests of the market tab and the coin details screen against the test backend: list
 * rows and colours, paging past a failed page, pull to refresh, search, the user's collection, the
 * details fields, the chart's time windows and marker, collecting, and the site and white-paper
 * links. openMarket starts MainActivity, switches to the market tab and keeps both pages'
 * RecyclerViews in fields that the helpers read, so it must run first and again after the login
 * state changes. Rows are bound through the adapter with Host.row rather than read from the
 * laid-out list. The last two tests call the formatting and date helpers directly.
 */
package com.dorvafen.android.bitoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.CoinData;
import com.dorvafen.android.bitoutiao.utils.DateTimeUtil;
import com.dorvafen.android.bitoutiao.view.activity.CoinDetailsActivity;
import com.dorvafen.android.bitoutiao.view.activity.LoginActivity;
import com.dorvafen.android.bitoutiao.view.activity.MainActivity;
import com.dorvafen.android.bitoutiao.view.activity.MyDetailsWebViewActivity;
import com.dorvafen.android.bitoutiao.view.activity.PdfViewActivity;
import com.dorvafen.android.bitoutiao.widget.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MarketTest extends AppTestCase {
    /**
     * These three are set by openMarket; each call replaces them with the new screen's views.
     */
    private MainActivity main;
    private RecyclerView allCoins;
    private RecyclerView collected;

    private void openMarket() {
        main = main();
        showTab(main, "行情");
        // The market fragment's child manager holds the all-coins page first and the collection
        // page second; both lists share one view id, so each is found in its own page.
        List<Fragment> pages = main.getSupportFragmentManager().findFragmentByTag("行情").getChildFragmentManager().getFragments();
        allCoins = pages.get(0).getView().findViewById(R.id.xRecyclerView);
        collected = pages.get(1).getView().findViewById(R.id.xRecyclerView);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binds each position through the adapter, so every item is named, not only those on
            // screen.
            names.add(text(Host.row(list, i), R.id.tvCoinName));
        }
        return names;
    }

    /** The colour of the solid shape behind a view of the row. */
    private static int background(View row, int id) {
        // The row view's background must be a GradientDrawable, or the cast throws.
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private static int badge(View row) {
        return background(row, R.id.tvRanking);
    }

    /**
     * Robolectric does not lay views out by itself, so an explicit 480 by 800 measure and layout
     * is what lets the list reach its last row.
     */
    private void scrollToEnd() {
        allCoins.scrollToPosition(allCoins.getAdapter().getItemCount() - 1);
        allCoins.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        allCoins.layout(0, 0, 480, 800);
        idle();
    }

    @Test
    public void allCoinsShowTheirRowsLoadMoreUntilTheCountAndRefreshToTheFirstWindow() throws Exception {
        openMarket();
        // The first load gives 101 rows.
        Host.waitFor(() -> allCoins.getAdapter().getItemCount() == 101);
        View first = Host.row(allCoins, 0), second = Host.row(allCoins, 1), third = Host.row(allCoins, 2);
        assertEquals("1", text(first, R.id.tvRanking));
        assertEquals("BTC", text(first, R.id.tvCoinName));
        // 48000 shows as 4.8万 and the volume as 4.52亿 through the thresholds tested in
        // moneyAndChangeStringsFollowTheirThresholds.
        assertEquals("￥4.8万", text(first, R.id.tvCoinCNYPrice));
        assertEquals("-10.26%", text(first, R.id.tvRiseAndFall));
        assertEquals("成交量：4.52亿", text(first, R.id.tvValume));
        assertEquals("+0%", text(second, R.id.tvRiseAndFall));
        // A change of -10.26% gets a red background and +0% a green one.
        int red = main.getResources().getColor(R.color.risefall_red), green = main.getResources().getColor(R.color.risefall_green);
        assertEquals(red, background(first, R.id.tvRiseAndFall));
        assertEquals(green, background(second, R.id.tvRiseAndFall));
        // The first three rows each get their own badge colour, and row 101 shares the third
        // row's.
        assertNotEquals(badge(first), badge(second));
        assertNotEquals(badge(first), badge(third));
        assertNotEquals(badge(second), badge(third));
        assertEquals(badge(third), badge(Host.row(allCoins, 100)));

        // A page that fails to load is the one asked for at the next load-more.
        host.backend.stop();
        // Load-more against the stopped backend fails with a toast.
        scrollToEnd();
        Host.waitFor(() -> "连接失败".equals(toast()));
        // Same port, so the base URL the app was given still reaches it.
        host.restartBackend();
        // Going back to the top and to the end again fires load-more once more, which asks for the
        // failed page and brings ranks 102 to 120.
        allCoins.scrollToPosition(0);
        scrollToEnd();
        Host.waitFor(() -> allCoins.getAdapter().getItemCount() == 120);
        assertEquals("102", text(Host.row(allCoins, 101), R.id.tvRanking));
        assertEquals("120", text(Host.row(allCoins, 119), R.id.tvRanking));

        // The SwipeRefreshLayout sits two parents above the list.
        pullToRefresh(((View) allCoins.getParent().getParent()).findViewById(R.id.swipeRefresh));
        // Refreshing drops the loaded page and returns to the first 101 rows.
        assertEquals(101, allCoins.getAdapter().getItemCount());
        assertEquals("BTC", names(allCoins).get(0));
    }

    @Test
    public void searchFiltersBothListsAndClearingRestoresThem() throws Exception {
        // A stored token makes the collection page load the user's three coins.
        login();
        openMarket();
        Host.waitFor(() -> allCoins.getAdapter().getItemCount() == 101 && collected.getAdapter().getItemCount() == 3);
        EditText box = main.findViewById(R.id.editSearch);
        click(box);
        box.setText("btc");
        // The Enter key submits the search without the search button.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.waitFor(() -> allCoins.getAdapter().getItemCount() == 1);
        // The filter applies to both lists.
        assertEquals(List.of("BTC"), names(allCoins));
        assertEquals(List.of("BTC"), names(collected));

        // Submitted through the search button, this term leaves BTC and BCH and none of the
        // collected coins.
        box.setText("比特");
        click(main.findViewById(R.id.search));
        Host.waitFor(() -> names(allCoins).equals(List.of("BTC", "BCH")));
        assertEquals(0, collected.getAdapter().getItemCount());

        // Emptying the box restores both lists without a submit.
        box.setText("");
        Host.waitFor(() -> allCoins.getAdapter().getItemCount() == 101);
        assertEquals(List.of("BTC", "XRP", "C012"), names(collected));
    }

    @Test
    public void collectionListsTheUsersCoinsAndAsksLoggedOutUsersToLogIn() throws Exception {
        login();
        openMarket();
        Host.waitFor(() -> collected.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, main.findViewById(R.id.llNeedLogin).getVisibility());
        assertEquals(List.of("BTC", "XRP", "C012"), names(collected));

        // Without a token a fresh market tab shows the login prompt, whose button opens
        // LoginActivity.
        logout();
        openMarket();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNeedLogin).getVisibility());
        click(main.findViewById(R.id.tvLogin));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Taps the coin at this position of 所有币种 and starts the details screen it asks for. */
    private CoinDetailsActivity details(int position) {
        openMarket();
        Host.waitFor(() -> allCoins.getAdapter().getItemCount() == 101);
        // Robolectric records the started Intent without launching it, so the details screen is
        // started by hand from it.
        click(Host.row(allCoins, position));
        Intent intent = nextStarted(main);
        CoinDetailsActivity details = start(intent, CoinDetailsActivity.class);
        // The ranking text is filled once the details have loaded.
        Host.waitFor(() -> !text(details, R.id.tvRanking).isEmpty());
        return details;
    }

    @Test
    public void tappingACoinShowsItsQuoteAndDetails() {
        CoinDetailsActivity details = details(0);
        assertEquals("BTC", text(details, R.id.tvName));
        // The details show the full price, 48000, where the list shows 4.8万.
        assertEquals("￥48000", text(details, R.id.tvCoinPrice));
        assertEquals("-10.26%", text(details, R.id.tvRiseAndFall));
        // A negative change colours the text red.
        assertEquals(details.getResources().getColor(R.color.risefall_red), ((TextView) details.findViewById(R.id.tvRiseAndFall)).getCurrentTextColor());
        assertEquals("￥3433.35亿", text(details, R.id.tvMarketValue));
        assertEquals("Bitcoin", text(details, R.id.tvFullname));
        assertEquals("比特币（Bitcoin）是一种数字货币。", text(details, R.id.tvBriefIntroduction));
        assertEquals("比特币", text(details, R.id.tvCname));
        assertEquals("BTC", text(details, R.id.tvEname));
        assertEquals("1", text(details, R.id.tvRanking));
        assertEquals("http://btc.example/", text(details, R.id.tvOfficialNetwork));
        assertEquals("http://btc.example/whitepaper.pdf", text(details, R.id.tvWhitepaper));
    }

    @Test
    public void aZeroPriceShowsDashesAndAMissingSiteOrPaperShowsNone() {
        // A coin with only id, price and change set: price 0.00 shows dashes, 9.003 shows as +9%
        // in green, the empty name as dashes and the missing site and paper as 无.
        CoinData coin = new CoinData();
        coin.setId(12);
        coin.setRmbPrice(new BigDecimal("0.00"));
        coin.setOneDayRiseFall(new BigDecimal("9.003"));
        CoinDetailsActivity details = start(new Intent().putExtra(MyType.COIN, coin), CoinDetailsActivity.class);
        Host.waitFor(() -> text(details, R.id.tvRanking).equals("12"));
        assertEquals("--", text(details, R.id.tvCoinPrice));
        assertEquals("+9%", text(details, R.id.tvRiseAndFall));
        assertEquals(details.getResources().getColor(R.color.risefall_green), ((TextView) details.findViewById(R.id.tvRiseAndFall)).getCurrentTextColor());
        assertEquals("--", text(details, R.id.tvName));
        assertEquals("无", text(details, R.id.tvOfficialNetwork));
        assertEquals("无", text(details, R.id.tvWhitepaper));
        click(details.findViewById(R.id.tvOfficialNetwork));
        assertEquals("无官网详情", toast());
        click(details.findViewById(R.id.tvWhitepaper));
        assertEquals("无白皮书详情", toast());
        // Neither click started a screen.
        assertNull(nextStarted(details));
    }

    private static int points(LineChart chart) {
        // Point count of the first data set, or 0 while the chart has no data.
        return chart.getData() == null ? 0 : chart.getData().getDataSetByIndex(0).getValues().size();
    }

    @Test
    public void chartOpensOnAllAndEachTabLoadsItsWindowWithLabelsAndMarker() throws Exception {
        CoinDetailsActivity details = details(0);
        LineChart chart = details.findViewById(R.id.lineChart);
        TabLayout tabs = details.findViewById(R.id.tabtime);
        // The details open on the all window with 18 points.
        Host.waitFor(() -> points(chart) == 18);
        assertEquals("全部", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        XAxis axis = chart.getXAxis();
        // Per tab, in tab order: the pattern of the label for x = 0 and the expected point count;
        // short windows show the time of day, long ones the date.
        String[] labels = {"\\d\\d:\\d\\d", "\\d\\d-\\d\\d \\d\\d:\\d\\d", "\\d\\d-\\d\\d", "\\d\\d-\\d\\d", "\\d{4}-\\d\\d-\\d\\d", "\\d{4}-\\d\\d-\\d\\d"};
        int[] counts = {4, 8, 11, 13, 15, 17};
        for (int i = 0; i < counts.length; i++) {
            tabs.getTabAt(i).select();
            int count = counts[i];
            Host.waitFor(() -> points(chart) == count);
            // Formats x = 0 with the formatter the chart's axis uses.
            String label = axis.getValueFormatter().getFormattedValue(0, axis);
            assertTrue(tabs.getTabAt(i).getText() + " " + label, label.matches(labels[i]));
        }

        // After the loop the last tab, with 17 points, is selected; a touch at x = 0 highlights
        // its leftmost point and refreshes the marker.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        // The marker is read from the private field mv.
        Field marker = CoinDetailsActivity.class.getDeclaredField("mv");
        marker.setAccessible(true);
        String shown = text((MyMarkerView) marker.get(details), R.id.tvContent);
        String time = shown.substring(0, shown.indexOf('\n'));
        long touched = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        // The touched point lies within the last year; the minute of slack covers the seconds that
        // the "yyyy-MM-dd HH:mm" text drops.
        assertTrue(touched >= DateTimeUtil.getAppointTime(new java.util.Date(), "year") - 60_000);
        // The second line is "$" plus the float y, hence the trailing .0.
        assertEquals("$44700.0", shown.substring(shown.indexOf('\n') + 1));
    }

    @Test
    public void aWindowWithoutPointsShowsNoData() throws Exception {
        // The second coin has 13 points in its default window and none in the first tab's.
        CoinDetailsActivity details = details(1);
        LineChart chart = details.findViewById(R.id.lineChart);
        TabLayout tabs = details.findViewById(R.id.tabtime);
        Host.waitFor(() -> points(chart) == 13);
        tabs.getTabAt(0).select();
        // An empty window leaves the chart without data; its no-data text is read from a private
        // field.
        Host.waitFor(() -> chart.getData() == null);
        Field noData = LineChart.class.getDeclaredField("noDataText");
        noData.setAccessible(true);
        assertEquals("暂无数据", noData.get(chart));
        // The progress bar is hidden once the empty answer arrives.
        assertEquals(View.GONE, details.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void collectTogglesIsReadBackOnResumeAndNeedsLogin() throws Exception {
        login();
        CoinDetailsActivity details = details(1);
        ImageView icon = details.findViewById(R.id.ivCollection);
        // The icon becomes the not-collected drawable once the state is read from the backend.
        Host.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.collection);
        click(icon);
        Host.waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(R.mipmap.collections, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A second details screen reads the collected state back, and the market it opened lists
        // ETH between BTC and XRP.
        CoinDetailsActivity again = details(1);
        ImageView againIcon = again.findViewById(R.id.ivCollection);
        Host.waitFor(() -> shadowOf(againIcon.getDrawable()).getCreatedFromResId() == R.mipmap.collections);
        Host.waitFor(() -> names(collected).equals(List.of("BTC", "ETH", "XRP", "C012")));
        click(againIcon);
        Host.waitFor(() -> "取消成功".equals(toast()));
        assertEquals(R.mipmap.collection, shadowOf(againIcon.getDrawable()).getCreatedFromResId());
        // After uncollecting, a fresh market tab shows three coins again.
        openMarket();
        Host.waitFor(() -> collected.getAdapter().getItemCount() == 3);

        logout();
        CoinDetailsActivity loggedOut = details(1);
        // Without a token the collect icon opens the login screen.
        click(loggedOut.findViewById(R.id.ivCollection));
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());
    }

    @Test
    public void siteAndWhitePaperOpenTheWebOrPdfScreen() {
        CoinDetailsActivity btc = details(0);
        click(btc.findViewById(R.id.tvOfficialNetwork));
        Intent site = nextStarted(btc);
        assertEquals(MyDetailsWebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://btc.example/", site.getStringExtra(MyType.WEBURL));
        // The web title is the short name followed by 官网.
        assertEquals("BTC官网", site.getStringExtra(MyType.WEBTITLE));
        click(btc.findViewById(R.id.tvWhitepaper));
        Intent pdf = nextStarted(btc);
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        // BTC's paper URL ends in .pdf and opens the PDF screen, titled from the Intent.
        assertEquals("BTC白皮书", text(start(pdf, PdfViewActivity.class), R.id.title));

        CoinDetailsActivity eth = details(1);
        click(eth.findViewById(R.id.tvWhitepaper));
        Intent paper = nextStarted(eth);
        // ETH's paper URL does not end in .pdf and opens the web screen.
        assertEquals(MyDetailsWebViewActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("http://eth.example/whitepaper", paper.getStringExtra(MyType.WEBURL));
    }

    @Test
    public void moneyAndChangeStringsFollowTheirThresholds() {
        // Null or zero gives dashes; below 10000 the value keeps four places cut, not rounded, so
        // 9999.99999 gives 9999.9999.
        assertEquals("--", App.getStringMoney("￥", null));
        assertEquals("--", App.getStringMoney("￥", new BigDecimal("0.000")));
        assertEquals("￥9999.9999", App.getStringMoney("￥", new BigDecimal("9999.99999")));
        // From 10000 the unit is 万 with two places cut, so 99999999.99 gives 9999.99万, and from
        // 100000000 it is 亿.
        assertEquals("1万", App.getStringMoney("", new BigDecimal("10000")));
        assertEquals("9999.99万", App.getStringMoney("", new BigDecimal("99999999.99")));
        assertEquals("1亿", App.getStringMoney("", new BigDecimal("100000000")));
        // Zero or null gets a plus sign; changes are cut to two places, so -0.019 gives -0.01% and
        // 1.509 gives 1.50, shown as +1.5%.
        assertEquals("+0%", App.getInstance().getRiseAndFallStr("", new BigDecimal("0.00")));
        assertEquals("+0%", App.getInstance().getRiseAndFallStr("+", null));
        assertEquals("-0.01%", App.getInstance().getRiseAndFallStr("", new BigDecimal("-0.019")));
        assertEquals("+1.5%", App.getInstance().getRiseAndFallStr("+", new BigDecimal("1.509")));
    }

    @Test
    public void windowsStartOneCalendarStepBackAndLabelsFollowTheWindow() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        java.util.Date now = format.parse("2026-08-31 10:30");
        // Each window starts one calendar step back: a day, seven days, a month, three months, six
        // months, a year; 31 August less six months is clamped to 28 February, as 2026 is not a
        // leap year.
        assertEquals("2026-08-30 10:30", format.format(DateTimeUtil.getAppointTime(now, "day")));
        assertEquals("2026-08-24 10:30", format.format(DateTimeUtil.getAppointTime(now, "week")));
        assertEquals("2026-07-31 10:30", format.format(DateTimeUtil.getAppointTime(now, "month")));
        assertEquals("2026-05-31 10:30", format.format(DateTimeUtil.getAppointTime(now, "quarter")));
        assertEquals("2026-02-28 10:30", format.format(DateTimeUtil.getAppointTime(now, "halfayear")));
        assertEquals("2025-08-31 10:30", format.format(DateTimeUtil.getAppointTime(now, "year")));
        // Labels shorten with the window: time of day for day, month-day and time for week,
        // month-day for quarter, the full date for year.
        assertEquals("10:30", DateTimeUtil.getAppointTimeStr(now.getTime(), "day"));
        assertEquals("08-31 10:30", DateTimeUtil.getAppointTimeStr(now.getTime(), "week"));
        assertEquals("08-31", DateTimeUtil.getAppointTimeStr(now.getTime(), "quarter"));
        assertEquals("2026-08-31", DateTimeUtil.getAppointTimeStr(now.getTime(), "year"));
    }
}
