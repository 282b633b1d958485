/*
 * Form builders for the device-information and system tools, each filling ToolActivity cards
 * through addCard and addKV when the page is built. Values come from Android system services,
 * Build constants and text files under /sys and /proc; anything that can't be read is passed as
 * null, so addKV shows 未知. Shared helpers turn raw units into text (fsize, mhz, dur), read
 * one-line files (read) and guard lookups (extra, prop, pick). The logcat page runs the logcat
 * command, the shortcut, APK and screen-test pages start other activities, and the command page
 * only shows and copies text.
 */
package com.quararo.toolbox;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/** 硬件、电池、存储、网络、应用与系统类工具。 */
final class ToolSys {

    /** 1536 gives "1.5 KB", 3 GiB gives "3.00 GB". */
    static String fsize(long b) {
        // The thresholds are powers of 1024 while the units are written KB, MB and GB; Locale.US
        // keeps a dot as the decimal separator in any device language. A negative value takes the
        // first branch, so -5 gives "-5 B".
        if (b < 1024) { return b + " B"; }
        if (b < 1048576) { return String.format(Locale.US, "%.1f KB", b / 1024.0); }
        if (b < 1073741824L) { return String.format(Locale.US, "%.1f MB", b / 1048576.0); }
        return String.format(Locale.US, "%.2f GB", b / 1073741824.0);
    }

    // ---------- 屏幕 ----------
    static void screen(final ToolActivity a) {
        Display d = a.getWindowManager().getDefaultDisplay();
        // Real metrics include the system bars; the resources' metrics are the app's area.
        DisplayMetrics real = new DisplayMetrics();
        d.getRealMetrics(real);
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        LinearLayout c1 = a.addCard();
        a.addKV(c1, "分辨率", real.widthPixels + " × " + real.heightPixels + " px");
        a.addKV(c1, "应用可用区域", dm.widthPixels + " × " + dm.heightPixels + " px");
        // %.0f rounds the float rate, so 59.94 shows as 60 Hz.
        a.addKV(c1, "当前刷新率", String.format(Locale.US, "%.0f Hz", d.getRefreshRate()));
        TreeSet<Integer> rates = new TreeSet<Integer>();
        // Several modes can share a rate at different resolutions; rounding into a TreeSet removes
        // duplicates and sorts the rates in ascending order.
        for (Display.Mode m : d.getSupportedModes()) { rates.add(Math.round(m.getRefreshRate())); }
        a.addKV(c1, "支持刷新率", rates.isEmpty() ? null : TextUtils.join(" / ", rates) + " Hz");
        LinearLayout c2 = a.addCard();
        a.addKV(c2, "屏幕密度", real.densityDpi + " dpi（x" + String.format(Locale.US, "%.2f", real.density) + "）");
        a.addKV(c2, "物理像素密度", String.format(Locale.US, "%.0f × %.0f dpi", real.xdpi, real.ydpi));
        // The diagonal in inches comes from pixels divided by the physical dpi on each axis: 1080
        // × 2400 px at 400 dpi on both axes gives about 6.58 inches.
        a.addKV(c2, "屏幕尺寸", String.format(Locale.US, "%.2f 英寸",
                Math.sqrt(Math.pow(real.widthPixels / real.xdpi, 2) + Math.pow(real.heightPixels / real.ydpi, 2))));
    }

    // ---------- 处理器 ----------
    static void cpu(final ToolActivity a) {
        int n = Runtime.getRuntime().availableProcessors();
        LinearLayout c1 = a.addCard();
        a.addKV(c1, "核心数", n + " 核");
        a.addKV(c1, "硬件平台", Build.HARDWARE);
        // Build.SOC_MANUFACTURER and SOC_MODEL exist only from API 31; on earlier versions the row
        // shows 未知.
        a.addKV(c1, "SoC", Build.VERSION.SDK_INT >= 31 ? Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL : null);
        a.addKV(c1, "支持的 ABI", TextUtils.join(", ", Build.SUPPORTED_ABIS));
        a.addKV(c1, "温度", cpuTemp());
        LinearLayout c2 = a.addCard();
        // One row for each core index from 0 to n-1; a core whose cpufreq file can't be read shows
        // 未知.
        for (int i = 0; i < n; i++) {
            String base = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/";
            String cur = mhz(read(base + "scaling_cur_freq"));
            String max = mhz(read(base + "cpuinfo_max_freq"));
            // The maximum is appended only when the current frequency is known.
            a.addKV(c2, "CPU" + i, cur == null ? null : cur + (max == null ? "" : "（最高 " + max + "）"));
        }
        a.addHint("频率与温度读自 /sys，系统不让读时显示「未知」。");
    }

    /** Frequencies in /sys are in kHz: "1804800" gives "1804 MHz". */
    static String mhz(String khz) {
        // Anything that isn't plain digits, including an empty line, gives null; the division by
        // 1000 drops the remainder.
        if (khz == null || !khz.matches("\\d+")) { return null; }
        return (Long.parseLong(khz) / 1000) + " MHz";
    }

    /** Prefers a thermal zone whose type names the CPU, otherwise the first readable zone. */
    static String cpuTemp() {
        // listFiles gives null when the directory is missing or can't be listed, and the
        // temperature then shows 未知.
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) { return null; }
        String any = null;
        for (File z : zones) {
            String t = read(z + "/temp"), type = read(z + "/type");
            // Zones whose temp file is missing or not an integer are skipped; a leading minus is
            // allowed.
            if (t == null || !t.matches("-?\\d+")) { continue; }
            // With the scaling below, 45123 shows as 45.1 °C, while 38 stays 38.0 °C.
            long v = Long.parseLong(t);
            // Most kernels report millidegrees, a few whole degrees.
            String s = String.format(Locale.US, "%.1f °C", Math.abs(v) > 1000 ? v / 1000.0 : v)
                    + (type == null ? "" : "（" + type + "）");
            // The first zone whose type mentions cpu is returned at once; otherwise the first
            // readable zone in listFiles order is used.
            if (type != null && type.toLowerCase(Locale.US).contains("cpu")) { return s; }
            if (any == null) { any = s; }
        }
        return any;
    }

    // ---------- 传感器 ----------
    /** Indexed by Sensor.TYPE_*; types beyond the table show their string type. */
    private static final String[] SENSOR_NAMES = {null, "加速度", "磁场", "方向", "陀螺仪", "光线", "气压",
            null, "距离", "重力", "线性加速度", "旋转矢量", "湿度", "环境温度", "未校准磁场", "游戏旋转矢量",
            "未校准陀螺仪", "大幅动作", "步伐检测", "计步器", "地磁旋转矢量", "心率"};

    static void sensor(final ToolActivity a) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager is treated as an empty list, so the total still shows 0.
        List<Sensor> list = sm == null ? new ArrayList<Sensor>() : sm.getSensorList(Sensor.TYPE_ALL);
        LinearLayout c1 = a.addCard();
        a.addKV(c1, "传感器总数", list.size() + " 个");
        if (list.isEmpty()) { return; }
        LinearLayout c2 = a.addCard();
        for (Sensor s : list) {
            // pick gives null both for types beyond the table and for the null entries at 0 and 7,
            // so those types fall through to the string type.
            String key = pick(SENSOR_NAMES, s.getType());
            if (key == null) {
                String st = s.getStringType();
                // "android.sensor.hinge_angle" shows as "hinge_angle".
                key = st == null ? "类型 " + s.getType() : st.substring(st.lastIndexOf('.') + 1);
            }
            // Each row shows the name, then the vendor, the power draw in mA and the maximum
            // range.
            a.addKV(c2, key, s.getName() + "\n" + (s.getVendor() == null ? "未知厂商" : s.getVendor())
                    + String.format(Locale.US, " · %.2f mA · 量程 %s", s.getPower(), s.getMaximumRange()));
        }
    }

    // ---------- 电池 ----------
    private static final String[] STATUS = {null, "未知", "充电中", "放电中", "未充电", "已充满"};
    /**
     * Both tables are indexed by BatteryManager's status and health constants, which start at 1,
     * so index 0 is unused and any value outside the table shows 未知.
     */
    private static final String[] HEALTH = {null, "未知", "良好", "过热", "损坏", "电压过高", "故障", "过冷"};

    static void battery(final ToolActivity a) {
        // A null receiver just returns the sticky battery broadcast.
        Intent b = a.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        BatteryManager bm = (BatteryManager) a.getSystemService(Context.BATTERY_SERVICE);
        // extra turns a missing intent or key into Integer.MIN_VALUE, which every row below checks
        // before formatting.
        int level = extra(b, BatteryManager.EXTRA_LEVEL), scale = extra(b, BatteryManager.EXTRA_SCALE);
        int plug = extra(b, BatteryManager.EXTRA_PLUGGED);
        LinearLayout c1 = a.addCard();
        // Integer arithmetic: a level of 45 on a scale of 100 gives 45%. A missing level or a
        // scale of zero or below shows 未知.
        a.addKV(c1, "电量", level < 0 || scale <= 0 ? null : (level * 100 / scale) + "%");
        a.addKV(c1, "状态", pick(STATUS, extra(b, BatteryManager.EXTRA_STATUS)));
        // 0 means no power source; a positive value that is not AC, USB or wireless shows its
        // number, and MIN_VALUE from a missing extra gives null.
        a.addKV(c1, "电源", plug == 0 ? "未接电源" : plug == BatteryManager.BATTERY_PLUGGED_AC ? "充电器"
                : plug == BatteryManager.BATTERY_PLUGGED_USB ? "USB" : plug == BatteryManager.BATTERY_PLUGGED_WIRELESS
                ? "无线充电" : plug > 0 ? "其他（" + plug + "）" : null);
        a.addKV(c1, "健康", pick(HEALTH, extra(b, BatteryManager.EXTRA_HEALTH)));
        a.addKV(c1, "电池技术", b == null ? null : b.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        int temp = extra(b, BatteryManager.EXTRA_TEMPERATURE), mv = extra(b, BatteryManager.EXTRA_VOLTAGE);
        Integer ua = prop(bm, BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        LinearLayout c2 = a.addCard();
        // The broadcast gives tenths of a degree and millivolts; the current is in microamps.
        a.addKV(c2, "温度", temp == Integer.MIN_VALUE ? null : String.format(Locale.US, "%.1f °C", temp / 10.0));
        a.addKV(c2, "电压", mv <= 0 ? null : String.format(Locale.US, "%.3f V", mv / 1000.0));
        // Integer division truncates toward zero and keeps the sign, so -450000 µA shows -450 mA.
        a.addKV(c2, "电流", ua == null ? null : (ua / 1000) + " mA");
        // µA times mV gives units of 10⁻⁹ W, so 450000 µA at 3850 mV gives 1.73 W. The double cast
        // keeps large products from overflowing int, and abs drops the current's sign.
        a.addKV(c2, "功率", ua == null || mv <= 0 ? null
                : String.format(Locale.US, "%.2f W", Math.abs((double) ua * mv) / 1e9));
        Integer uah = prop(bm, BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        // Read like the other extras, so a broadcast without the cycle count leaves the row 未知.
        int cycles = extra(b, BatteryManager.EXTRA_CYCLE_COUNT);
        LinearLayout c3 = a.addCard();
        // CHARGE_COUNTER is in µAh, so 3200000 shows 3200 mAh; zero or less counts as unknown.
        a.addKV(c3, "剩余电量", uah == null || uah <= 0 ? null : (uah / 1000) + " mAh");
        a.addKV(c3, "充电循环", cycles < 0 ? null : cycles + " 次");
        a.addHint("循环次数需 Android 14 及以上；功率 = 电压 × 电流。");
    }

    /**
     * MIN_VALUE is the marker for absent values, so a real reading of 0 or below still differs
     * from a missing one.
     */
    static int extra(Intent b, String key) { return b == null ? Integer.MIN_VALUE : b.getIntExtra(key, Integer.MIN_VALUE); }

    /** Integer.MIN_VALUE means the device doesn't report the property. */
    static Integer prop(BatteryManager bm, int id) {
        if (bm == null) { return null; }
        int v = bm.getIntProperty(id);
        return v == Integer.MIN_VALUE ? null : v;
    }

    /**
     * A bounds-checked lookup; negative indexes, including MIN_VALUE from extra, give null.
     */
    static String pick(String[] names, int i) { return i >= 0 && i < names.length ? names[i] : null; }

    // ---------- 存储 ----------
    static void storage(final ToolActivity a) {
        partition(a, "内部存储", Environment.getDataDirectory());
        partition(a, "共享存储", Environment.getExternalStorageDirectory());
        LinearLayout c = a.addCard();
        // Sums the internal and external cache directories; a null external cache directory adds
        // 0.
        a.addKV(c, "本应用缓存", fsize(dirSize(a.getCacheDir()) + dirSize(a.getExternalCacheDir())));
    }

    static void partition(ToolActivity a, String name, File dir) {
        LinearLayout c = a.addCard();
        a.addKV(c, name, dir == null ? null : dir.getPath());
        // Starts as three nulls, so any failure below, including a null dir, leaves all three rows
        // 未知.
        String[] v = new String[3];
        try {
            StatFs s = new StatFs(dir.getPath());
            long t = s.getTotalBytes(), f = s.getAvailableBytes();
            // Used is total minus available: 100 GB total with 25 GB available shows 75% used. The
            // t > 0 check keeps an empty total from dividing by zero.
            v = new String[]{fsize(t), fsize(t - f) + "（" + (t > 0 ? (t - f) * 100 / t : 0) + "%）", fsize(f)};
        } catch (Exception e) { /* unreadable partition: rows show 未知 */ }
        a.addKV(c, "总容量", v[0]);
        a.addKV(c, "已用", v[1]);
        a.addKV(c, "可用", v[2]);
    }

    /**
     * Adds up file lengths recursively; an entry that listFiles can't list, a plain file or an
     * unreadable directory, adds its own length().
     */
    static long dirSize(File f) {
        if (f == null) { return 0; }
        File[] kids = f.listFiles();
        if (kids == null) { return f.length(); }
        long n = 0;
        for (File k : kids) { n += dirSize(k); }
        return n;
    }

    // ---------- 内存 ----------
    static void memory(final ToolActivity a) {
        ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills mi in place; totalMem, availMem and threshold are in bytes, so fsize applies to
        // them directly.
        am.getMemoryInfo(mi);
        LinearLayout c1 = a.addCard();
        a.addKV(c1, "物理内存", fsize(mi.totalMem));
        // An integer percentage, so 3 GB available of 8 GB gives 37%; with totalMem at 0 the
        // percentage is left out.
        a.addKV(c1, "可用", fsize(mi.availMem) + (mi.totalMem > 0 ? "（" + mi.availMem * 100 / mi.totalMem + "%）" : ""));
        a.addKV(c1, "已用", fsize(mi.totalMem - mi.availMem));
        a.addKV(c1, "低内存阈值", fsize(mi.threshold));
        a.addKV(c1, "内存紧张", mi.lowMemory ? "是，系统正在回收后台" : "否");
        // ZRAM is the swap Android sets up, so /proc/meminfo's swap lines describe it.
        Map<String, Long> m = meminfo();
        Long st = m.get("SwapTotal"), sf = m.get("SwapFree");
        LinearLayout c2 = a.addCard();
        // A SwapTotal of 0 means no swap is set up and shows 未启用 instead of 0 B; a missing line
        // shows 未知.
        a.addKV(c2, "ZRAM 总量", st == null ? null : st == 0 ? "未启用" : fsize(st));
        a.addKV(c2, "ZRAM 已用", st == null || sf == null ? null : fsize(st - sf));
    }

    /** /proc/meminfo in bytes by name; empty when unreadable. */
    static Map<String, Long> meminfo() {
        Map<String, Long> m = new HashMap<String, Long>();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String s; (s = r.readLine()) != null; ) {
                // "SwapTotal:       4194300 kB"
                String[] p = s.split("[:\\s]+");
                // Splitting on colons and whitespace gives the name, the number and the unit; the
                // kB figure times 1024 gives bytes. Lines whose second field isn't all digits are
                // skipped.
                if (p.length >= 2 && p[1].matches("\\d+")) { m.put(p[0], Long.parseLong(p[1]) * 1024); }
            }
        } catch (Exception e) { /* unreadable: every row shows 未知 */ }
        return m;
    }

    // ---------- 网络 ----------
    static void network(final ToolActivity a) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network n = cm == null ? null : cm.getActiveNetwork();
        LinearLayout c1 = a.addCard();
        if (n == null) { a.addKV(c1, "连接状态", "未连接"); return; }
        NetworkCapabilities nc = cm.getNetworkCapabilities(n);
        LinkProperties lp = cm.getLinkProperties(n);
        // VALIDATED is present only after the system has checked that the network reaches the
        // internet.
        a.addKV(c1, "连接状态", nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ? "已连接，可访问互联网" : "已连接（未验证能否上网）");
        List<String> t = new ArrayList<String>();
        if (nc != null) {
            // A network can report several transports at once, such as Wi-Fi together with VPN, so
            // they are joined with +.
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) { t.add("Wi-Fi"); }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) { t.add("移动数据"); }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) { t.add("以太网"); }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) { t.add("VPN"); }
        }
        a.addKV(c1, "网络类型", t.isEmpty() ? null : TextUtils.join(" + ", t));
        // Without the NOT_METERED capability the system treats the network as metered, so the row
        // reads 是.
        a.addKV(c1, "按流量计费", nc == null ? null
                : nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ? "否" : "是");
        LinearLayout c2 = a.addCard();
        List<String> v4 = new ArrayList<String>(), v6 = new ArrayList<String>(), dns = new ArrayList<String>();
        String gw = null;
        if (lp != null) {
            for (LinkAddress la : lp.getLinkAddresses()) {
                // Addresses are sorted by family; anything that is not IPv4 goes into the IPv6
                // list.
                InetAddress ip = la.getAddress();
                (ip instanceof Inet4Address ? v4 : v6).add(ip.getHostAddress());
            }
            for (InetAddress d : lp.getDnsServers()) { dns.add(d.getHostAddress()); }
            for (RouteInfo r : lp.getRoutes()) {
                if (r.isDefaultRoute() && r.getGateway() != null && !r.getGateway().isAnyLocalAddress()) {
                    gw = r.getGateway().getHostAddress();
                }
            }
        }
        a.addKV(c2, "网卡", lp == null ? null : lp.getInterfaceName());
        a.addKV(c2, "IPv4", v4.isEmpty() ? null : TextUtils.join("\n", v4));
        a.addKV(c2, "IPv6", v6.isEmpty() ? null : TextUtils.join("\n", v6));
        a.addKV(c2, "网关", gw);
        a.addKV(c2, "DNS", dns.isEmpty() ? null : TextUtils.join("\n", dns));
    }

    // ---------- 日志 ----------
    static void logcat(final ToolActivity a) {
        final TextView[] out = new TextView[1];
        a.addButton("重新抓取", new View.OnClickListener() {
            public void onClick(View v) { out[0].setText(dumpLog()); }
        });
        out[0] = a.addResult();
        // Captured once when the page is built and again on each tap; both runs happen on the main
        // thread and wait for logcat to exit.
        out[0].setText(dumpLog());
        a.addHint("只含本应用进程的最近 500 行日志，点「复制」即可导出。");
    }

    /** Runs the device's logcat for this process; the dump returns at once. */
    static String dumpLog() {
        try {
            // -d dumps the log and exits, -t 500 keeps the last 500 lines and --pid keeps only
            // this process; merging stderr lets error text appear in the result.
            java.lang.Process p = new ProcessBuilder("logcat", "-d", "-v", "time", "-t", "500",
                    "--pid=" + android.os.Process.myPid()).redirectErrorStream(true).start();
            StringBuilder sb = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
                // All output is read before waitFor, so logcat can't block on a full output pipe
                // while this thread waits for it to exit.
                for (String s; (s = r.readLine()) != null; ) { sb.append(s).append('\n'); }
            }
            int rc = p.waitFor();
            String s = sb.toString().trim();
            // A non-zero exit code still shows whatever logcat printed along with the code.
            if (rc != 0) { return "⚠ logcat 退出码 " + rc + "\n" + s; }
            return s.isEmpty() ? "（暂无日志）" : s;
        } catch (Exception e) {
            return "⚠ 无法运行 logcat：" + e.getMessage();
        }
    }

    // ---------- 应用列表 ----------
    static void apps(final ToolActivity a) {
        PackageManager pm = a.getPackageManager();
        // From Android 11 the result holds only packages visible to this app, which depends on the
        // manifest's package queries.
        List<PackageInfo> list = pm.getInstalledPackages(0);
        final List<String[]> rows = new ArrayList<String[]>();
        int sys = 0;
        for (PackageInfo p : list) {
            ApplicationInfo ai = p.applicationInfo;
            // ai can be null; such a package counts as a user app and is labelled by its package
            // name.
            boolean system = ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system) { sys++; }
            // getLongVersionCode exists from API 28; older versions use the int versionCode.
            long code = Build.VERSION.SDK_INT >= 28 ? p.getLongVersionCode() : p.versionCode;
            rows.add(new String[]{ai == null ? p.packageName : ai.loadLabel(pm).toString(),
                    p.packageName + "\n" + (p.versionName == null ? "" : p.versionName) + "（" + code + "）"
                            + (system ? " · 系统" : "")});
        }
        // Collator for Locale.CHINA orders the labels by Chinese collation rules instead of by
        // UTF-16 code unit.
        final Collator col = Collator.getInstance(Locale.CHINA);
        Collections.sort(rows, (x, y) -> col.compare(x[0], y[0]));
        LinearLayout c1 = a.addCard();
        a.addKV(c1, "应用总数", list.size() + " 个");
        a.addKV(c1, "用户应用", (list.size() - sys) + " 个");
        a.addKV(c1, "系统应用", sys + " 个");
        // With no packages only the counts card is shown.
        if (rows.isEmpty()) { return; }
        LinearLayout c2 = a.addCard();
        for (String[] r : rows) { a.addKV(c2, r[0], r[1]); }
    }

    // ---------- 使用统计 ----------
    static void usage(final ToolActivity a) {
        if (!usageGranted(a)) {
            LinearLayout c = a.addCard();
            a.addKV(c, "使用情况访问", "未授权");
            a.addHint("需要在系统设置里为本应用打开「使用情况访问」，数据只在界面展示，不落盘、不上传。授权后重新打开本页。");
            a.addButton("去授权", new View.OnClickListener() {
                public void onClick(View v) { open(a, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)); }
            });
            return;
        }
        UsageStatsManager um = (UsageStatsManager) a.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar c = Calendar.getInstance();
        // Midnight today in the device's time zone starts the query, so the totals cover today.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The map is keyed by package name, with one merged UsageStats for each package.
        Map<String, UsageStats> m = um.queryAndAggregateUsageStats(c.getTimeInMillis(), System.currentTimeMillis());
        List<UsageStats> list = new ArrayList<UsageStats>();
        long total = 0;
        for (UsageStats u : m.values()) {
            // Packages with zero foreground time are dropped before they are counted and totalled.
            if (u.getTotalTimeInForeground() > 0) { list.add(u); total += u.getTotalTimeInForeground(); }
        }
        // Swapping x and y in the comparison sorts the longest foreground time first.
        Collections.sort(list, (x, y) -> Long.compare(y.getTotalTimeInForeground(), x.getTotalTimeInForeground()));
        LinearLayout c1 = a.addCard();
        a.addKV(c1, "今日总时长", dur(total));
        a.addKV(c1, "使用过的应用", list.size() + " 个");
        if (list.isEmpty()) { return; }
        PackageManager pm = a.getPackageManager();
        LinearLayout c2 = a.addCard();
        for (UsageStats u : list) {
            String name = u.getPackageName();
            try { name = pm.getApplicationLabel(pm.getApplicationInfo(name, 0)).toString(); }
            catch (PackageManager.NameNotFoundException e) { /* uninstalled since: keep the package name */ }
            a.addKV(c2, name, dur(u.getTotalTimeInForeground()));
        }
    }

    static boolean usageGranted(ToolActivity a) {
        AppOpsManager ops = (AppOpsManager) a.getSystemService(Context.APP_OPS_SERVICE);
        int uid = android.os.Process.myUid();
        // unsafeCheckOpNoThrow takes the place of checkOpNoThrow from API 29; both return the mode
        // instead of throwing.
        int mode = Build.VERSION.SDK_INT >= 29
                ? ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, a.getPackageName())
                : ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, a.getPackageName());
        // MODE_DEFAULT leaves the decision to the PACKAGE_USAGE_STATS permission.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return a.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        // Any other mode, such as MODE_IGNORED or MODE_ERRORED, counts as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** 5400000 ms gives "1 小时 30 分". */
    static String dur(long ms) {
        // Integer division truncates: 59999 ms gives 59 秒, 60000 ms gives 1 分钟, and 3660000 ms
        // gives 1 小时 1 分.
        long min = ms / 60000;
        if (min >= 60) { return (min / 60) + " 小时 " + (min % 60) + " 分"; }
        return min > 0 ? min + " 分钟" : (ms / 1000) + " 秒";
    }

    // ---------- APK 安装助手 ----------
    static void apkassist(final ToolActivity a) {
        LinearLayout c = a.addCard();
        a.addKV(c, "能处理", "任意安装包，含改名成 .apk.1 的");
        a.addKV(c, "做法", "复制到缓存并改回 .apk，交给系统安装器");
        // canRequestPackageInstalls exists from API 26; earlier versions have no per-app
        // permission for installing unknown apps.
        a.addKV(c, "安装未知应用", Build.VERSION.SDK_INT < 26 ? "无需单独授权"
                : a.getPackageManager().canRequestPackageInstalls() ? "已允许" : "未允许（安装时会引导开启）");
        a.addButton("打开 APK 安装助手", new View.OnClickListener() {
            public void onClick(View v) { a.startActivity(new Intent(a, ApkInstallActivity.class)); }
        });
        a.addHint("在文件管理器里选择用本应用打开安装包，也会进入安装助手。");
    }

    // ---------- 系统设置直达 ----------
    private static final String[][] SHORTCUTS = {
            {"WLAN", Settings.ACTION_WIFI_SETTINGS},
            {"蓝牙", Settings.ACTION_BLUETOOTH_SETTINGS},
            {"移动网络", Settings.ACTION_DATA_ROAMING_SETTINGS},
            {"显示与亮度", Settings.ACTION_DISPLAY_SETTINGS},
            {"声音与振动", Settings.ACTION_SOUND_SETTINGS},
            {"电池用量", Intent.ACTION_POWER_USAGE_SUMMARY},
            {"存储", Settings.ACTION_INTERNAL_STORAGE_SETTINGS},
            {"应用管理", Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS},
            {"默认应用", Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS},
            {"位置信息", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
            {"安全", Settings.ACTION_SECURITY_SETTINGS},
            {"无障碍", Settings.ACTION_ACCESSIBILITY_SETTINGS},
            {"使用情况访问", Settings.ACTION_USAGE_ACCESS_SETTINGS},
            {"开发者选项", Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS},
            {"关于手机", Settings.ACTION_DEVICE_INFO_SETTINGS},
            {"全部设置", Settings.ACTION_SETTINGS},
    };

    static void shortcuts(final ToolActivity a) {
        LinearLayout card = a.addCard();
        for (final String[] s : SHORTCUTS) {
            LinearLayout row = Ui.hbox(a);
            row.setPadding(0, Ui.dp(a, 11), 0, Ui.dp(a, 11));
            TextView name = Ui.tv(a, s[0], 14, Ui.INK);
            row.addView(name, Ui.lpw(1, -2));
            row.addView(Ui.tv(a, "›", 16, Ui.MUTED));
            View.OnClickListener l = new View.OnClickListener() {
                // Each listener captures its own SHORTCUTS row through the final loop variable.
                public void onClick(View v) { open(a, new Intent(s[1])); }
            };
            // The label gets the listener too, because a clickable child handles its own taps;
            // this way a tap anywhere on the row opens the page.
            name.setOnClickListener(l);
            row.setOnClickListener(l);
            card.addView(row);
        }
    }

    static void open(ToolActivity a, Intent it) {
        // startActivity throws when no activity handles the action; any exception here ends in the
        // same toast.
        try { a.startActivity(it); } catch (Exception e) { a.toast("本机没有这个设置页"); }
    }

    // ---------- 屏幕检测 ----------
    static void screentest(final ToolActivity a) {
        LinearLayout c = a.addCard();
        a.addKV(c, "纯色检测", "点击依次切换红绿蓝白黑灰，找坏点与漏光");
        a.addKV(c, "触摸检测", "长按打开触摸网格，划过的格子会亮，不亮处可能断触");
        a.addKV(c, "退出", "连点右上角 3 次");
        a.addButton("开始检测", new View.OnClickListener() {
            public void onClick(View v) { a.startActivity(new Intent(a, ScreenTestActivity.class)); }
        });
    }

    // ---------- Shizuku / ADB 命令中心 ----------
    static void shizuku(final ToolActivity a) {
        // The package name goes into the appops command, so that command grants usage access to
        // this app.
        String me = a.getPackageName();
        String anim = "window_animation_scale transition_animation_scale animator_duration_scale";
        // Each row is a title, a shell command and an explanation; the page only shows and copies
        // the command text.
        String[][] cmds = {
                {"停用系统更新", "pm disable-user --user 0 com.android.updater", "停用系统更新，不再自动下载和提示"},
                {"恢复系统更新", "pm enable com.android.updater", "撤销上一条"},
                {"停用广告组件", "pm disable-user --user 0 com.miui.systemAdSolution", "停用系统广告服务，减少开屏与推送广告"},
                {"恢复广告组件", "pm enable com.miui.systemAdSolution", "撤销上一条"},
                {"列出已停用的应用", "pm list packages -d", "核对停用过的组件，便于恢复"},
                {"动画加速", "for k in " + anim + "; do settings put global $k 0.5; done", "三项动画缩放改为 0.5 倍"},
                {"恢复动画", "for k in " + anim + "; do settings put global $k 1; done", "三项动画缩放恢复 1 倍"},
                {"查看显示密度", "wm density", "默认与当前 DPI；wm density 数值 可修改，越大界面越大"},
                {"恢复显示密度", "wm density reset", "撤销对显示密度的修改"},
                {"电池详情", "dumpsys battery", "电池服务原始数据：电量、温度、电压、状态"},
                {"模拟未充电", "dumpsys battery unplug", "按未接电源计算，测耗电用；下一条恢复"},
                {"恢复电池状态", "dumpsys battery reset", "撤销对电池状态的模拟"},
                {"授予使用情况访问", "appops set " + me + " GET_USAGE_STATS allow", "为本应用开启「使用情况访问」"},
        };
        LinearLayout top = a.addCard();
        a.addKV(top, "执行方式", "本应用不执行任何命令。Shizuku：在 rish 终端里粘贴运行；电脑：adb shell 后运行。");
        a.addKV(top, "风险", "停用组件、改系统设置可能导致功能异常，请先理解命令作用，后果自负。");
        for (final String[] c : cmds) {
            LinearLayout card = a.addCard();
            LinearLayout head = Ui.hbox(a);
            head.addView(Ui.tv(a, c[0], 14, Ui.INK, true), Ui.lpw(1, -2));
            TextView copy = Ui.tv(a, "复制", 12.5f, Ui.BRAND, true);
            copy.setPadding(Ui.dp(a, 10), Ui.dp(a, 4), 0, Ui.dp(a, 4));
            // Copies the command text c[1] itself, and the toast names the command's title.
            copy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { Ui.copy(a, c[1], "已复制：" + c[0]); }
            });
            head.addView(copy);
            card.addView(head);
            TextView cmd = Ui.tv(a, c[1], 13, Ui.INK);
            cmd.setTypeface(Typeface.MONOSPACE);
            cmd.setTextIsSelectable(true);
            cmd.setPadding(0, Ui.dp(a, 8), 0, Ui.dp(a, 6));
            card.addView(cmd);
            card.addView(Ui.tv(a, c[2], 12, Ui.SUB));
        }
    }

    /** First line of a small text file such as one in /sys, or null when it can't be read. */
    static String read(String path) {
        // Returns only the first line, trimmed; an empty file gives null, since readLine returns
        // null at the end of the stream.
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            String s = r.readLine();
            return s == null ? null : s.trim();
        } catch (Exception e) {
            return null;
        }
    }

    private ToolSys() { }
}
