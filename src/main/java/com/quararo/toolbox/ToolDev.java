/*
 * Builds six tool pages (timestamp conversion, colour parsing, device information, QR code
 * generation with saving, a stopwatch and a random picker) by adding inputs, cards, buttons and
 * result views to a ToolActivity. Each page method wires click listeners that call the static
 * helpers here, such as convertTime, parseColor with describe, saveImage and clock, and show their
 * text in a result view. Result views sit in one-element arrays because the listeners are created
 * before addResult returns the view. The arrays are filled right after, so nothing may click
 * before the page method finishes.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/** 时间戳、颜色、设备信息、二维码、秒表、随机抽签。 */
public final class ToolDev {

    // ---------- 时间戳 ----------
    static void timestamp(final ToolActivity a) {
        final EditText in = a.addInput("输入时间戳（10 或 13 位）或 2026-11-15 20:30:00", false);
        // Stays null until the addResult call below; the listeners only read it once clicked.
        final TextView[] out = new TextView[1];
        a.addButtonPair("转换", new View.OnClickListener() {
            public void onClick(View v) { out[0].setText(convertTime(in.getText().toString())); }
        }, "填入当前时间", new View.OnClickListener() {
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // The seconds value is both written into the input and converted, so the box and
                // the result agree.
                in.setText(String.valueOf(now / 1000));
                out[0].setText(convertTime(String.valueOf(now / 1000)));
            }
        });
        out[0] = a.addResult();
        a.addHint("10 位按秒处理，13 位按毫秒处理；也可以直接输入日期反查时间戳。");
    }

    static String convertTime(String raw) {
        raw = raw.trim();
        if (raw.length() == 0) { return "⚠ 请先输入"; }
        // Only 9 to 14 digit strings count as timestamps; anything else, such as "2026", goes to
        // the date branch and usually fails there.
        boolean isNum = raw.matches("\\d{9,14}");
        if (isNum) {
            long v = Long.parseLong(raw);
            // 10 位当成秒，13 位当成毫秒
            boolean ms = raw.length() >= 12;
            long millis = ms ? v : v * 1000L;
            // Both formatters share one pattern; the first keeps the default zone, and the second
            // is switched to UTC below.
            SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = new Date(millis);
            return "本地时间   " + local.format(d) + "\n"
                    + "UTC 时间   " + utc.format(d) + "\n"
                    + "星期       " + ToolCalc.week(dayOfWeek(millis)) + "\n"
                    + "秒级       " + (millis / 1000) + "\n"
                    + "毫秒级     " + millis + "\n"
                    + "距现在     " + ago(millis);
        } else {
            // 反向：日期 → 时间戳
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Strict parsing rejects dates like 2026-02-30 instead of rolling them into March.
            sdf.setLenient(false);
            // Accepts slashes and an ISO-style T, so "2026/11/15T20:30" becomes "2026-11-15
            // 20:30".
            String s = raw.replace("/", "-").replace("T", " ");
            try {
                // Date-only input (10 chars) gets midnight. Then 16-char input such as "2026-11-15
                // 20:30" gets ":00"; after the first padding the length is 19, so both never
                // apply.
                if (s.length() == 10) { s = s + " 00:00:00"; }
                if (s.length() == 16) { s = s + ":00"; }
                Date d = sdf.parse(s);
                return "秒级    " + (d.getTime() / 1000) + "\n"
                        + "毫秒级  " + d.getTime() + "\n"
                        + "本地    " + sdf.format(d) + "\n"
                        + "距现在  " + ago(d.getTime());
            } catch (Exception e) {
                // Any other length, or any parse error, ends here.
                return "⚠ 无法识别，请输入时间戳或 yyyy-MM-dd HH:mm:ss";
            }
        }
    }

    /**
     * Uses the default time zone and returns Calendar's 1 (Sunday) to 7 (Saturday), which
     * ToolCalc.week turns into a label.
     */
    static int dayOfWeek(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Buckets the absolute gap using whole-unit integer division, with a month as 30 days and a
     * year as 365 days. For example, a gap of 90000 s falls in the day bucket as "1 天前", and a
     * negative gap gets 后 instead.
     */
    static String ago(long t) {
        long now = System.currentTimeMillis();
        long diff = now - t;
        boolean future = diff < 0;
        diff = Math.abs(diff) / 1000;
        String s;
        if (diff < 60) { s = diff + " 秒"; }
        else if (diff < 3600) { s = (diff / 60) + " 分钟"; }
        else if (diff < 86400) { s = (diff / 3600) + " 小时"; }
        else if (diff < 30 * 86400) { s = (diff / 86400) + " 天"; }
        else if (diff < 365 * 86400) { s = (diff / (30 * 86400)) + " 个月"; }
        else { s = (diff / (365L * 86400)) + " 年"; }
        return future ? (s + "后") : (s + "前");
    }

    // ---------- 颜色 ----------
    static void color(final ToolActivity a) {
        final EditText in = a.addInput("输入颜色，例：#5B62FF / 91,98,255 / 91 98 255", false);
        in.setText("#5B62FF");
        LinearLayout card = a.addCard();
        final View show = new View(a);
        // Same colour as the default text above, so the first view is consistent before any click.
        show.setBackground(Ui.solid(0xFF5B62FF, 14f, a));
        card.addView(show, Ui.lp(LinearLayout.LayoutParams.MATCH_PARENT, Ui.dp(a, 76)));
        final TextView[] out = new TextView[1];
        a.addButton("解析颜色", new View.OnClickListener() {
            public void onClick(View v) {
                int c = parseColor(in.getText().toString());
                // Zero is the failure value, so input that really parses to 0, such as #00000000,
                // also shows this error.
                if (c == 0) { out[0].setText("⚠ 无法识别这个颜色"); return; }
                show.setBackground(Ui.solid(c, 14f, a));
                out[0].setText(describe(c));
            }
        });
        out[0] = a.addResult();
        a.addHint("支持 #RGB、#RRGGBB、#AARRGGBB 以及 RGB 十进制写法。");
    }

    static int parseColor(String raw) {
        // Lower-casing lets "RGB(" and "#AbC" match the checks below.
        String s = raw.trim().toLowerCase();
        if (s.length() == 0) { return 0; }
        try {
            if (s.startsWith("#")) {
                s = s.substring(1);
                if (s.length() == 3) {
                    // Short form doubles each digit: #abc becomes aabbcc.
                    s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
                }
                // Six digits get an opaque ff alpha. Long parsing is needed because values like
                // ff5b62ff overflow int, and the cast keeps the 32 ARGB bits, giving 0xFF5B62FF
                // for #5B62FF.
                if (s.length() == 6) { s = "ff" + s; }
                if (s.length() == 8) { return (int) Long.parseLong(s, 16); }
                // Lengths such as 4, 5 or 7 after the # are rejected.
                return 0;
            }
            // 十进制 rgb
            s = s.replace("rgb(", "").replace("rgba(", "").replace(")", "");
            // Any run of commas, semicolons or spaces separates values. A leading separator yields
            // an empty first part, which makes parseInt throw and returns 0.
            String[] p = s.split("[,;\\s]+");
            if (p.length >= 3) {
                int r = Integer.parseInt(p[0].trim());
                int g = Integer.parseInt(p[1].trim());
                int b = Integer.parseInt(p[2].trim());
                int alpha = 255;
                // A fourth value is an alpha fraction: 0.5 becomes 127 after truncation.
                if (p.length >= 4) { alpha = (int) (Double.parseDouble(p[3].trim()) * 255); }
                return Color.argb(alpha, r, g, b);
            }
        } catch (Exception e) { return 0; }
        return 0;
    }

    /**
     * Returns hue in degrees and saturation and lightness as 0 to 1. Pure red (255,0,0) gives max
     * 1, min 0, lightness 0.5, saturation 1 and hue 0, so 0°, 100%, 50%.
     */
    static float[] toHsl(int r, int g, int b) {
        float rf = r / 255f, gf = g / 255f, bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float h = 0, s = 0, l = (max + min) / 2;
        if (max != min) {
            float d = max - min;
            s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
            // Adding 6 wraps a negative red-sector hue into range before the division by 6.
            if (max == rf) { h = (gf - bf) / d + (gf < bf ? 6 : 0); }
            else if (max == gf) { h = (bf - rf) / d + 2; }
            else { h = (rf - gf) / d + 4; }
            h /= 6;
        }
        return new float[]{h * 360, s, l};
    }

    static String describe(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
        float[] hsl = toHsl(r, g, b);
        // A weighted brightness on the 0 to 255 scale. Above 140 a black text colour is suggested;
        // white (255) suggests black, and navy suggests white.
        double lum = 0.299 * r + 0.587 * g + 0.114 * b;
        String contrast = lum > 140 ? "000000" : "FFFFFF";
        // Plain average, unlike the weighted brightness above.
        int gray = (r + g + b) / 3;
        return "HEX      #" + String.format("%02X%02X%02X", r, g, b).toUpperCase() + "\n"
                + "ARGB     #" + String.format("%02X%02X%02X%02X", a, r, g, b).toUpperCase() + "\n"
                + "RGB      " + r + ", " + g + ", " + b + "\n"
                + "HSL      " + Math.round(hsl[0]) + "°, " + Math.round(hsl[1] * 100) + "%, "
                + Math.round(hsl[2] * 100) + "%\n"
                + "亮度     " + String.format("%.1f%%", lum / 255 * 100) + "\n"
                + "灰度值   " + gray + "\n"
                + "对比色   #" + contrast + "（文字用）\n"
                + "透明度   " + Math.round(a / 255f * 100f) + "%";
    }

    // ---------- 设备信息 ----------
    static void device(final ToolActivity a) {
        // Every value is read once when the page is built and is not refreshed.
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        LinearLayout c1 = a.addCard();
        a.addKV(c1, "品牌", Build.BRAND);
        a.addKV(c1, "型号", Build.MODEL);
        a.addKV(c1, "厂商", Build.MANUFACTURER);
        a.addKV(c1, "设备代号", Build.DEVICE);
        a.addKV(c1, "安卓版本", Build.VERSION.RELEASE + "（API " + Build.VERSION.SDK_INT + "）");
        a.addKV(c1, "系统指纹", Build.FINGERPRINT);
        LinearLayout c2 = a.addCard();
        a.addKV(c2, "屏幕分辨率", dm.widthPixels + " × " + dm.heightPixels + " px");
        a.addKV(c2, "屏幕密度", dm.densityDpi + " dpi（x" + String.format("%.2f", dm.density) + "）");
        // Diagonal in inches from each axis' pixels over its dpi. For example, 1080/400 and
        // 2400/400 give sqrt(2.7² + 6²) ≈ 6.58.
        a.addKV(c2, "屏幕尺寸", String.format("%.2f 英寸",
                Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2))));
        // The first ABI is the device's preferred one.
        a.addKV(c2, "CPU 架构", Build.SUPPORTED_ABIS.length > 0
                ? Build.SUPPORTED_ABIS[0] : "未知");
        a.addKV(c2, "语言 / 地区", Locale.getDefault().toString());
        a.addKV(c2, "时区", TimeZone.getDefault().getID());
        LinearLayout c3 = a.addCard();
        Runtime rt = Runtime.getRuntime();
        // Runtime.freeMemory is free space inside this process's current Java heap.
        a.addKV(c3, "可用内存", String.format("%.0f MB", rt.freeMemory() / 1048576.0));
        a.addKV(c3, "应用已用内存", String.format("%.0f MB", (rt.totalMemory() - rt.freeMemory()) / 1048576.0));
        a.addKV(c3, "应用包名", a.getPackageName());
        a.addKV(c3, "版本", Config.VERSION_NAME + "（" + Config.VERSION_CODE + "）");
        // Since bootTime subtracts elapsedRealtime from now, this is effectively elapsedRealtime
        // in minutes, which includes deep sleep.
        a.addKV(c3, "运行时长", ((System.currentTimeMillis() - bootTime()) / 1000 / 60) + " 分钟");
    }

    static long bootTime() { return System.currentTimeMillis() - SystemClock.elapsedRealtime(); }

    // ---------- 二维码 ----------
    static void qrcode(final ToolActivity a) {
        final EditText in = a.addInput("输入要生成二维码的文字 / 网址", true);
        in.setText("https://www.example.com");
        LinearLayout card = a.addCard();
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        final ImageView iv = new ImageView(a);
        iv.setAdjustViewBounds(true);
        card.addView(iv, Ui.lp(Ui.dp(a, 220), Ui.dp(a, 220)));
        // Holds the last generated bitmap so a long press saves exactly what is shown.
        final Bitmap[] cur = new Bitmap[1];
        a.addButton("生成二维码", new View.OnClickListener() {
            public void onClick(View v) {
                String s = in.getText().toString();
                if (s.trim().length() == 0) { a.toast("请先输入内容"); return; }
                // Counts bytes in the platform default charset; with three-byte UTF-8 Chinese
                // characters, 230 bytes is about 76 characters.
                if (s.getBytes().length > 230) { a.toast("内容太长，最多约 230 字节（中文约 76 字）"); return; }
                boolean[][] m = QrCode.encode(s);
                // A null matrix from the encoder is treated as content that does not fit.
                if (m == null) { a.toast("内容太长，无法生成"); return; }
                cur[0] = QrCode.toBitmap(m, 620, Color.WHITE, Ui.INK);
                iv.setImageBitmap(cur[0]);
            }
        });
        a.addHint("长按二维码可保存到相册（Android 10 以上无需存储权限）。点击「生成二维码」后画面即为扫码内容。");
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (cur[0] == null) { a.toast("请先生成二维码"); return true; }
                saveImage(a, cur[0]);
                return true;
            }
        });
        // The view starts empty; cur is also null, so a long press first asks for generation.
        iv.setImageBitmap(null);
    }

    static void saveImage(Activity a, Bitmap bm) {
        // Android 10 is API 29, the first level with RELATIVE_PATH and insertion into shared
        // images without storage permission.
        if (Build.VERSION.SDK_INT < 29) {
            Ui.toast(a, "Android 10 以下需要存储权限，暂不支持直接保存");
            return;
        }
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME,
                    "qr_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/QuaraRo");
            uri = a.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) { Ui.toast(a, "保存失败"); return; }
            // The stream closes before the success toast, so the toast follows a finished write.
            try (OutputStream os = a.getContentResolver().openOutputStream(uri)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            Ui.toast(a, "已保存到相册/Pictures/QuaraRo");
        } catch (Exception e) {
            // A failed write leaves no half-written entry in the gallery.
            if (uri != null) { a.getContentResolver().delete(uri, null, null); }
            Ui.toast(a, "保存失败：" + e.getMessage());
        }
    }

    // ---------- 秒表 ----------
    static void stopwatch(final ToolActivity a) {
        LinearLayout card = a.addCard();
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        final TextView big = Ui.tv(a, "00:00.00", 40, Ui.INK, true);
        big.setTypeface(Typeface.MONOSPACE);
        big.setGravity(Gravity.CENTER);
        card.addView(big);
        final TextView state = Ui.tv(a, "已就绪", 12, Ui.MUTED);
        state.setPadding(0, Ui.dp(a, 6), 0, 0);
        card.addView(state);

        // Created on the thread building the page, so ticks and button handlers share one thread
        // and the arrays need no locking.
        final Handler h = new Handler();
        final long[] base = {0};     // 累计毫秒
        // Wall-clock time when the current run began; only meaningful while run is true.
        final long[] start = {0};
        final boolean[] run = {false};
        final TextView[] laps = new TextView[1];
        final Runnable tick = new Runnable() {
            public void run() {
                // The total shown is the stored time plus the live segment, if one is running.
                long cur = base[0] + (run[0] ? (System.currentTimeMillis() - start[0]) : 0);
                big.setText(clock(cur));
                // The loop reposts itself only while running and the page is alive, so pausing,
                // resetting or leaving the page ends it after one more frame.
                if (run[0] && !a.isDestroyed()) { h.postDelayed(this, 33); }
            }
        };
        // With run false, this first tick just draws 00:00.00 and stops.
        h.post(tick);

        final TextView actionBtn = a.addButton("开始计时", new View.OnClickListener() {
            public void onClick(View v) {
                if (run[0]) {
                    // The live segment is folded into base before run is cleared, so the display
                    // keeps the same total after pausing.
                    base[0] += System.currentTimeMillis() - start[0];
                    run[0] = false;
                    ((TextView) v).setText("继续计时");
                    state.setText("已暂停");
                } else {
                    start[0] = System.currentTimeMillis();
                    run[0] = true;
                    ((TextView) v).setText("暂 停");
                    state.setText("计时中…");
                    // 重新启动刷新循环
                    h.removeCallbacks(tick);
                    h.post(tick);
                }
            }
        });
        a.addButtonPair("分 段", new View.OnClickListener() {
            public void onClick(View v) {
                // Guards against clicks before addResult sets the laps view.
                if (laps[0] == null) { return; }
                // Records the displayed text, which may be up to one 33 ms frame behind.
                String now = big.getText().toString();
                // The next lap number comes from the count of existing lines.
                int n = laps[0].length() > 0 ? laps[0].getText().toString().split("\n").length : 0;
                laps[0].setText((laps[0].length() > 0 ? laps[0].getText() + "\n" : "") + "第 " + (n + 1) + " 段   " + now);
            }
        }, "复 位", new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing run makes any pending tick stop after drawing once; start is reset on
                // the next start click.
                run[0] = false;
                base[0] = 0;
                big.setText("00:00.00");
                state.setText("已就绪");
                actionBtn.setText("开始计时");
                if (laps[0] != null) { laps[0].setText(""); }
            }
        });
        laps[0] = a.addResult();
    }

    /**
     * Minutes are not wrapped at 60, so long runs show 60 or more minutes. For example, 125430 ms
     * gives 2 min, 5 s and 43 cs, shown as "02:05.43".
     */
    static String clock(long ms) {
        long m = ms / 60000;
        long s = (ms / 1000) % 60;
        long cs = (ms % 1000) / 10;
        return String.format(Locale.CHINA, "%02d:%02d.%02d", m, s, cs);
    }

    // ---------- 随机抽签 ----------
    static void dice(final ToolActivity a) {
        final EditText in = a.addInput("每行一个选项（掷骰子时不用填）", true);
        in.setText("火锅\n烧烤\n日料\n麻辣烫\n面馆");
        final TextView[] out = new TextView[1];
        // Chip 0 is selected first; the mode is read again on each click.
        a.addChips(new String[]{"随机抽一个", "掷骰子", "帮我排名"}, 0, null);
        a.addButton("开 始", new View.OnClickListener() {
            public void onClick(View v) {
                Random rnd = new Random();
                int mode = a.chipIndex();
                if (mode == 1) {
                    // Gives 1 to 6 and ignores the text box.
                    int d = rnd.nextInt(6) + 1;
                    out[0].setText("🎲  " + d + " 点");
                    return;
                }
                List<String> items = new ArrayList<String>();
                // Blank lines are dropped and items trimmed; duplicates stay, so a repeated option
                // is more likely to be picked.
                for (String s : in.getText().toString().split("\n")) {
                    if (s.trim().length() > 0) { items.add(s.trim()); }
                }
                if (items.size() < 2) { out[0].setText("⚠ 至少写两个选项"); return; }
                if (mode == 0) {
                    out[0].setText("👉  " + items.get(rnd.nextInt(items.size())));
                } else {
                    // The shuffled order is the ranking.
                    Collections.shuffle(items, rnd);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < items.size(); i++) {
                        sb.append(i + 1).append(". ").append(items.get(i)).append('\n');
                    }
                    // Trim removes the last newline.
                    out[0].setText(sb.toString().trim());
                }
            }
        });
        out[0] = a.addResult();
    }

    /**
     * The private constructor blocks instances; everything here is static.
     */
    private ToolDev() { }
}
