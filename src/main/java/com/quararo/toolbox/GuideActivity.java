/*
 * Builds a one-screen usage guide: a header with a back link and title, then a scroll area holding
 * three illustrated section cards, a tip box and a version line. Each card comes from section(),
 * which stacks an image, a title and a body text. The page keeps no state and returns no result,
 * and its back link just closes it.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** 使用说明：图文并茂介绍怎么用。 */
public class GuideActivity extends Activity {
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        Window w = getWindow();
        w.setStatusBarColor(Ui.BRAND);
        w.setNavigationBarColor(0xFFFFFFFF);
        LinearLayout root = Ui.vbox(this); root.setBackgroundColor(Ui.BG);

        LinearLayout head = Ui.vbox(this);
        head.setBackground(Ui.bottomRoundGrad(Ui.BRAND, 0xFF9E5BFF, 24, this));
        head.setPadding(Ui.dp(this, 20), Ui.dp(this, 16), Ui.dp(this, 20), Ui.dp(this, 22));
        TextView back = Ui.tv(this, "‹ 返回", 14, 0xFFFFFFFF, true);
        back.setPadding(0, Ui.dp(this, 4), Ui.dp(this, 12), Ui.dp(this, 6));
        // Finishing without setting a result returns to whichever screen opened the guide.
        back.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
        head.addView(back);
        TextView t = Ui.tv(this, "使用说明", 22, 0xFFFFFFFF, true); t.setPadding(0, Ui.dp(this, 8), 0, 0); head.addView(t);
        TextView sub = Ui.tv(this, "30 秒上手，全部功能都在本机跑", 12.5f, Ui.alpha(0xFFFFFFFF, 0.85f));
        sub.setPadding(0, Ui.dp(this, 6), 0, 0); head.addView(sub);
        root.addView(head);

        ScrollView sv = new ScrollView(this);
        // Zero height plus weight 1 makes the scroll view fill everything below the header.
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(-1, 0); sp.weight = 1; root.addView(sv, sp);
        LinearLayout c = Ui.vbox(this); c.setPadding(Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 28));
        sv.addView(c);

        // The text embeds Tools.ALL.size() once, when the page is built, so the count matches the
        // list at launch.
        c.addView(section(R.drawable.img_guide_home, "1 / 找工具",
            "首页把 " + Tools.ALL.size() + " 个工具平铺成卡片，按「编码转换 / 文本处理 / 安全随机 / 计算换算 / 开发调试 / 生活实用」六类配色。\n" +
            "顶部搜索框支持工具名和用途关键词，比如输入「哈希」「房贷」「二维码」；下面的胶囊按钮可以只看某一类。"));

        c.addView(section(R.drawable.img_guide_result, "2 / 用工具",
            "大多数工具都是「填 → 点 → 拿」三步：在输入框里填内容，点紫色大按钮，结果出现在下面卡片里。\n" +
            "结果区右上角的「复制」是一键复制；二维码生成后长按图片可以直接存进相册。"));

        c.addView(section(R.drawable.img_guide_privacy, "3 / 数据在哪",
            "所有计算都在这台手机上完成，没有任何内容会被上传。\n" +
            "安装包只声明了 INTERNET 一个权限，而且只有在你自己填了更新地址之后才会联网，默认状态下它就是断网的。"));

        // 小贴士
        LinearLayout tip = Ui.vbox(this);
        // The 0x14 alpha byte makes this fill a faint translucent tint over the page background.
        tip.setBackground(Ui.solid(0x14C6F44E, 14, this));
        tip.setPadding(Ui.dp(this, 15), Ui.dp(this, 13), Ui.dp(this, 15), Ui.dp(this, 13));
        tip.addView(Ui.tv(this, "小贴士", 12.5f, 0xFF6B7A16, true));
        TextView tb = Ui.tv(this, "长按结果文字可以直接选中复制；工具页顶部显示所属分类，想加自己的工具，源码里 Tools.java 加一行就会出现在首页。", 12, 0xFF6B7A16);
        tb.setLineSpacing(Ui.dp(this, 3), 1f); tb.setPadding(0, Ui.dp(this, 6), 0, 0); tip.addView(tb);
        c.addView(tip);

        // The version label comes from Config, and the tool count follows Tools.ALL.
        TextView ver = Ui.tv(this, "青柠工具箱 v" + Config.VERSION_NAME + " · " + Tools.ALL.size() + " 个工具", 11, Ui.MUTED);
        ver.setGravity(Gravity.CENTER); ver.setPadding(0, Ui.dp(this, 20), 0, 0); c.addView(ver);

        setContentView(root);
    }
    /** 一段一节：图片在上，紧跟标题和说明。 */
    private View section(int imgRes, String title, String body) {
        // Returns a card that already carries its own bottom margin, so callers can add it with a
        // plain addView call and still get spacing between cards.
        LinearLayout card = Ui.vbox(this);
        card.setBackground(Ui.solid(0xFFFFFFFF, 18, this)); Ui.shadow(card, 1.6f);
        card.setPadding(Ui.dp(this, 12), Ui.dp(this, 12), Ui.dp(this, 12), Ui.dp(this, 15));
        ImageView iv = new ImageView(this);
        iv.setImageResource(imgRes); iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clipping to the outline trims the center-cropped image to the outline of its background
        // drawable.
        iv.setBackground(Ui.solid(0xFFEDEFF6, 12, this)); iv.setClipToOutline(true);
        // A fixed height from Ui.dp(this, 150) plus CENTER_CROP keeps every illustration the same
        // height whatever the source image size, cutting off edges that overflow.
        card.addView(iv, Ui.lp(-1, Ui.dp(this, 150)));
        TextView t = Ui.tv(this, title, 15, Ui.INK, true); t.setPadding(Ui.dp(this, 4), Ui.dp(this, 13), Ui.dp(this, 4), 0); card.addView(t);
        TextView p = Ui.tv(this, body, 12.5f, Ui.SUB);
        p.setLineSpacing(Ui.dp(this, 4), 1f); p.setPadding(Ui.dp(this, 4), Ui.dp(this, 7), Ui.dp(this, 4), 0); card.addView(p);
        // These params are set last and replace any the card had. The bottom margin separates this
        // card from the next section or the tip box.
        LinearLayout.LayoutParams lp = Ui.lp(-1, -2); lp.bottomMargin = Ui.dp(this, 13); card.setLayoutParams(lp);
        return card;
    }
}
