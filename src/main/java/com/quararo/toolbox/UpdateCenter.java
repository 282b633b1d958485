/*
 * Fetches a JSON config from Config.CONFIG_URL on a daemon thread and turns it into one startup
 * dialog. check stores a parsed reply in the shared static pending and then posts whenDone to the
 * main thread. showPending, called later from an Activity, takes pending and clears it, then shows
 * a maintenance, update or notice dialog. The fetched flag limits the launch check to one fetch
 * per process, and checkNow clears it to force another.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** 启动时拉取远程配置，给出软件更新 / 维护 / 公告提示。 */
public final class UpdateCenter {

    // 更新中心地址（取 Config.CONFIG_URL，为空表示未接入）. Not final, so the tests can point it at
    // a server on this machine.
    private static String ENDPOINT = Config.CONFIG_URL;

    /**
     * Written by the worker thread and read by callers of check, hence volatile.
     */
    private static volatile boolean fetched;            // 启动检查本次进程内只拉一次（checkNow 除外）
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Set only when a 200 reply parses as JSON; showPending clears it, so each fetched config is
     * shown at most once.
     */
    private static JSONObject pending;                  // 待展示的远程配置

    private UpdateCenter() {}

    /**
     * A whitespace-only URL such as "  " trims to length 0 and counts as not configured.
     */
    public static boolean isConfigured() {
        return ENDPOINT != null && ENDPOINT.trim().length() > 0;
    }

    /** 关于页「立即检查更新」：不管启动时是否拉过，都重新拉取一次。 */
    public static void checkNow(Runnable whenDone) {
        // Clearing the flag makes check skip its early return and fetch again.
        fetched = false;
        check(whenDone);
    }

    /** 后台拉取远程配置；拉取结束后回到主线程回调一次（无论成功失败）。 */
    public static void check(final Runnable whenDone) {
        // On this path whenDone runs at once on the caller's thread instead of being posted.
        if (!isConfigured() || fetched) {           // 未接入 / 已检查过：直接放行
            if (whenDone != null) whenDone.run();
            return;
        }
        Thread t = new Thread(new Runnable() { public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(ENDPOINT).openConnection();
                // Each timeout is 2000 ms, so a dead server delays whenDone by about 2 s per stage
                // at most.
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                if (conn.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) sb.append(line);
                    br.close();
                    // A parse error jumps to the catch and leaves pending unchanged.
                    pending = new JSONObject(sb.toString());
                }
            } catch (Exception ignored) {
                // 网络不通：静默跳过，绝不打扰用户
            } finally {
                if (conn != null) conn.disconnect();
                // Set even after a failure or a non-200 reply, so a failed fetch is not retried by
                // the launch check in this process; only checkNow fetches again.
                fetched = true;
                // Posting to the main Looper makes whenDone run on the UI thread, where
                // showPending can build dialogs.
                if (whenDone != null) MAIN.post(whenDone);
            }
        }});
        t.setDaemon(true);
        t.start();
    }

    /** 在 Activity 里展示远程配置：维护→维护弹层；版本高→更新弹层；否则有公告→公告。 */
    public static void showPending(final Activity act) {
        final JSONObject cfg = pending;
        // When the Activity is finishing, pending is kept for a later call.
        if (cfg == null || act == null || act.isFinishing()) return;
        // Cleared before any dialog is built, so an exception below still consumes the config.
        pending = null;
        try {
            // Maintenance wins over both the update and the notice.
            if (cfg.optBoolean("maintenance", false)) {
                String tip = cfg.optString("maintenanceTip", "服务正在维护，请稍后再试。");
                new AlertDialog.Builder(act).setTitle("维护中").setMessage(tip)
                    .setPositiveButton("知道了", null).show();
                return;
            }
            int remote = cfg.optInt("versionCode", 0);
            String name  = cfg.optString("versionName", "");
            final String url = cfg.optString("updateUrl", "");
            String log   = cfg.optString("updateLog", "");
            boolean force = cfg.optBoolean("force", false);

            // Only a versionCode strictly above Config.VERSION_CODE shows the update dialog. A
            // missing versionCode reads as 0, so the notice is checked instead.
            if (remote > Config.VERSION_CODE) {
                AlertDialog.Builder b = new AlertDialog.Builder(act)
                    .setTitle((force ? "请更新到 " : "发现新版本 ") + name)
                    .setMessage(log.length() == 0 ? "建议更新到最新版本" : log)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int w) {
                            // An empty updateUrl only gives a toast instead of opening a browser.
                            if (url.length() == 0) { Ui.toast(act, "后台没有填写下载地址"); return; }
                            try { act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
                            catch (Exception e) { Ui.toast(act, "无法打开下载页"); }
                        }
                    });
                // A forced update gets no "later" button, and setCancelable(false) below also
                // ignores the back key.
                if (!force) b.setNegativeButton("以后再说", null);
                AlertDialog dlg = b.create();
                // Outside taps never dismiss the update dialog, forced or not.
                dlg.setCanceledOnTouchOutside(false);
                if (force) dlg.setCancelable(false);
                dlg.show();
                return;
            }
            // Reached only when there is no maintenance and no newer versionCode.
            String notice = cfg.optString("notice", "");
            if (notice.length() > 0) {
                new AlertDialog.Builder(act)
                    .setTitle(cfg.optString("noticeTitle", "公告"))
                    .setMessage(notice).setPositiveButton("我知道了", null).show();
            }
        } catch (Exception ignored) { /* 配置格式异常：静默跳过 */ }
    }
}
