/*
 * Shows the terms of use as a header, a scrolling list of cards and a bottom button bar, in one of
 * two modes chosen by the boolean gate extra. Without the extra the page is read-only, and its
 * single button just closes it. With the extra the page acts as a consent gate, and the caller
 * learns the choice through the activity result: RESULT_OK for agree, RESULT_CANCELED for refuse.
 * The card text comes from the static SECTIONS table.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** 使用条款页：免责声明全文。既可独立阅读，也可作为门控（gate）页要求用户同意后继续。 */
public class DisclaimerActivity extends Activity {

    /**
     * Intent extra key read in onCreate; a caller must put true under it to get the refuse and
     * agree buttons instead of the back button.
     */
    static final String EXTRA_GATE = "gate";

    /**
     * Each row is a pair: index 0 is the card title and index 1 the body, where \n starts a new
     * paragraph inside one TextView. The loop reads both indexes, so every row needs at least two
     * strings, and cards appear in row order.
     */
    private static final String[][] SECTIONS = {
        {"一、本应用是什么",
         "青柠工具箱是一个纯本地的手机工具集合，用来查看设备信息、电池与充电状态、存储内存占用、应用列表，并提供 APK 安装包处理、系统设置快捷入口、屏幕检测等辅助功能。\n" +
         "本应用不是手机厂商的官方软件，与小米、红米、HyperOS、Android 的开发者没有任何隶属或合作关系，所有商标归各自权利人所有。"},
        {"二、数据与隐私",
         "所有功能都在本机完成，不联网上传任何内容（安装包只申请了 INTERNET 一个权限，而且只有你自己填了更新地址才会用到）。\n" +
         "不收集设备标识、不读取通讯录与短信、不做用户画像、没有第三方统计与广告 SDK。\n" +
         "「使用情况统计」需要你在系统设置里单独授予「使用情况访问」权限，数据只在界面上展示，不落盘、不上传。"},
        {"三、风险提示",
         "查看类功能不会改动系统。但本应用也会给出一些系统级命令（停用系统组件、修改系统设置等），这些命令需要你自己在 Shizuku 或电脑 adb 里执行。\n" +
         "执行任何一条命令前请先理解它的作用：停用系统更新、广告组件可能导致系统功能异常；修改错误的设置项可能需要恢复出厂设置才能修复。由此产生的后果由执行者自行承担。"},
        {"四、责任范围",
         "本应用按「现状」提供，不对功能的完整性、准确性、适用性作任何明示或默示担保。\n" +
         "因使用或无法使用本应用造成的任何直接或间接损失（包括但不限于数据丢失、设备异常、系统故障、商业损失），开发者不承担责任。\n" +
         "在适用法律不允许排除责任的范围内，本条款按法律规定执行。"},
        {"五、使用规范",
         "请勿将本应用用于侵犯他人权益、破解或篡改他人软件、绕过安全机制等用途。\n" +
         "本应用不提供任何付费解锁、账号登录、内容分发能力，也不收集你的个人信息用于交易。\n" +
         "如果你不同意以上任何一条，请立即停止使用并卸载本应用。"}
    };

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // A missing extra reads as false, so a plain launch gets the read-only layout.
        boolean gate = getIntent().getBooleanExtra(EXTRA_GATE, false);
        Window w = getWindow();
        w.setStatusBarColor(Ui.BRAND);
        w.setNavigationBarColor(0xFFFFFFFF);
        LinearLayout root = Ui.vbox(this); root.setBackgroundColor(Ui.BG);

        // ── 渐变抬头
        LinearLayout head = Ui.vbox(this);
        head.setBackground(Ui.bottomRoundGrad(Ui.BRAND, 0xFF9E5BFF, 24, this));
        head.setPadding(Ui.dp(this, 20), Ui.dp(this, 18), Ui.dp(this, 20), Ui.dp(this, 20));
        head.addView(Ui.tv(this, gate ? "用户须知" : "免责声明", 21, 0xFFFFFFFF, true));
        TextView sub = Ui.tv(this, gate ? "首次使用前请阅读并同意" : "青柠工具箱 · 使用条款", 12, Ui.alpha(0xFFFFFFFF, 0.85f));
        sub.setPadding(0, Ui.dp(this, 6), 0, 0); head.addView(sub);
        root.addView(head);

        // ── 正文
        ScrollView sv = new ScrollView(this);
        // Height 0 with weight 1 lets the scroll view take whatever height the header and button
        // bar leave, which keeps the bar pinned at the bottom however long the terms are.
        root.addView(sv, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout c = Ui.vbox(this);
        c.setPadding(Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 18)); sv.addView(c);

        for (String[] s : SECTIONS) {
            LinearLayout card = Ui.vbox(this);
            card.setBackground(Ui.solid(0xFFFFFFFF, 16, this)); Ui.shadow(card, 1.2f);
            card.setPadding(Ui.dp(this, 15), Ui.dp(this, 13), Ui.dp(this, 15), Ui.dp(this, 14));
            // The margin is set on the card itself, so it survives the later c.addView(card) call
            // and spaces the cards apart.
            LinearLayout.LayoutParams lp = Ui.lp(-1, -2); lp.bottomMargin = Ui.dp(this, 11); card.setLayoutParams(lp);
            card.addView(Ui.tv(this, s[0], 13.5f, Ui.INK, true));
            TextView body = Ui.tv(this, s[1], 12.3f, Ui.SUB);
            body.setLineSpacing(Ui.dp(this, 4.2f), 1f); body.setPadding(0, Ui.dp(this, 7), 0, 0);
            body.setTextIsSelectable(true);                   // 允许选中条款原文
            card.addView(body);
            c.addView(card);
        }
        // The version comes from Config, and the tool count is read from Tools.ALL at build time,
        // so it follows the list.
        TextView ver = Ui.tv(this, "版本 " + Config.VERSION_NAME + " · " + Tools.ALL.size() + " 个工具", 11, Ui.MUTED);
        ver.setGravity(Gravity.CENTER); ver.setPadding(0, Ui.dp(this, 6), 0, 0); c.addView(ver);

        // ── 底部按钮：门控 = 不同意/同意并继续；独立阅读 = 返回
        LinearLayout bar = Ui.hbox(this); bar.setPadding(Ui.dp(this, 16), Ui.dp(this, 10), Ui.dp(this, 16), Ui.dp(this, 16));
        if (gate) {
            TextView deny = Ui.tv(this, "不同意", 14, Ui.SUB, true); deny.setGravity(Gravity.CENTER);
            deny.setBackground(Ui.solid(0xFFEDEFF6, 14, this));
            deny.setPadding(0, Ui.dp(this, 14), 0, Ui.dp(this, 14));
            // Refusing reports RESULT_CANCELED. Leaving with the system back key gives the same
            // code, because an activity's result defaults to canceled, so the caller only has to
            // treat RESULT_OK as consent.
            deny.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { setResult(RESULT_CANCELED); finish(); } });
            // Both buttons have width 0 and split the leftover width by weight, 1 here against 1.4
            // for agree. For example, 240 px left after the margin gives 100 px to refuse and 140
            // px to agree.
            LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(0, -2, 1); dl.rightMargin = Ui.dp(this, 10); bar.addView(deny, dl);

            TextView agree = Ui.tv(this, "同意并继续", 14, 0xFFFFFFFF, true); agree.setGravity(Gravity.CENTER);
            agree.setBackground(Ui.grad(Ui.BRAND, Ui.BRAND2, 14, this));
            agree.setPadding(0, Ui.dp(this, 14), 0, Ui.dp(this, 14));
            // This is the only path that returns RESULT_OK, with an empty Intent as data.
            agree.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { setResult(RESULT_OK, new Intent()); finish(); } });
            Ui.ripple(agree, 0x40FFFFFF);
            LinearLayout.LayoutParams al = new LinearLayout.LayoutParams(0, -2, 1.4f); bar.addView(agree, al);
        } else {
            TextView back = Ui.tv(this, "返回", 14, 0xFFFFFFFF, true); back.setGravity(Gravity.CENTER);
            back.setBackground(Ui.grad(Ui.BRAND, Ui.BRAND2, 14, this));
            back.setPadding(0, Ui.dp(this, 14), 0, Ui.dp(this, 14));
            // Read-only mode sets no result, since nothing waits on a choice.
            back.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
            bar.addView(back, Ui.lp(-1, -2));
        }
        root.addView(bar);
        setContentView(root);
    }
}
