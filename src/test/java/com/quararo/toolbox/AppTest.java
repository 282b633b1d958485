/*
 * Robolectric tests drive the app's activities in-process: each test builds an activity, reads or
 * taps its views through Screens, then checks what it started, whether it finished, and its
 * toasts, dialogs or clipboard. Started activities are not launched on their own, so each test
 * takes the next started intent from the shadow and builds the target activity from it.
 * launchAndAnswer answers the first-use gate and hands the gate's result back to the splash by
 * hand. The update test also points UpdateCenter at a local HTTP server and idles the main looper
 * until the background fetch lands.
 */
package com.quararo.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The app's own screens: start, home, search, guide, about, disclaimer and the tool page. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Resolves the launcher activity through the package manager instead of naming SplashActivity,
     * so the manifest's MAIN/LAUNCHER entry is exercised too; get(0) throws if nothing matches.
     */
    private static Intent launcher() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        // setClassName fills in the component, turning the query intent into an explicit one that
        // buildActivity can use.
        return i.setClassName(ctx, ctx.getPackageManager().queryIntentActivities(i, 0).get(0).activityInfo.name);
    }

    /** Launches the app and answers the first-use gate by tapping the given button. */
    private static Activity launchAndAnswer(String button) {
        // setup() runs create, start and resume, so the splash has already started the gate when
        // the next line reads it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Intent gateIntent = shadowOf(splash).getNextStartedActivity();
        // EXTRA_GATE tells the gate apart from the reading-only disclaimer opened from About,
        // which has no agree button.
        assertTrue(gateIntent.getBooleanExtra(DisclaimerActivity.EXTRA_GATE, false));
        Activity gate = Robolectric.buildActivity(DisclaimerActivity.class, gateIntent).setup().get();
        assertTrue(Screens.text(gate).contains("首次使用前请阅读并同意"));
        Screens.tap(gate, button);
        assertTrue(gate.isFinishing());
        // Robolectric does not pass results between activities, so the gate's result code and
        // intent are delivered to the splash manually; only then does the splash move on to home
        // or close.
        shadowOf(splash).receiveResult(gateIntent, shadowOf(gate).getResultCode(), shadowOf(gate).getResultIntent());
        return splash;
    }

    /**
     * A fresh splash skips the gate and goes straight to home, so agreement must outlive the first
     * splash instance.
     */
    @Test public void startAgreeReachesHomeAndIsNotAskedAgain() {
        Activity splash = launchAndAnswer("同意并继续");
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity again = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * After declining, nothing is started, and a new launch shows the gate again, so a refusal is
     * not stored as agreement.
     */
    @Test public void startDenyClosesTheApp() {
        Activity splash = launchAndAnswer("不同意");
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        Activity again = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra(DisclaimerActivity.EXTRA_GATE, false));
    }

    @Test public void homeGroupsToolsAndChipsFilter() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String all = Screens.text(home);
        for (String cat : Tools.CATS) assertTrue(cat, all.contains(cat));
        for (Tool t : Tools.ALL) assertNotNull(t.name, Screens.find(home, t.name));
        // After tapping the battery chip, one tool name must stay and two must disappear; the all
        // chip brings them back.
        Screens.tap(home, Tools.C_BATT);
        assertNotNull(Screens.find(home, "电池与充电"));
        assertNull(Screens.find(home, "设备概览"));
        assertNull(Screens.find(home, "进制转换"));
        Screens.tap(home, "全部");
        assertNotNull(Screens.find(home, "进制转换"));
    }

    @Test public void searchMatchesEmptyStateAndBackClears() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = Screens.inputs(home).get(0);
        search.setText("哈希");
        assertNotNull(Screens.find(home, "哈希计算"));
        assertNull(Screens.find(home, "进制转换"));
        search.setText("sha256");   // matches the subtitle, case-insensitively
        assertNotNull(Screens.find(home, "哈希计算"));
        search.setText("没有这个工具");
        assertNotNull(Screens.find(home, "没有找到相关工具"));
        List<Integer> images = new ArrayList<Integer>();
        // The empty state is recognised by drawable resource id, which the drawable's shadow
        // records when it was created from a resource.
        for (View v : Screens.all(home)) if (v instanceof ImageView) images.add(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
        assertTrue(images.contains(R.drawable.img_empty));
        // The first back press only clears the query and keeps the page open; a second press with
        // an empty query finishes the activity.
        home.onBackPressed();
        assertEquals("", search.getText().toString());
        assertNotNull(Screens.find(home, "进制转换"));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test public void guideShowsThreeIllustratedSections() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(home, "说明");
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        for (String s : new String[]{"1 / 找工具", "2 / 用工具", "3 / 数据在哪"}) assertNotNull(s, Screens.find(guide, s));
        List<Integer> images = new ArrayList<Integer>();
        for (View v : Screens.all(guide)) if (v instanceof ImageView) images.add(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
        // List equality also checks that the three illustrations appear in this order.
        assertEquals(List.of(R.drawable.img_guide_home, R.drawable.img_guide_result, R.drawable.img_guide_privacy), images);
        Screens.tap(guide, "‹ 返回");
        assertTrue(guide.isFinishing());
    }

    @Test public void aboutShowsVersionChecksAndLinks() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(home, "关于");
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String text = Screens.text(about);
        // The version line shows both name and code, and with no update address the check button
        // only raises a toast.
        assertTrue(text.contains("版本 2.5.0（250）"));
        assertTrue(text.contains("当前未配置更新地址"));
        Screens.tap(about, "立即检查更新");
        assertEquals("还没有配置更新地址", ShadowToast.getTextOfLatestToast());
        Screens.tap(about, "查看使用说明");
        assertEquals(GuideActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(about, "免责声明与使用条款");
        Intent disc = shadowOf(about).getNextStartedActivity();
        Activity reading = Robolectric.buildActivity(DisclaimerActivity.class, disc).setup().get();
        assertNotNull(Screens.find(reading, "免责声明"));
        assertNull(Screens.find(reading, "同意并继续"));
        Screens.tap(reading, "返回");
        assertTrue(reading.isFinishing());
    }

    /** Idles the main thread until done holds, while UpdateCenter's fetch runs in the background. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper on
        // each pass so callbacks posted by the background fetch run; the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test public void aboutChecksAgainAfterTheLaunchCheck() throws Exception {
        // The fixture path is relative to the working directory the test runs in.
        JSONObject cfg = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/update.json")), "UTF-8"));
        // A one-element array lets the handler read whatever body the test sets later; hits counts
        // requests so the second fetch can be proven.
        final String[] body = {cfg.toString()};
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 makes the system pick a free loopback port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update.json", x -> {
            byte[] b = body[0].getBytes("UTF-8");
            hits.incrementAndGet();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        // ENDPOINT is a private static field, so it is set by reflection; the finally block
        // restores it and stops the server even when an assertion fails.
        Field endpoint = UpdateCenter.class.getDeclaredField("ENDPOINT");
        endpoint.setAccessible(true);
        try {
            endpoint.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
            Activity splash = launchAndAnswer("同意并继续");
            // The launch check runs in the background, so the splash starts its next activity only
            // after the fetch; peek leaves the intent in place for getNextStartedActivity below.
            await(() -> shadowOf(splash).peekNextStartedActivity() != null);
            MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            // The launch check's update dialog must be showing once home is up, titled with the
            // fixture's versionName; it is dismissed with the negative button.
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 " + cfg.getString("versionName"), shadowOf(update).getTitle().toString());
            update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

            // With versionCode equal to the app's own code, the second response offers nothing
            // newer, so the manual check is expected to show the notice dialog.
            body[0] = cfg.put("versionCode", Config.VERSION_CODE).toString();
            Screens.tap(home, "关于");
            Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            Screens.tap(about, "立即检查更新");
            assertEquals("正在检查…", ShadowToast.getTextOfLatestToast());
            // Waits for any dialog other than the update one; two hits show that both the launch
            // check and the About check reached the server.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
            assertEquals(2, hits.get());
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(cfg.getString("noticeTitle"), shadowOf(notice).getTitle().toString());
            // The notice's context wraps the About activity, so the result appears on the screen
            // that asked for it.
            assertEquals(about, ((ContextWrapper) notice.getContext()).getBaseContext());
        } finally {
            endpoint.set(null, "");
            server.stop(0);
        }
    }

    @Test public void toolPageShowsHeaderResultCopyAndBack() {
        ToolActivity a = Screens.openTool("金额大写");
        assertNotNull(Screens.find(a, "金额大写"));
        assertTrue(Screens.text(a).contains(Tools.C_MISC));
        // 1234.56 becomes thousand, hundred, ten and unit digits followed by yuan, then 5 jiao and
        // 6 fen, giving the expected string.
        Screens.inputs(a).get(0).setText("1234.56");
        Screens.tap(a, "转成大写");
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", Screens.result(a));
        Screens.tap(a, "复制");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the shown result on the clipboard as the first item of the primary clip.
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", cm.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.tap(a, "‹ 返回");
        assertTrue(a.isFinishing());

        // An id that matches no tool makes ToolActivity finish during setup instead of showing an
        // empty page.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ToolActivity.class).putExtra("id", "nope");
        assertTrue(Robolectric.buildActivity(ToolActivity.class, unknown).setup().get().isFinishing());
    }
}
