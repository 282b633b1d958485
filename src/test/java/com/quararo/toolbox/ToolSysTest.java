package com.quararo.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolSysTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The value next to key k on an addKV row. */
    private static String kv(ToolActivity a, String k) {
        TextView t = Screens.find(a, k);
        assertNotNull("no row " + k, t);
        return ((TextView) ((ViewGroup) t.getParent()).getChildAt(1)).getText().toString();
    }

    @Test @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void screen() {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, 1080, 2340, 60f), new Display.Mode(2, 1080, 2340, 120f));
        ToolActivity a = Screens.openTool("屏幕信息");
        assertEquals("1080 × 2340 px", kv(a, "分辨率"));
        assertEquals("60 / 120 Hz", kv(a, "支持刷新率"));
        assertEquals("60 Hz", kv(a, "当前刷新率"));
        assertTrue(kv(a, "屏幕密度").startsWith("480 dpi"));
    }

    @Test public void cpu() {
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a", "armeabi-v7a"});
        ToolActivity a = Screens.openTool("处理器");
        assertEquals(Runtime.getRuntime().availableProcessors() + " 核", kv(a, "核心数"));
        assertEquals("arm64-v8a, armeabi-v7a", kv(a, "支持的 ABI"));
        // Where the host has no cpufreq the row says 未知 instead of failing.
        boolean readable = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq").canRead();
        assertTrue(kv(a, "CPU0"), readable ? kv(a, "CPU0").contains("MHz") : kv(a, "CPU0").equals("未知"));
    }

    @Test public void sensor() {
        SensorManager sm = app.getSystemService(SensorManager.class);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(acc).setName("BMI260 Accelerometer");
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("TCS3701 Light");
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(light);
        ToolActivity a = Screens.openTool("传感器");
        assertEquals("2 个", kv(a, "传感器总数"));
        assertTrue(kv(a, "加速度").startsWith("BMI260 Accelerometer\n"));
        assertTrue(kv(a, "光线").startsWith("TCS3701 Light\n"));
    }

    @Test public void battery() {
        Intent b = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
                .putExtra(BatteryManager.EXTRA_CYCLE_COUNT, 123);
        app.sendStickyBroadcast(b);
        BatteryManager bm = app.getSystemService(BatteryManager.class);
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1500000);
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 3200000);
        ToolActivity a = Screens.openTool("电池与充电");
        assertEquals("80%", kv(a, "电量"));
        assertEquals("充电中", kv(a, "状态"));
        assertEquals("充电器", kv(a, "电源"));
        assertEquals("良好", kv(a, "健康"));
        assertEquals("31.5 °C", kv(a, "温度"));
        assertEquals("1500 mA", kv(a, "电流"));
        assertEquals("6.00 W", kv(a, "功率"));
        assertEquals("3200 mAh", kv(a, "剩余电量"));
        assertEquals("123 次", kv(a, "充电循环"));
        assertEquals("未知", kv(a, "电池技术"));
    }

    @Test public void storage() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 4194304, 4194304);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
        try (FileOutputStream o = new FileOutputStream(new File(app.getCacheDir(), "c.bin"))) { o.write(new byte[2048]); }
        ToolActivity a = Screens.openTool("存储空间");
        String t = Screens.text(a);
        assertTrue(t, t.contains("64.00 GB\n") && t.contains("48.00 GB（75%）\n") && t.contains("16.00 GB\n"));
        assertTrue(t, t.contains("1.00 GB\n") && t.contains("512.0 MB（50%）\n"));
        assertEquals("2.0 KB", kv(a, "本应用缓存"));
    }

    @Test public void memory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 8L << 30;
        mi.availMem = 2L << 30;
        mi.threshold = 256L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
        ToolActivity a = Screens.openTool("内存");
        assertEquals("8.00 GB", kv(a, "物理内存"));
        assertEquals("2.00 GB（25%）", kv(a, "可用"));
        assertEquals("6.00 GB", kv(a, "已用"));
        assertEquals("256.0 MB", kv(a, "低内存阈值"));
        assertEquals("否", kv(a, "内存紧张"));
        assertNotNull(kv(a, "ZRAM 总量"));
    }

    @Test public void network() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network net = cm.getActiveNetwork();
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(cm).setNetworkCapabilities(net, nc);
        InetAddress lo = InetAddress.getLoopbackAddress();
        LinkProperties lp = new LinkProperties();
        lp.setInterfaceName("wlan0");
        lp.addLinkAddress(new LinkAddress(lo, 8));
        lp.addDnsServer(lo);
        shadowOf(cm).setLinkProperties(net, lp);
        ToolActivity a = Screens.openTool("网络信息");
        assertEquals("已连接，可访问互联网", kv(a, "连接状态"));
        assertEquals("Wi-Fi", kv(a, "网络类型"));
        assertEquals("否", kv(a, "按流量计费"));
        assertEquals("wlan0", kv(a, "网卡"));
        assertEquals(lo.getHostAddress(), kv(a, "DNS"));
        assertTrue(Screens.text(a).contains(lo.getHostAddress() + "\n"));

        shadowOf(cm).setDefaultNetworkActive(false);
        assertEquals("未连接", kv(Screens.openTool("网络信息"), "连接状态"));
    }

    @Test public void logcat() {
        ToolActivity a = Screens.openTool("日志抓取");
        String r = Screens.result(a);
        assertTrue(r, r.startsWith("--------- beginning of main") && r.contains(" I logcat  : stand-in logcat"));
        Screens.tap(a, "复制");
        assertEquals(r, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test public void apps() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.notes";
        p.versionName = "3.1.4";
        p.setLongVersionCode(314);
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.nonLocalizedLabel = "记事本";
        shadowOf(app.getPackageManager()).installPackage(p);
        ToolActivity a = Screens.openTool("应用列表");
        assertEquals("com.example.notes\n3.1.4（314）", kv(a, "记事本"));
        assertEquals(app.getPackageManager().getInstalledPackages(0).size() + " 个", kv(a, "应用总数"));
        assertTrue(Screens.text(a).contains("\n" + app.getPackageName() + "\n"));
    }

    @Test public void usage() {
        UsageStatsManager um = app.getSystemService(UsageStatsManager.class);
        long now = System.currentTimeMillis();
        String[] pk = {"com.example.web", "com.example.notes", "com.example.idle"};
        long[] ms = {5 * 60000, 90 * 60000, 0};
        for (int i = 0; i < 3; i++) {
            shadowOf(um).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                    .setPackageName(pk[i]).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                    .setTotalTimeInForeground(ms[i]).build());
        }
        ToolActivity a = Screens.openTool("使用统计");
        assertEquals("1 小时 35 分", kv(a, "今日总时长"));
        assertEquals("2 个", kv(a, "使用过的应用"));
        assertEquals("1 小时 30 分", kv(a, "com.example.notes"));
        assertEquals("5 分钟", kv(a, "com.example.web"));
        String t = Screens.text(a);
        assertTrue(t.indexOf("com.example.notes") < t.indexOf("com.example.web") && !t.contains("idle"));

        // Without the usage-access grant: no list, a button to the grant page.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        a = Screens.openTool("使用统计");
        assertEquals("未授权", kv(a, "使用情况访问"));
        assertFalse(Screens.text(a).contains("com.example.notes"));
        Screens.tap(a, "去授权");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test public void apkassistAndScreentestStartTheirActivities() {
        ToolActivity a = Screens.openTool("APK 安装助手");
        Screens.tap(a, "打开 APK 安装助手");
        assertEquals(ApkInstallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a = Screens.openTool("屏幕检测");
        Screens.tap(a, "开始检测");
        assertEquals(ScreenTestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void shortcuts() {
        shadowOf(app).checkActivities(true);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "com.android.settings.WifiSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIFI_SETTINGS), ri);
        ToolActivity a = Screens.openTool("系统设置直达");
        Screens.tap(a, "WLAN");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        Screens.tap(a, "开发者选项");
        assertEquals("本机没有这个设置页", ShadowToast.getTextOfLatestToast());
    }

    @Test public void shizukuListsCommandsToCopy() {
        ToolActivity a = Screens.openTool("高级功能");
        assertNotNull(Screens.find(a, "pm disable-user --user 0 com.android.updater"));
        assertNotNull(Screens.find(a, "appops set " + app.getPackageName() + " GET_USAGE_STATS allow"));
        Screens.tap(a, "复制");
        assertEquals("pm disable-user --user 0 com.android.updater",
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test public void fsizeUnits() {
        assertEquals("0 B", ToolSys.fsize(0));
        assertEquals("1023 B", ToolSys.fsize(1023));
        assertEquals("1.5 KB", ToolSys.fsize(1536));
        assertEquals("5.0 MB", ToolSys.fsize(5L << 20));
        assertEquals("3.00 GB", ToolSys.fsize(3L << 30));
    }

    @Test public void apkInstallCopiesRenamedPackageAndHandsItToInstaller() throws Exception {
        byte[] bytes = new byte[3000];
        Arrays.fill(bytes, (byte) 7);
        File src = new File(app.getFilesDir(), "Lime #2.apk.1");
        try (FileOutputStream o = new FileOutputStream(src)) { o.write(bytes); }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(src));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ApkInstallActivity a = Robolectric.buildActivity(ApkInstallActivity.class, view).setup().get();

        File out = new File(app.getCacheDir(), "apk/Lime #2.apk");
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(out.toPath())));
        assertTrue(Screens.text(a).contains("已交给系统安装器"));
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("Lime #2.apk", it.getData().getLastPathSegment());
        assertEquals("application/vnd.android.package-archive", it.getType());
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = app.getContentResolver().openInputStream(it.getData())) {
            for (int c; (c = in.read()) >= 0; ) got.write(c);
        }
        assertTrue(Arrays.equals(bytes, got.toByteArray()));

        // Without the install grant the settings page opens instead of the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        a = Robolectric.buildActivity(ApkInstallActivity.class, view).setup().get();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).getNextStartedActivity().getAction());
    }

    private static void touch(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Each rect the view draws, as "[l,t][r,b] colour style". */
    private static List<String> drawnRects(View v) {
        final List<String> out = new ArrayList<String>();
        v.draw(new Canvas() {
            @Override public void drawRect(Rect r, Paint p) {
                out.add(r.toShortString() + " " + Integer.toHexString(p.getColor()) + " " + p.getStyle());
            }
        });
        return out;
    }

    @Test @Config(qualifiers = "w1080dp-h2400dp-mdpi")
    public void screenTestTapGridAndThreeTapExit() {
        ScreenTestActivity a = Robolectric.buildActivity(ScreenTestActivity.class).setup().get();
        FrameLayout stage = (FrameLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        stage.performClick();
        assertTrue(Screens.text(a).contains("当前 绿"));
        View grid = stage.getChildAt(0);
        assertTrue(grid instanceof TouchGridView);
        assertEquals(View.GONE, grid.getVisibility());
        stage.performLongClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2400, grid.getHeight());   // 15 × 33 cells of 72 px

        // A drag that ends in the bottom row lights the cell there, and outlasting the long-press
        // time does not close the grid.
        long t = SystemClock.uptimeMillis();
        touch(grid, t, MotionEvent.ACTION_DOWN, 540, 100);
        touch(grid, t, MotionEvent.ACTION_MOVE, 540, 2340);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, t, MotionEvent.ACTION_UP, 540, 2340);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Bottom row, column 7 (cell 487 of 495): lit inside, outlined like every cell.
        List<String> rects = drawnRects(grid);
        assertTrue(rects.contains("[504,2304][576,2376] 66c6f44e FILL"));
        assertTrue(rects.contains("[504,2304][576,2376] 33ffffff STROKE"));

        // A long press on the shown grid closes it.
        t = SystemClock.uptimeMillis();
        touch(grid, t, MotionEvent.ACTION_DOWN, 300, 300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(grid, t, MotionEvent.ACTION_UP, 300, 300);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("已关闭网格", ShadowToast.getTextOfLatestToast());
        View corner = stage.getChildAt(stage.getChildCount() - 1);
        corner.performClick();
        corner.performClick();
        assertFalse(a.isFinishing());
        corner.performClick();
        assertTrue(a.isFinishing());
    }
}
