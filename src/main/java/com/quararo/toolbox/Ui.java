/*
 * Builds Android views and drawables in code, with no XML: brand colors, dp conversion, rounded
 * and gradient backgrounds, LinearLayout and TextView factories, layout-param helpers, ripple,
 * elevation, toast and clipboard copy, and two ARGB color helpers. Every method is static and
 * keeps no state. Sizes given in dp pass through dp using the density of the supplied context.
 * Call order matters in two places: ripple wraps whatever background the view already has, and
 * margins acts only once the view holds margin-capable layout params.
 */
package com.quararo.toolbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** UI 组件库：纯代码控件（渐变/圆角/阴影/涟漪） */
public final class Ui {
    private Ui() {}

    // 配色系统（品牌渐变）
    public static final int BRAND = 0xFF5B62FF;   // 品牌蓝
    public static final int BRAND2 = 0xFF9B5BFF;   // 品牌紫
    public static final int LIME = 0xFFC6F44E;     // 点缀
    public static final int INK = 0xFF14161F;     // 正文
    public static final int SUB = 0xFF7C8299;     // 次要
    public static final int MUTED = 0xFF9AA0B4;   // 弱文字
    public static final int BG = 0xFFF4F5FA;      // 背景
    public static final int CARD = 0xFFFFFFFF;    // 卡片
    public static final int LINE = 0xFFEDEFF6;    // 分隔线

    /**
     * Scales by display density and rounds to the nearest pixel. For example, at density 2.75, 16
     * dp gives 44 px.
     */
    public static int dp(Context c, float v) {
        return Math.round(v * c.getResources().getDisplayMetrics().density);
    }

    public static GradientDrawable solid(int color, float radiusDp, Context c) {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setColor(color);
        g.setCornerRadius(dp(c, radiusDp));
        return g;
    }

    public static GradientDrawable grad(int c1, int c2, float radiusDp, Context c) {
        // TL_BR runs the gradient diagonally, from c1 at the top-left to c2 at the bottom-right.
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{c1, c2});
        g.setCornerRadius(dp(c, radiusDp));
        return g;
    }

    // radiusDp 为底部圆角半径
    public static GradientDrawable bottomRoundGrad(int c1, int c2, float radiusDp, Context c) {
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{c1, c2});
        float r = dp(c, radiusDp);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. The leading zeros keep the top edge square.
        g.setCornerRadii(new float[]{0, 0, 0, 0, r, r, r, r});
        return g;
    }

    public static LinearLayout box(Context c, int orientation) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(orientation);
        return l;
    }

    public static LinearLayout vbox(Context c) { return box(c, LinearLayout.VERTICAL); }

    public static LinearLayout hbox(Context c) {
        LinearLayout l = box(c, LinearLayout.HORIZONTAL);
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    public static TextView tv(Context c, CharSequence s, float sp, int color) {
        return tv(c, s, sp, color, false);
    }

    public static TextView tv(Context c, CharSequence s, float sp, int color, boolean bold) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        // Drops the font's extra top and bottom padding, so the view's height follows the text
        // size more closely.
        t.setIncludeFontPadding(false);
        // Bold here means the medium-weight sans-serif family rather than Typeface.BOLD. Otherwise
        // the default typeface stays.
        if (bold) t.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        return t;
    }

    public static LinearLayout.LayoutParams lp(int w, int h) {
        return new LinearLayout.LayoutParams(w, h);
    }

    public static LinearLayout.LayoutParams lpw(float weight, int h) {
        // A width of 0 with a weight lets a horizontal LinearLayout share its leftover width among
        // children in proportion to their weights.
        return new LinearLayout.LayoutParams(0, h, weight);
    }

    public static void margins(View v, int l, int t, int r, int b) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // This does nothing when the view has no layout params or non-margin ones. Setting params
        // from lp or lpw first works, since LinearLayout.LayoutParams carries margins. Setting the
        // params again makes the view lay itself out with the new margins.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            m.setMargins(l, t, r, b);
            v.setLayoutParams(lp);
        }
    }

    public static void ripple(View v, int color) {
        Drawable bg = v.getBackground();
        // The old background becomes the ripple's content. With a null mask, the ripple is clipped
        // to that content, and a view with no background gets an unbounded ripple.
        v.setBackground(new RippleDrawable(ColorStateList.valueOf(color), bg, null));
    }

    public static void shadow(View v, float elevDp) {
        v.setElevation(dp(v.getContext(), elevDp));
    }

    public static void toast(Context c, String s) {
        Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
    }

    // 复制到剪贴板
    public static void copy(Context c, String text, String msg) {
        android.content.ClipboardManager cm = (android.content.ClipboardManager)
                c.getSystemService(Context.CLIPBOARD_SERVICE);
        // When no clipboard service is available, nothing is copied and no toast is shown. A null
        // msg copies without a toast.
        if (cm != null) {
            cm.setPrimaryClip(android.content.ClipData.newPlainText("quararo", text));
            if (msg != null) toast(c, msg);
        }
    }

    // 颜色工具
    public static int alpha(int color, float a) {
        // Expects a between 0 and 1. The alpha byte replaces the color's own alpha. For example,
        // alpha(BRAND, 0.5f) rounds 127.5 to 128 and gives 0x805B62FF.
        return (Math.round(255 * a) << 24) | (color & 0x00FFFFFF);
    }

    public static int mix(int a, int b, float t) {
        // Each channel is interpolated linearly and truncated toward zero, so t=0 gives a and t=1
        // gives b. Blending channel values 0 and 255 at t=0.5 gives 127. Color.rgb makes the
        // result fully opaque, whatever the alpha of a and b.
        int r = (int) (Color.red(a) + (Color.red(b) - Color.red(a)) * t);
        int g = (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * t);
        int bl = (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t);
        return Color.rgb(r, g, bl);
    }
}
