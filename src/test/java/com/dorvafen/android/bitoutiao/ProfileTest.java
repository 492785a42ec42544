/*
 * Robolectric tests for the profile tab and the screens it opens: login gating, the edit screen's
 * dialogs and avatar upload, the investment and community lists, the about screen, the web detail
 * screen, and exiting with back. openProfile opens MainActivity through main() and selects the tab
 * by its title. Many tests call login() first so the backend serves the demo user, then wait for
 * the nickname before tapping. nextStarted reads which screen a tap asked for, and start(...)
 * launches it for real so its own views can be checked. openProfile reassigns the main field, so
 * started and clickRow always act on the most recently opened screen.
 */
package com.dorvafen.android.bitoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.view.activity.AboutActivity;
import com.dorvafen.android.bitoutiao.view.activity.ChangeMineDataActivity;
import com.dorvafen.android.bitoutiao.view.activity.InvestmentActivity;
import com.dorvafen.android.bitoutiao.view.activity.JoinCommunityActivity;
import com.dorvafen.android.bitoutiao.view.activity.LoginActivity;
import com.dorvafen.android.bitoutiao.view.activity.MainActivity;
import com.dorvafen.android.bitoutiao.view.activity.MyDetailsWebViewActivity;
import com.dorvafen.android.bitoutiao.view.activity.SettingActivity;
import com.dorvafen.lib.view.ContainerLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestCase {
    private MainActivity main;

    private void openProfile() {
        main = main();
        showTab(main, "我的");
    }

    /**
     * Returns 0 when no drawable is set, and otherwise the resource id the drawable was created
     * from. The tests wait for -1, the value for a drawable that was not built from a resource, as
     * the sign that a loaded image replaced the default.
     */
    private static int shownRes(ImageView image) {
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps a profile row and returns the class name of the screen that tap started, consuming that
     * intent.
     */
    private String started(int row) {
        click(main.findViewById(row));
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void profileShowsNotLoggedInThenTheUser() throws Exception {
        openProfile();
        ImageView head = main.findViewById(R.id.ivHeadimg);
        // While logged out, the head shows the default image, the not-logged-in label is visible
        // and the nickname is hidden.
        Host.waitFor(() -> shownRes(head) == R.mipmap.default_headimg);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvNick).getVisibility());

        // The profile is opened again after login, so it reads the user on a fresh screen.
        login();
        openProfile();
        Host.waitFor(() -> text(main, R.id.tvNick).equals("演示用户"));
        assertEquals("长期持有", text(main, R.id.tvAutograph));
        assertEquals(View.GONE, main.findViewById(R.id.tvNotLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvAutograph).getVisibility());
    }

    @Test
    public void anEmptyNicknameOrSignatureShowsItsPrompt() throws Exception {
        // Blanking the demo user's nickname and signature must show the edit prompts on the
        // profile and the plain field labels on the edit screen.
        useData(data -> {
            JsonObject user = data.getAsJsonArray("users").get(0).getAsJsonObject();
            user.addProperty("nickname", "");
            user.addProperty("signature", "");
        });
        login();
        openProfile();
        Host.waitFor(() -> text(main, R.id.tvNick).equals("编辑昵称"));
        assertEquals("编辑个性签名", text(main, R.id.tvAutograph));
        click(main.findViewById(R.id.rlHeadData));
        ChangeMineDataActivity edit = start(nextStarted(main), ChangeMineDataActivity.class);
        assertEquals("昵称", text(edit, R.id.tvNick));
        assertEquals("个性签名", text(edit, R.id.tvSign));
    }

    @Test
    public void rowsOpenTheirScreensAndHeadAndSettingNeedLogin() throws Exception {
        openProfile();
        // While logged out, the head and setting rows both lead to login, and the other rows open
        // their screens directly.
        assertEquals(LoginActivity.class.getName(), started(R.id.rlHeadData));
        assertEquals(LoginActivity.class.getName(), started(R.id.rlSetting));
        assertEquals(InvestmentActivity.class.getName(), started(R.id.rlInvestment));
        assertEquals(AboutActivity.class.getName(), started(R.id.rlAbout));
        assertEquals(JoinCommunityActivity.class.getName(), started(R.id.rlJionCommunity));

        login();
        openProfile();
        Host.waitFor(() -> text(main, R.id.tvNick).equals("演示用户"));
        assertEquals(SettingActivity.class.getName(), started(R.id.rlSetting));
        click(main.findViewById(R.id.rlHeadData));
        Intent edit = nextStarted(main);
        assertEquals(ChangeMineDataActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the loaded user as a Serializable extra under "user".
        assertEquals("演示用户", ((com.dorvafen.android.bitoutiao.model.User) edit.getSerializableExtra("user")).getNickname());
    }

    /** The edit screen as the profile tab opens it for the logged-in demo user. */
    private ChangeMineDataActivity openEdit() throws Exception {
        // Waiting for the nickname ensures the user has loaded before the head row is tapped, so
        // the edit screen receives it.
        login();
        openProfile();
        Host.waitFor(() -> text(main, R.id.tvNick).equals("演示用户"));
        click(main.findViewById(R.id.rlHeadData));
        return start(nextStarted(main), ChangeMineDataActivity.class);
    }

    /**
     * The tapped row must open a MaterialDialog with an input field. The latest dialog gets the
     * text, and its positive button submits it.
     */
    private static void answer(View row, String input) {
        click(row);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    @Test
    public void nicknameAndSignatureRefuseEmptyAndAreSavedAndShownOnTheProfile() throws Exception {
        ChangeMineDataActivity edit = openEdit();
        // Empty input in either dialog is refused with its own toast before anything is sent.
        answer(edit.findViewById(R.id.rlChangeNick), "");
        assertEquals("请输入要修改的昵称", toast());
        answer(edit.findViewById(R.id.rlChangeSign), "");
        assertEquals("请输入要修改的个性签名", toast());

        answer(edit.findViewById(R.id.rlChangeNick), "币圈老张");
        // A saved nickname must update both the edit screen and the profile behind it without
        // reopening. Reopening the profile afterwards proves the backend kept both values.
        Host.waitFor(() -> "修改成功".equals(toast()) && text(edit, R.id.tvNick).equals("币圈老张"));
        assertEquals("币圈老张", text(main, R.id.tvNick));
        answer(edit.findViewById(R.id.rlChangeSign), "只做长线");
        Host.waitFor(() -> text(edit, R.id.tvSign).equals("只做长线"));
        assertEquals("只做长线", text(main, R.id.tvAutograph));
        assertEquals("币圈老张", text(main, R.id.tvNick));

        openProfile();
        Host.waitFor(() -> text(main, R.id.tvNick).equals("币圈老张") && text(main, R.id.tvAutograph).equals("只做长线"));
    }

    @Test
    public void avatarIsPickedScaledSavedUploadedAndShown() throws Exception {
        ChangeMineDataActivity edit = openEdit();
        MainActivity profile = main;
        // A 2400x1800 JPEG written to the cache directory stands as the image the user picks.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB), "jpg", picked);

        click(edit.findViewById(R.id.rlChangeHeadimg));
        int request = shadowOf(edit).getLastRequestedPermission().requestCode;
        String[] permissions = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        // Denying both requested permissions must not open a chooser. Granting both must open one
        // that wraps an ACTION_PICK intent.
        edit.onRequestPermissionsResult(request, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(picker(edit));
        edit.onRequestPermissionsResult(request, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = picker(edit);
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A picked file that can't be read is neither saved nor uploaded.
        ContainerLayout container = edit.findViewById(R.id.container);
        // A URI for a file that does not exist must leave the container with a single state, so no
        // loading state is pushed.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked.getParent(), "gone.jpg"))));
        assertEquals(1, container.currentStates.length);
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Host.waitFor(() -> "上传成功".equals(toast()));
        // Exactly one headimg*.jpg is expected in the btoutiao folder on external storage. It is
        // scaled from 2400x1800 to 600x450, a quarter on each side, which keeps the 4:3 ratio.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "btoutiao").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("headimg") && saved[0].getName().endsWith(".jpg"));
        BufferedImage scaled = ImageIO.read(saved[0]);
        assertEquals(600, scaled.getWidth());
        assertEquals(450, scaled.getHeight());

        // The user record is fetched straight from the backend with the stored token. The logo it
        // names must serve the same bytes as the saved file, proving the scaled file is what was
        // uploaded.
        java.net.URLConnection user = new URL(host.backend.url() + "customeruser/v1/selectCustomerUser").openConnection();
        user.setRequestProperty("Authorization", SP.getToken(App.context));
        String logo;
        try (InputStream in = user.getInputStream()) {
            logo = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data").get("logo").getAsString();
        }
        try (InputStream in = new URL(logo).openStream()) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(saved[0].toPath()), in.readAllBytes()));
        }
        ImageView head = edit.findViewById(R.id.ivHeadimg);
        ImageView profileHead = profile.findViewById(R.id.ivHeadimg);
        // Both head views must switch to a loaded image, so the profile screen behind the edit
        // screen is updated too.
        Host.waitFor(() -> shownRes(head) == -1 && shownRes(profileHead) == -1);

        // An upload whose logo update is refused says so and leaves the loading state.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload is answered first and the session is ended afterwards, so the logo update
        // that follows is the step that fails.
        host.awaitAnswers();
        logout();
        Host.waitFor(() -> "上传失败".equals(toast()) && container.currentStates.length == 1);
    }

    /** The gallery chooser among the screens this activity started for a result, if any. */
    private static Intent picker(Activity activity) {
        // Drains the queue of started-for-result intents and returns the first chooser, or null if
        // there is none. Intents it passes over are consumed, so a later call only sees newer
        // ones.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        return null;
    }

    @Test
    public void investmentListsTheShownIdeasAndOpensOne() {
        openProfile();
        InvestmentActivity investment = start(nextStarted(clickRow(R.id.rlInvestment)), InvestmentActivity.class);
        RecyclerView list = investment.findViewById(R.id.recyclerViewRight);
        // The investment list must hold three ideas, and the second row's title and content come
        // from the served data.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View second = Host.row(list, 1);
        assertEquals("分散配置", ((TextView) second.findViewById(R.id.tvSecondTitle)).getText().toString());
        assertEquals("不把鸡蛋放在一个篮子里", ((TextView) second.findViewById(R.id.tvSecondContent)).getText().toString());
        // Tapping a row opens the web screen with that idea's URL and its title.
        click(second);
        Intent web = nextStarted(investment);
        assertEquals(MyDetailsWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://invest.example/2", web.getStringExtra(MyType.WEBURL));
        assertEquals("分散配置", web.getStringExtra(MyType.WEBTITLE));
    }

    /**
     * Returns main so the tap chains straight into nextStarted.
     */
    private MainActivity clickRow(int row) {
        click(main.findViewById(row));
        return main;
    }

    @Test
    public void communityListsGuidesOpensLinkedTitlesAndSavesTheImage() {
        openProfile();
        JoinCommunityActivity community = start(nextStarted(clickRow(R.id.rlJionCommunity)), JoinCommunityActivity.class);
        RecyclerView list = community.findViewById(R.id.recyclerView);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Of the two guide rows, the plain one has a black title with no listener. The linked one
        // has a blue title that opens the web screen with the guide's URL and title.
        View plain = Host.row(list, 1, 0), linked = Host.row(list, 1);
        TextView plainTitle = plain.findViewById(R.id.tvTitle), linkedTitle = linked.findViewById(R.id.tvTitle);
        assertEquals("官方微信群", plainTitle.getText().toString());
        assertEquals("扫码加入官方微信群，获取第一手资讯。", ((TextView) plain.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(community.getResources().getColor(R.color.colorBlack333), plainTitle.getCurrentTextColor());
        assertEquals(community.getResources().getColor(R.color.colorPrimaryBule), linkedTitle.getCurrentTextColor());
        assertFalse(plainTitle.hasOnClickListeners());
        click(linkedTitle);
        Intent web = nextStarted(community);
        assertEquals("http://t.example/group", web.getStringExtra(MyType.WEBURL));
        assertEquals("官方电报群", web.getStringExtra(MyType.WEBTITLE));

        ImageView image = plain.findViewById(R.id.ivImg);
        // Once the guide image has loaded, tapping it opens a dialog whose negative button is the
        // save action. Saving writes exactly one non-empty file under App.filepath.
        Host.waitFor(() -> shownRes(image) == -1);
        click(image);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        click(dialog.getActionButton(DialogAction.NEGATIVE));
        Host.waitFor(() -> "二维码保存成功".equals(toast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), App.filepath).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aboutShowsTheVersionName() {
        openProfile();
        AboutActivity about = start(nextStarted(clickRow(R.id.rlAbout)), AboutActivity.class);
        // The about screen shows the app name joined with the version name.
        assertEquals("B头条v1.0", text(about, R.id.tvVesionCode));
    }

    @Test
    public void webScreenLoadsUnderItsTitleAndRetriesAfterAnError() {
        // Without a WEBTITLE extra the screen falls back to its default title.
        MyDetailsWebViewActivity untitled = start(new Intent().putExtra(MyType.WEBURL, "http://news.example/1"), MyDetailsWebViewActivity.class);
        assertEquals("详情", text(untitled, R.id.title));

        MyDetailsWebViewActivity page = start(new Intent().putExtra(MyType.WEBURL, "http://news.example/2").putExtra(MyType.WEBTITLE, "快讯详情"), MyDetailsWebViewActivity.class);
        assertEquals("快讯详情", text(page, R.id.title));
        WebView web = page.findViewById(R.id.webDetails);
        ContainerLayout container = page.findViewById(R.id.container);
        assertEquals("http://news.example/2", shadowOf(web).getLastLoadedUrl());
        // The WebViewClient callbacks are called directly. Page start stacks LOADING as a second
        // state, and page finish leaves CONTENT on top.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://news.example/2", null);
        assertEquals(ContainerLayout.LOADING, (int) container.currentStates[1]);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://news.example/2");
        assertEquals(ContainerLayout.CONTENT, (int) container.currentStates[0]);

        // A link inside the page loads in place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/3"));
        assertEquals("http://news.example/3", shadowOf(web).getLastLoadedUrl());
        // An error for the main frame, here code -2, WebViewClient.ERROR_HOST_LOOKUP, switches the
        // container to ERROR.
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(ContainerLayout.ERROR, (int) container.currentStates[0]);
        // A tap on the error state reloads the screen's own page.
        click(container);
        // The reload goes to the URL the screen was started with, not to the in-page link that
        // failed.
        assertEquals("http://news.example/2", shadowOf(web).getLastLoadedUrl());
    }

    private static WebResourceRequest mainFrame() {
        // Reports the request as a main-frame GET, so the error above is treated as a failure of
        // the page itself.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://news.example/2"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void backTwiceWithin800msLeavesEverythingAndGoesHome() throws Exception {
        openProfile();
        AboutActivity about = start(AboutActivity.class);
        // The first back press only shows the hint toast and returns true.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        // After 801 ms, just past the 800 ms window, the next press counts as a new first press.
        // The toast is reset so the check sees a new toast, and the screen must not finish.
        Thread.sleep(801);
        org.robolectric.shadows.ShadowToast.reset();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());

        // A third press inside the window must finish MainActivity and the other open activity,
        // then start the home screen through a MAIN intent with the HOME category.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
