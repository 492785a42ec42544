/*
 * Drives the 宝箱 tab of the main screen against the test backend through three views: the category
 * tab row, the card list, and the container that switches between content, empty and error states.
 * Each test first calls openTools to load those views into fields, then waits with waitForCards or
 * a state poll before asserting, because cards load asynchronously. The tests cover which tab
 * stays checked after taps and refreshes, how card descriptions fold, which web screen links open,
 * and the error and empty states for a stopped backend, failing responses and an empty category
 * list.
 */
package com.dorvafen.android.bitoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.net.RetrofitHelper;
import com.dorvafen.android.bitoutiao.view.activity.MainActivity;
import com.dorvafen.android.bitoutiao.view.activity.MyDetailsWebViewActivity;
import com.dorvafen.lib.view.ContainerLayout;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ToolsTest extends AppTestCase {
    /**
     * These four fields are set by openTools, and every helper below reads them, so each test must
     * call openTools before using any helper.
     */
    private MainActivity main;
    private RecyclerView tabs;
    private RecyclerView cards;
    private ContainerLayout container;

    /**
     * Opens the main screen, switches to the 宝箱 tab and keeps its tab row, card list and state
     * container; calling it again, as the status test does per API, replaces all four fields.
     */
    private void openTools() {
        main = main();
        showTab(main, "宝箱");
        tabs = main.findViewById(R.id.tabRecyclerView);
        cards = main.findViewById(R.id.xRecyclerView);
        container = main.findViewById(R.id.container);
    }

    /**
     * Looks up the tab row's item at the given position through Host.row and returns its checkable
     * label.
     */
    private CheckedTextView tab(int position) {
        return Host.row(tabs, position).findViewById(R.id.tabText);
    }

    /** Names of the checked tabs, as the tab row draws them. */
    private List<String> checked() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            // Collects every checked tab, so comparing the result with a one-name list also proves
            // that no other tab is checked.
            if (tab(i).isChecked()) {
                names.add(tab(i).getText().toString());
            }
        }
        return names;
    }

    private String cardName(int position) {
        return ((TextView) Host.row(cards, position).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Matching the first card's name as well as the count of three keeps a wait from passing on
     * the previous category's three cards before the new ones arrive.
     */
    private void waitForCards(String firstName) {
        Host.waitFor(() -> container.currentStates[0] == ContainerLayout.CONTENT
                && cards.getAdapter().getItemCount() == 3 && cardName(0).equals(firstName));
    }

    @Test
    public void firstCategoryIsCheckedAndItsCardsShow() {
        openTools();
        waitForCards("交易所1");
        // There are four categories: 交易所, 钱包, 行情工具 and 其他 at positions 0 to 3, and the other tests
        // tap them by these positions.
        assertEquals(4, tabs.getAdapter().getItemCount());
        assertEquals("交易所", tab(0).getText().toString());
        assertEquals(List.of("交易所"), checked());
        assertEquals("交易所3", cardName(2));
    }

    @Test
    public void tappingAnotherCategoryChecksItAloneAndShowsItsCards() {
        openTools();
        waitForCards("交易所1");
        click(tab(1));
        waitForCards("钱包1");
        assertEquals(List.of("钱包"), checked());
        click(tab(2));
        waitForCards("行情工具1");
        assertEquals(List.of("行情工具"), checked());
    }

    @Test
    public void descriptionFoldsAndSiteAndLinksOpenTheWebScreen() {
        openTools();
        waitForCards("交易所1");
        View card = Host.row(cards, 1);
        TextView content = card.findViewById(R.id.content);
        // The first tap expands the description to CONTENTMAXLINE lines and the second folds it
        // back; the third expands it again for the row checks below.
        click(content);
        assertEquals(MyType.CONTENTMAXLINE, content.getMaxLines());
        click(content);
        assertEquals(MyType.CONTENTMINLINE, content.getMaxLines());
        // A row shows the fold state of the card it is bound to.
        click(content);
        assertEquals(MyType.CONTENTMAXLINE, ((TextView) Host.row(cards, 1).findViewById(R.id.content)).getMaxLines());
        assertEquals(MyType.CONTENTMINLINE, ((TextView) Host.row(cards, 1, 0).findViewById(R.id.content)).getMaxLines());

        // The site button opens the web screen with the card's site URL and a title of the card
        // name plus 官网, so card 1, named 交易所2, gives 交易所2官网.
        click(card.findViewById(R.id.guanwang));
        Intent site = nextStarted(main);
        assertEquals(MyDetailsWebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://tool11.example/", site.getStringExtra(MyType.WEBURL));
        assertEquals("交易所2官网", site.getStringExtra(MyType.WEBTITLE));

        LinearLayout links = card.findViewById(R.id.linkContainer);
        assertEquals(2, links.getChildCount());
        assertEquals("教程", ((TextView) links.getChildAt(1)).getText().toString());
        // Measuring at an exact 480 px width and laying out gives the links real bounds, so the
        // check below can see that the second link starts past the first link's content edge, its
        // right minus its right padding.
        card.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, 480, card.getMeasuredHeight());
        View firstLink = links.getChildAt(0);
        assertTrue(links.getChildAt(1).getLeft() > firstLink.getRight() - firstLink.getPaddingRight());
        // A link opens the web screen with that link's own URL and its label as the title.
        click(links.getChildAt(1));
        Intent link = nextStarted(main);
        assertEquals("http://tool11.example/guide", link.getStringExtra(MyType.WEBURL));
        assertEquals("教程", link.getStringExtra(MyType.WEBTITLE));
    }

    @Test
    public void refreshKeepsTheCheckedCategoryAndAnEmptyOneShowsTheEmptyState() throws Exception {
        openTools();
        waitForCards("交易所1");
        click(tab(1));
        waitForCards("钱包1");
        // After the refresh, the tapped category is still checked and its first card is still 钱包1;
        // the refresh does not fall back to the first category.
        pullToRefresh(main.findViewById(R.id.swipeRefresh));
        assertEquals(List.of("钱包"), checked());
        assertEquals("钱包1", cardName(0));

        // The fourth category, 其他, has no cards, so the container reaches EMPTY while that tab
        // stays checked.
        click(tab(3));
        Host.waitFor(() -> container.currentStates[0] == ContainerLayout.EMPTY);
        assertEquals(List.of("其他"), checked());
    }

    @Test
    public void backendDownShowsTheErrorStateAndTappingRetries() throws Exception {
        // The backend is stopped before the screen opens, so the very first load fails and the
        // container reaches ERROR.
        host.backend.stop();
        openTools();
        Host.waitFor(() -> container.currentStates[0] == ContainerLayout.ERROR);
        // A failed refresh stops its spinner.
        pullToRefresh(main.findViewById(R.id.swipeRefresh));
        assertEquals(ContainerLayout.ERROR, (int) container.currentStates[0]);
        host.restartBackend();
        // Cards appear only after this tap on the error container, now against the restarted
        // backend.
        click(container);
        waitForCards("交易所1");
        assertEquals(List.of("交易所"), checked());
    }

    @Test
    public void errorStatusesShowTheErrorStateAndNoCategoriesTheEmptyOne() throws Exception {
        // Binds a local server to a free port, asked for with port 0, that answers every path with
        // status 503 and no body, since a length of -1 sends none.
        HttpServer unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unavailable.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        unavailable.start();
        // Pairs by index: the missing gone/ path on the test backend must give ERROR with
        // 服务器维护中..., and the 503 server must give ERROR with 网络错误.
        String[] apis = {host.backend.url() + "gone/", "http://127.0.0.1:" + unavailable.getAddress().getPort() + "/"};
        String[] toasts = {"服务器维护中...", "网络错误"};
        for (int i = 0; i < apis.length; i++) {
            System.setProperty("bitoutiao.api", apis[i]);
            // The service is cleared alongside the property so that each pass of the loop runs
            // against apis[i] rather than an API used earlier.
            RetrofitHelper.SERVICE = null;
            openTools();
            Host.waitFor(() -> container.currentStates[0] == ContainerLayout.ERROR);
            assertEquals(toasts[i], toast());
        }
        unavailable.stop(0);

        // An empty types array leaves no categories, so the container shows EMPTY, and a pull to
        // refresh keeps it EMPTY.
        useData(data -> data.add("types", new JsonArray()));
        openTools();
        Host.waitFor(() -> container.currentStates[0] == ContainerLayout.EMPTY);
        pullToRefresh(main.findViewById(R.id.swipeRefresh));
        assertEquals(ContainerLayout.EMPTY, (int) container.currentStates[0]);
    }
}
