/*
 * Builds the about screen entirely in code: a gradient header with a back link, the launcher icon,
 * the app name and the version from Config, above a scrolling column of cards and buttons. The
 * update card's wording is chosen by UpdateCenter.isConfigured() when the screen is created, and
 * the check button runs UpdateCenter.checkNow with a callback that calls showPending on this
 * activity. The two other buttons open GuideActivity and DisclaimerActivity. card() builds each
 * white section. The whole tree is attached to root and set as the content view only at the end of
 * onCreate.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 关于页：版本信息、权限说明以及检查更新入口。
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Window w = getWindow();
        // The status bar takes the brand colour so it blends with the header, while the navigation
        // bar is plain opaque white.
        w.setStatusBarColor(Ui.BRAND);
        w.setNavigationBarColor(0xFFFFFFFF);

        LinearLayout root = Ui.vbox(this);
        root.setBackgroundColor(Ui.BG);

        LinearLayout head = Ui.vbox(this);
        head.setBackground(Ui.bottomRoundGrad(Ui.BRAND, 0xFF9E5BFF, 24, this));
        head.setPadding(Ui.dp(this, 20), Ui.dp(this, 18), Ui.dp(this, 20), Ui.dp(this, 26));
        head.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout bar = Ui.hbox(this);
        TextView back = Ui.tv(this, "‹ 返回", 14, 0xFFFFFFFF, true);
        back.setPadding(0, Ui.dp(this,4), Ui.dp(this,10), Ui.dp(this,4));
        // Back only finishes this activity, returning to whichever screen launched it.
        back.setOnClickListener(v -> finish());
        bar.addView(back);
        head.addView(bar, Ui.lp(-1, -2));

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.mipmap.ic_launcher_round);
        LinearLayout.LayoutParams lp = Ui.lp(Ui.dp(this,72), Ui.dp(this,72));
        lp.topMargin = Ui.dp(this,6);
        logo.setLayoutParams(lp);
        head.addView(logo);

        TextView name = Ui.tv(this, "青柠工具箱", 21, 0xFFFFFFFF, true);
        name.setPadding(0, Ui.dp(this,12), 0, 0);
        head.addView(name);
        // With the shown Config values this reads "版本 2.5.0（250）": the display name first, then
        // the numeric code in full-width brackets.
        TextView ver = Ui.tv(this, "版本 " + Config.VERSION_NAME + "（" + Config.VERSION_CODE + "）", 12, Ui.alpha(0xFFFFFFFF, 0.85f));
        ver.setPadding(0, Ui.dp(this,5), 0, 0);
        head.addView(ver);
        root.addView(head);

        ScrollView sv = new ScrollView(this);
        // A height of 0 with weight 1 gives the ScrollView all the vertical space left under the
        // header, so only the body scrolls and the header stays fixed.
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, 0); slp.weight = 1;
        root.addView(sv, slp);

        LinearLayout body = Ui.vbox(this);
        body.setPadding(Ui.dp(this,16), Ui.dp(this,16), Ui.dp(this,16), Ui.dp(this,28));
        sv.addView(body);

        // card() sets its own layout params with a bottom margin, so these addView calls need no
        // params of their own.
        body.addView(card("这是什么",
                "一个纯离线的手机小工具箱，把平时经常要用的换算、编码、格式化和生活计算集中在一起，打开就能用，不需要注册、不需要登录。",
                true));

        body.addView(card("权限说明",
                "· 不申请读取通知、短信、通讯录、位置、相机、麦克风等敏感权限\n"
                + "· 仅声明 INTERNET（用于你自己配置的版本更新检查，默认可关闭）\n"
                + "· 所有计算都在本机完成，不上传任何输入内容",
                true));

        // The text is chosen once, here in onCreate. If the screen stays open, it does not change
        // when the configuration changes.
        body.addView(card("更新检查",
                UpdateCenter.isConfigured()
                        ? "已配置更新地址：\n" + Config.CONFIG_URL
                        : "当前未配置更新地址（Config.java 中的 CONFIG_URL 为空），因此 APP 完全不联网。\n"
                          + "把自己的 JSON 地址填进去，即可开启开屏公告 / 新版本提示。",
                false));

        TextView chk = Ui.tv(this, "立即检查更新", 14, 0xFFFFFFFF, true);
        chk.setGravity(Gravity.CENTER);
        chk.setBackground(Ui.grad(Ui.BRAND, Ui.BRAND2, 14, this));
        chk.setPadding(0, Ui.dp(this,13), 0, Ui.dp(this,13));
        chk.setOnClickListener(v -> {
            // Without a configured URL the handler toasts and returns before UpdateCenter.checkNow
            // is reached. Otherwise the "checking" toast is shown first, then the check starts
            // with showPending(this) as its callback.
            if (!UpdateCenter.isConfigured()) { Ui.toast(this, "还没有配置更新地址"); return; }
            Ui.toast(this, "正在检查…");
            UpdateCenter.checkNow(() -> UpdateCenter.showPending(this));
        });
        Ui.ripple(chk, 0x40FFFFFF);
        LinearLayout.LayoutParams clp = Ui.lp(-1, -2);
        clp.topMargin = Ui.dp(this,4); clp.bottomMargin = Ui.dp(this,14);
        body.addView(chk, clp);

        TextView guide = Ui.tv(this, "查看使用说明", 13.5f, Ui.BRAND, true);
        guide.setGravity(Gravity.CENTER);
        guide.setBackground(Ui.solid(0x125B62FF, 14, this));
        guide.setPadding(0, Ui.dp(this,12), 0, Ui.dp(this,12));
        // An explicit intent opens the guide on top of this screen, so pressing back from it
        // returns here.
        guide.setOnClickListener(v -> startActivity(new Intent(this, GuideActivity.class)));
        LinearLayout.LayoutParams glp = Ui.lp(-1, -2); glp.bottomMargin = Ui.dp(this,16);
        body.addView(guide, glp);

        TextView disc = Ui.tv(this, "免责声明与使用条款", 13.5f, Ui.SUB, true);
        disc.setGravity(Gravity.CENTER);
        disc.setBackground(Ui.solid(0xFFF1F3F9, 14, this));
        disc.setPadding(0, Ui.dp(this,12), 0, Ui.dp(this,12));
        disc.setOnClickListener(v -> startActivity(new Intent(this, DisclaimerActivity.class)));
        LinearLayout.LayoutParams dlp = Ui.lp(-1, -2); dlp.bottomMargin = Ui.dp(this,10);
        body.addView(disc, dlp);

        TextView tip = Ui.tv(this,
                "本工程包含完整源码，包名、签名、图标、配色都可以自行替换，替换方法见压缩包里的 README.md。",
                11.5f, Ui.MUTED);
        // The extra line spacing is added on top of a multiplier of 1, and the centred footer note
        // closes the scroll content.
        tip.setLineSpacing(Ui.dp(this,3), 1); tip.setGravity(Gravity.CENTER);
        body.addView(tip);

        // The view tree is complete at this point, so the screen appears with every card already
        // laid out.
        setContentView(root);
    }

    /**
     * Builds one white card holding a bold heading and a body text, and attaches its own
     * match-width params with a 12 bottom margin. The body text is selectable, so a user can copy
     * content such as the configured update URL.
     */
    private View card(String heading, String text, boolean body) {
        LinearLayout c = Ui.vbox(this);
        c.setBackground(Ui.solid(0xFFFFFFFF, 16, this));
        Ui.shadow(c, 1.5f);
        c.setPadding(Ui.dp(this,16), Ui.dp(this,14), Ui.dp(this,16), Ui.dp(this,15));
        TextView h = Ui.tv(this, heading, 13.5f, Ui.INK, true);
        c.addView(h);
        TextView t = Ui.tv(this, text, 12.5f, Ui.SUB);
        t.setLineSpacing(Ui.dp(this,4), 1); t.setPadding(0, Ui.dp(this,8), 0, 0);
        t.setTextIsSelectable(true);
        c.addView(t);
        LinearLayout.LayoutParams lp = Ui.lp(-1, -2); lp.bottomMargin = Ui.dp(this,12);
        c.setLayoutParams(lp);
        return c;
    }
}
