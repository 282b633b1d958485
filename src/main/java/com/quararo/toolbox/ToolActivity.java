/*
 * Hosts one tool's page. onCreate looks the tool up by the "id" extra, builds a fixed header and a
 * weighted ScrollView around the body column, then lets the tool's Builder fill body through the
 * public add* helpers before setContentView. Every helper that appends to the page writes into
 * body, so they work only once onCreate has assigned it. The most recent page-level ChipGroup is
 * kept in chips, so click handlers can read the current mode later through chipIndex.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 工具页：渐变抬头（返回 + 名称 + 分类）+ 可滚动表单，表单由各工具用下面的控件搭建。 */
public class ToolActivity extends Activity {

    /** 胶囊选中回调，参数为选中项下标。 */
    public interface OnPick { void pick(int index); }

    /** 一组单选胶囊。 */
    public final class ChipGroup {
        /**
         * Chip views in display order; a chip's position here is the index passed to select and to
         * onPick.
         */
        private final List<TextView> views = new ArrayList<TextView>();
        /**
         * Set only through select; fillChips calls select with the initial index, so index() is
         * meaningful before any tap.
         */
        private int selected;

        public int index() { return selected; }

        /**
         * Restyles every chip on each call instead of only the old and new ones, so no previous
         * selection has to be tracked; an index outside the list leaves every chip unselected but
         * is still stored.
         */
        private void select(int i) {
            selected = i;
            for (int k = 0; k < views.size(); k++) {
                TextView t = views.get(k);
                if (k == i) { t.setTextColor(0xFFFFFFFF); t.setBackground(Ui.grad(Ui.BRAND, Ui.BRAND2, 20, ToolActivity.this)); }
                else { t.setTextColor(Ui.SUB); t.setBackground(Ui.solid(0xFFFFFFFF, 20, ToolActivity.this)); }
            }
        }
    }

    /**
     * The form column inside the scroll view; it must be assigned before the tool's builder runs,
     * because every add* helper appends to it.
     */
    private LinearLayout body;
    /**
     * Holds only the group created by the latest addChips call; groups built directly with
     * fillChips are not stored here, so chipIndex ignores them.
     */
    private ChipGroup chips;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        // When Tools.byId gives null, the page shows a toast and finishes before any view is
        // built.
        Tool tool = Tools.byId(getIntent().getStringExtra("id"));
        if (tool == null) { Ui.toast(this, "找不到这个工具"); finish(); return; }
        Window w = getWindow();
        w.setStatusBarColor(Ui.BRAND);
        w.setNavigationBarColor(0xFFFFFFFF);
        LinearLayout root = Ui.vbox(this); root.setBackgroundColor(Ui.BG);

        LinearLayout head = Ui.vbox(this);
        head.setBackground(Ui.bottomRoundGrad(Ui.BRAND, 0xFF9E5BFF, 24, this));
        head.setPadding(Ui.dp(this, 20), Ui.dp(this, 16), Ui.dp(this, 20), Ui.dp(this, 20));
        TextView back = Ui.tv(this, "‹ 返回", 14, 0xFFFFFFFF, true);
        back.setPadding(0, Ui.dp(this, 4), Ui.dp(this, 12), Ui.dp(this, 6));
        back.setOnClickListener(v -> finish());
        head.addView(back);
        TextView t = Ui.tv(this, tool.name, 22, 0xFFFFFFFF, true); t.setPadding(0, Ui.dp(this, 8), 0, 0); head.addView(t);
        TextView sub = Ui.tv(this, tool.cat + " · " + tool.sub, 12.5f, Ui.alpha(0xFFFFFFFF, 0.85f));
        sub.setPadding(0, Ui.dp(this, 6), 0, 0); head.addView(sub);
        root.addView(head);

        ScrollView sv = new ScrollView(this);
        // A height of 0 with weight 1 gives the scroll view whatever height the header leaves, so
        // the header stays put while the form scrolls.
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(-1, 0); sp.weight = 1; root.addView(sv, sp);
        body = Ui.vbox(this);
        body.setPadding(Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 28));
        sv.addView(body);
        // Runs after body is assigned and before setContentView, so every control the builder adds
        // is already in the tree when the window shows it.
        tool.builder.build(this);
        setContentView(root);
    }

    // ---------- 表单控件 ----------

    /** An input with the page's text size and colours; callers add background and layout. */
    private EditText edit(String hint) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        e.setTextColor(Ui.INK); e.setHintTextColor(0xFFA7ACBF);
        return e;
    }

    /**
     * Single-line inputs use setSingleLine; multi-line ones get at least four lines with text
     * anchored top-start. Both are appended to body with its shared bottom gap.
     */
    public EditText addInput(String hint, boolean multiLine) {
        EditText e = edit(hint);
        e.setBackground(Ui.solid(0xFFFFFFFF, 14, this));
        e.setPadding(Ui.dp(this, 14), Ui.dp(this, 12), Ui.dp(this, 14), Ui.dp(this, 12));
        if (multiLine) { e.setMinLines(4); e.setGravity(Gravity.TOP | Gravity.START); }
        else e.setSingleLine(true);
        addView(e);
        return e;
    }

    public EditText addNumber(String hint) {
        EditText e = addInput(hint, false);
        // The flags allow a decimal point and a leading minus sign; turning the text into a number
        // is left to the caller.
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        return e;
    }

    public LinearLayout addFormCard() { return addCard(); }

    /**
     * Unlike addNumber, this puts a label and an input into the given form rather than into body,
     * uses a different background and padding, and leaves out the signed flag.
     */
    public EditText addFieldNumber(LinearLayout form, String label, String hint) {
        TextView l = Ui.tv(this, label, 12, Ui.SUB);
        l.setPadding(0, Ui.dp(this, 4), 0, Ui.dp(this, 6));
        form.addView(l);
        EditText e = edit(hint);
        e.setSingleLine(true);
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        e.setBackground(Ui.solid(Ui.BG, 12, this));
        e.setPadding(Ui.dp(this, 12), Ui.dp(this, 10), Ui.dp(this, 12), Ui.dp(this, 10));
        form.addView(e, Ui.lp(-1, -2));
        Ui.margins(e, 0, 0, 0, Ui.dp(this, 8));
        return e;
    }

    public LinearLayout addCard() {
        LinearLayout c = Ui.vbox(this);
        c.setBackground(Ui.solid(0xFFFFFFFF, 16, this)); Ui.shadow(c, 1.2f);
        c.setPadding(Ui.dp(this, 15), Ui.dp(this, 13), Ui.dp(this, 15), Ui.dp(this, 13));
        addView(c);
        return c;
    }

    /**
     * The key column is fixed at 96 dp and the value takes the rest by weight, so values line up
     * across rows. A null value shows 未知, which ToolSys relies on for anything it can't read.
     */
    public void addKV(LinearLayout card, String key, String value) {
        LinearLayout row = Ui.hbox(this);
        row.setPadding(0, Ui.dp(this, 5), 0, Ui.dp(this, 5));
        TextView k = Ui.tv(this, key, 13, Ui.SUB);
        row.addView(k, Ui.lp(Ui.dp(this, 96), -2));
        TextView v = Ui.tv(this, value == null ? "未知" : value, 13, Ui.INK);
        v.setTextIsSelectable(true);
        row.addView(v, Ui.lpw(1, -2));
        card.addView(row);
    }

    /** 页面级单选胶囊，选中项由 chipIndex() 读取。 */
    public void addChips(String[] names, int selected, OnPick onPick) {
        // The chips get a holder of their own because fillChips clears its holder first; cleared
        // this way, no other form view is removed.
        LinearLayout holder = Ui.vbox(this);
        addView(holder);
        chips = fillChips(holder, names, selected, onPick);
    }

    /**
     * Returns 0 when the page never called addChips, so the mode switches in ToolImpl fall back to
     * their first option.
     */
    public int chipIndex() { return chips == null ? 0 : chips.index(); }

    /** 清空 holder 后放入一排胶囊；点击时先切换选中，再回调 onPick（可为 null）。 */
    public ChipGroup fillChips(LinearLayout holder, String[] names, int selected, final OnPick onPick) {
        // Clearing first lets a caller rebuild a holder's chips in place with new names.
        holder.removeAllViews();
        final ChipGroup g = new ChipGroup();
        HorizontalScrollView hsv = new HorizontalScrollView(this);
        hsv.setHorizontalScrollBarEnabled(false);
        LinearLayout row = Ui.hbox(this);
        for (int i = 0; i < names.length; i++) {
            final int idx = i;
            TextView chip = Ui.tv(this, names[i], 13, Ui.SUB);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(Ui.dp(this, 14), Ui.dp(this, 8), Ui.dp(this, 14), Ui.dp(this, 8));
            LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(-2, -2);
            cl.rightMargin = Ui.dp(this, 8);
            row.addView(chip, cl);
            g.views.add(chip);
            // The group is updated before onPick runs, so the callback can already read the new
            // index from the group.
            chip.setOnClickListener(v -> { g.select(idx); if (onPick != null) onPick.pick(idx); });
        }
        // Applies the initial styling; without this call no chip would look selected until the
        // first tap.
        g.select(selected);
        hsv.addView(row);
        holder.addView(hsv);
        hsv.setPadding(0, Ui.dp(this, 4), 0, Ui.dp(this, 4));
        return g;
    }

    public void addView(View v) {
        body.addView(v);
        // Every view added through here gets a 10 dp bottom gap; space appends to body directly,
        // without that gap.
        Ui.margins(v, 0, 0, 0, Ui.dp(this, 10));
    }

    public void space(int dp) {
        View s = new View(this);
        body.addView(s, Ui.lp(-1, Ui.dp(this, dp)));
    }

    public TextView addButton(String text, View.OnClickListener l) {
        TextView btn = button(text, true, l);
        addView(btn);
        return btn;
    }

    public void addButtonPair(String text1, View.OnClickListener l1, String text2, View.OnClickListener l2) {
        LinearLayout row = Ui.hbox(this);
        // Both buttons take an equal share of the width by weight 1; only the first has a right
        // margin, which makes the 10 dp gap between them.
        LinearLayout.LayoutParams a = Ui.lpw(1, -2); a.rightMargin = Ui.dp(this, 10);
        row.addView(button(text1, true, l1), a);
        row.addView(button(text2, false, l2), Ui.lpw(1, -2));
        addView(row);
    }

    private TextView button(String text, boolean primary, View.OnClickListener l) {
        // primary selects the filled style; addButtonPair uses the other style for its second
        // button.
        TextView btn = Ui.tv(this, text, 14.5f, primary ? 0xFFFFFFFF : Ui.BRAND, true);
        btn.setGravity(Gravity.CENTER);
        btn.setBackground(primary ? Ui.grad(Ui.BRAND, Ui.BRAND2, 14, this) : Ui.solid(0x125B62FF, 14, this));
        btn.setPadding(0, Ui.dp(this, 13), 0, Ui.dp(this, 13));
        btn.setOnClickListener(l);
        Ui.ripple(btn, primary ? 0x40FFFFFF : 0x1A5B62FF);
        return btn;
    }

    /** 结果卡片：右上角「复制」，正文可长按选中。 */
    public TextView addResult() {
        // One card holds a header row, with the 结果 label stretched by weight and the copy link at
        // the right, and then the output text.
        LinearLayout card = addCard();
        LinearLayout top = Ui.hbox(this);
        top.addView(Ui.tv(this, "结果", 12.5f, Ui.MUTED, true), Ui.lpw(1, -2));
        final TextView out = Ui.tv(this, "", 14, Ui.INK);
        TextView copy = Ui.tv(this, "复制", 12.5f, Ui.BRAND, true);
        copy.setPadding(Ui.dp(this, 10), Ui.dp(this, 4), 0, Ui.dp(this, 4));
        copy.setOnClickListener(v -> {
            // Checking the length keeps an empty result from being copied before the first run.
            if (out.length() == 0) toast("还没有结果");
            else Ui.copy(this, out.getText().toString(), "已复制");
        });
        top.addView(copy);
        card.addView(top);
        // Monospace keeps the label columns that ToolImpl writes into results, such as the padded
        // 二进制 and SHA256 labels, lined up.
        out.setTypeface(android.graphics.Typeface.MONOSPACE);
        out.setLineSpacing(Ui.dp(this, 4), 1f);
        out.setPadding(0, Ui.dp(this, 8), 0, 0);
        out.setTextIsSelectable(true);
        card.addView(out);
        return out;
    }

    public void addHint(String text) {
        TextView h = Ui.tv(this, text, 11.5f, Ui.MUTED);
        h.setLineSpacing(Ui.dp(this, 3), 1f);
        h.setPadding(Ui.dp(this, 4), Ui.dp(this, 2), Ui.dp(this, 4), 0);
        addView(h);
    }

    public void toast(String text) { Ui.toast(this, text); }
}
