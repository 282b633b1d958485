package com.quararo.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

/** Timestamp, colour, QR code, stopwatch and dice, each through its page. */
@RunWith(RobolectricTestRunner.class)
public class ToolDevTest {

    @Test public void timestampBothWays() {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            ToolActivity a = Screens.openTool("时间戳");
            String r = Screens.run(a, "转换", "1700000000");
            assertTrue(r, r.contains("本地时间   2023-11-15 06:13:20\nUTC 时间   2023-11-14 22:13:20"));
            assertTrue(Screens.run(a, "转换", "1700000000000").contains("秒级       1700000000"));
            assertTrue(Screens.run(a, "转换", "2023-11-15 06:13:20").startsWith("秒级    1700000000\n"));
            assertTrue(Screens.run(a, "转换", "2026-02-30").startsWith("⚠"));
        } finally { TimeZone.setDefault(old); }
    }

    @Test public void colorParsesHexAndRgb() {
        ToolActivity a = Screens.openTool("颜色工具");
        String r = Screens.run(a, "解析颜色", "#5B62FF");
        assertTrue(r, r.contains("RGB      91, 98, 255") && r.contains("HSL      237°, 100%, 68%"));
        assertTrue(Screens.run(a, "解析颜色", "255 0 0").startsWith("HEX      #FF0000"));
        assertTrue(Screens.run(a, "解析颜色", "#abc").startsWith("HEX      #AABBCC"));
        assertEquals("⚠ 无法识别这个颜色", Screens.run(a, "解析颜色", "#12345"));
    }

    private static String decode(boolean[][] m) throws Exception {
        int q = 4, n = m.length + 2 * q, s = 4, size = n * s;
        int[] px = new int[size * size];
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) {
            int my = y / s - q, mx = x / s - q;
            boolean dark = my >= 0 && mx >= 0 && my < m.length && mx < m.length && m[my][mx];
            px[y * size + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, px)))).getText();
    }

    @Test public void qrcodeGeneratesReadableCodesAndSaves() throws Exception {
        ToolActivity a = Screens.openTool("二维码");
        Screens.tap(a, "生成二维码");
        ImageView iv = null;
        for (View v : Screens.all(a)) if (v instanceof ImageView) iv = (ImageView) v;
        assertNotNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
        iv.performLongClick();
        assertEquals("已保存到相册/Pictures/QuaraRo", ShadowToast.getTextOfLatestToast());
        // One block (version 2), two blocks (version 6) and version information (version 9).
        for (String s : new String[]{"https://www.example.com", "二维码".repeat(12), "x".repeat(230)})
            assertEquals(s, decode(QrCode.encode(s)));
        Screens.inputs(a).get(0).setText("x".repeat(231));
        Screens.tap(a, "生成二维码");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("内容太长"));
    }

    @Test public void stopwatchRunsLapsAndResets() throws Exception {
        ToolActivity a = Screens.openTool("秒表");
        Screens.tap(a, "开始计时");
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        Screens.tap(a, "暂 停");
        assertNotNull(Screens.find(a, "继续计时"));
        assertNotNull(Screens.find(a, "已暂停"));
        Screens.tap(a, "分 段");
        assertTrue(Screens.result(a), Screens.result(a).matches("第 1 段   00:00\\.(1[5-9]|[2-9]\\d)"));
        Screens.tap(a, "复 位");
        assertNotNull(Screens.find(a, "00:00.00"));
        assertEquals("", Screens.result(a));
        // Leaving the page while it runs ends the tick loop instead of reposting it forever.
        ActivityController<ToolActivity> c = Robolectric.buildActivity(ToolActivity.class, a.getIntent()).setup();
        Screens.tap(c.get(), "开始计时");
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test public void diceModes() {
        ToolActivity a = Screens.openTool("抽签骰子");
        Screens.tap(a, "开 始");
        assertTrue(Screens.result(a).startsWith("👉  "));
        Screens.tap(a, "掷骰子");
        Screens.tap(a, "开 始");
        assertTrue(Screens.result(a).matches("🎲  [1-6] 点"));
        Screens.tap(a, "帮我排名");
        assertEquals(5, Screens.run(a, "开 始", "火锅\n烧烤\n日料\n麻辣烫\n面馆").split("\n").length);
        assertEquals("⚠ 至少写两个选项", Screens.run(a, "开 始", "火锅\n \n"));
    }
}
