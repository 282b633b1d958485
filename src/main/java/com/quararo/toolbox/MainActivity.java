/*
 * Builds the home screen entirely in code: a header with title, guide and about links and a search
 * box, a horizontal row of category chips, and a scrolling list of tool cards grouped by category.
 * Two inputs drive the list: the chip selection stored in filter and the text in the search box.
 * Changing either one calls rebuild, which clears listHost and regenerates every section from
 * Tools.ALL. buildRoot must run before rebuild, because rebuild does nothing until listHost
 * exists.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 首页：品牌渐变顶栏 + 搜索 + 分类横滑 + 工具卡片网格 */
public class MainActivity extends Activity {

    /**
     * Label of the first chip; when filter equals it, no category filter is applied.
     */
    private static final String ALL = "全部";
    /**
     * Label of the currently selected chip, compared by equals against catNames in paintCats and
     * against each category in rebuild.
     */
    private String filter = ALL;
    /**
     * Container that rebuild empties and refills on every filter or search change.
     */
    private LinearLayout listHost;
    private EditText search;
    /**
     * Chip labels: index 0 is ALL, followed by Tools.CATS in order, so index i lines up with
     * catViews index i.
     */
    private String[] catNames;
    private final List<TextView> catViews = new ArrayList<TextView>();

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        Window w = getWindow();
        w.setStatusBarColor(Ui.BRAND);
        w.setNavigationBarColor(0xFFFFFFFF);
        // buildRoot assigns listHost and search, so rebuild has to come after it to fill the list.
        setContentView(buildRoot());
        rebuild();
        UpdateCenter.showPending(this);
    }

    private View buildRoot() {
        LinearLayout vbox = Ui.vbox(this);
        vbox.setBackgroundColor(Ui.BG);

        // ---- 品牌渐变顶栏（底部大圆角）
        LinearLayout hero = Ui.vbox(this);
        hero.setBackground(Ui.bottomRoundGrad(Ui.BRAND, 0xFF9E5BFF, 26, this));
        hero.setPadding(Ui.dp(this, 20), Ui.dp(this, 16), Ui.dp(this, 20), Ui.dp(this, 20));

        LinearLayout top = Ui.hbox(this);
        TextView title = Ui.tv(this, "青柠工具箱", 23, 0xFFFFFFFF, true);
        LinearLayout.LayoutParams tlp = Ui.lp(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        tlp.weight = 1; top.addView(title, tlp);
        TextView guide = Ui.tv(this, "说明", 12, 0xFFFFFFFF, true);
        guide.setPadding(Ui.dp(this, 14), Ui.dp(this, 7), Ui.dp(this, 14), Ui.dp(this, 7));
        guide.setBackground(Ui.grad(0x40FFFFFF, 0x33FFFFFF, 20, this));
        guide.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, GuideActivity.class));
        }});
        LinearLayout.LayoutParams gl = new LinearLayout.LayoutParams(-2, -2);
        gl.rightMargin = Ui.dp(this, 8); top.addView(guide, gl);

        TextView about = Ui.tv(this, "关于", 12, 0xFFFFFFFF, true);
        about.setPadding(Ui.dp(this, 14), Ui.dp(this, 7), Ui.dp(this, 14), Ui.dp(this, 7));
        about.setBackground(Ui.grad(0x40FFFFFF, 0x33FFFFFF, 20, this));
        about.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, AboutActivity.class));
        }});
        top.addView(about);
        hero.addView(top);

        // The count shown here is read once from Tools.ALL when the header is built and is not
        // refreshed by rebuild.
        TextView sub = Ui.tv(this, Tools.ALL.size() + " 个离线工具 · 零敏感权限 · 不收集任何数据",
                12, Ui.alpha(0xFFFFFFFF, 0.82f));
        sub.setPadding(0, Ui.dp(this, 6), 0, Ui.dp(this, 16));
        hero.addView(sub);

        // 搜索框
        search = new EditText(this);
        search.setHint("搜索：进制 / 哈希 / 房贷 / 二维码");
        search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        search.setTextColor(Ui.INK);
        search.setHintTextColor(0xFFA7ACBF);
        search.setSingleLine(true);
        search.setBackground(Ui.solid(0xFFFFFFFF, 14, this));
        search.setPadding(Ui.dp(this, 16), 0, Ui.dp(this, 16), 0);
        // Every keystroke runs a full rebuild, including the clear done in onBackPressed.
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { rebuild(); }
            @Override public void afterTextChanged(Editable s) {}
        });
        hero.addView(search, Ui.lp(-1, Ui.dp(this, 44)));
        vbox.addView(hero);

        // ---- 分类横滑标签
        catNames = new String[Tools.CATS.length + 1];
        catNames[0] = ALL;
        for (int i = 0; i < Tools.CATS.length; i++) catNames[i + 1] = Tools.CATS[i];

        HorizontalScrollView hsv = new HorizontalScrollView(this);
        hsv.setHorizontalScrollBarEnabled(false);
        hsv.setClipToPadding(false);
        hsv.setPadding(Ui.dp(this, 16), Ui.dp(this, 14), Ui.dp(this, 16), Ui.dp(this, 4));
        LinearLayout tabRow = Ui.hbox(this);
        catViews.clear();
        for (int i = 0; i < catNames.length; i++) {
            // Copied to a final local so each click listener keeps its own chip index.
            final int idx = i;
            TextView chip = Ui.tv(this, catNames[i], 13, Ui.SUB);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(Ui.dp(this, 16), Ui.dp(this, 9), Ui.dp(this, 16), Ui.dp(this, 9));
            LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(-2, -2);
            cl.rightMargin = Ui.dp(this, 8);
            tabRow.addView(chip, cl);
            catViews.add(chip);
            chip.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                // The selected label becomes the filter, then the chip colours and the list are
                // both redrawn.
                filter = catNames[idx];
                paintCats(); rebuild();
            }});
        }
        hsv.addView(tabRow);
        vbox.addView(hsv);
        // Colours the initial state, with the ALL chip highlighted because filter starts as ALL.
        paintCats();

        // ---- 工具卡片网格
        ScrollView sv = new ScrollView(this);
        sv.setClipToPadding(false);
        // Zero height with weight 1 lets the scroll area take the space left below the header and
        // chips.
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, 0);
        slp.weight = 1; vbox.addView(sv, slp);
        listHost = Ui.vbox(this);
        listHost.setPadding(Ui.dp(this, 12), Ui.dp(this, 6), Ui.dp(this, 12), Ui.dp(this, 24));
        sv.addView(listHost, new FrameLayout.LayoutParams(-1, -2));
        return vbox;
    }

    private void paintCats() {
        for (int i = 0; i < catViews.size(); i++) {
            // Relies on catViews and catNames having the same order, since both were filled in one
            // loop in buildRoot.
            boolean on = catNames[i].equals(filter);
            TextView t = catViews.get(i);
            if (on) { t.setTextColor(0xFFFFFFFF); t.setBackground(Ui.grad(Ui.BRAND, Ui.BRAND2, 20, this)); }
            else { t.setTextColor(Ui.SUB); t.setBackground(Ui.solid(0xFFFFFFFF, 20, this)); }
        }
    }

    private void rebuild() {
        // Returns without doing anything until buildRoot has created listHost.
        if (listHost == null) return;
        listHost.removeAllViews();
        // The query is trimmed and lower-cased; an empty result means no text filter.
        String q = (search == null) ? "" : search.getText().toString().trim().toLowerCase();
        // Splits the screen width, minus Ui.dp(this, 48), into three card columns; if widthPixels
        // is 1080 and Ui.dp returns 144, each card is 312 pixels wide.
        int itemW = (getResources().getDisplayMetrics().widthPixels - Ui.dp(this, 48)) / 3;
        int total = 0;

        // Sections follow the order of Tools.CATS, not the order of the tools in Tools.ALL.
        for (String cat : Tools.CATS) {
            // When a chip other than ALL is selected, every category except that one is skipped.
            if (!ALL.equals(filter) && !cat.equals(filter)) continue;
            List<Tool> list = new ArrayList<Tool>();
            for (Tool t : Tools.ALL) {
                if (!t.cat.equals(cat)) continue;
                if (q.length() > 0) {
                    // The fields are joined with no separator, so a query can match across the
                    // boundary between them; for example, a name ending in "ab" followed by a sub
                    // starting with "cd" matches "bc".
                    String hay = (t.name + t.sub + t.id + t.glyph).toLowerCase();
                    if (!hay.contains(q)) continue;
                }
                list.add(t);
            }
            // A category with no matching tools gets neither a header nor a grid.
            if (list.isEmpty()) continue;

            LinearLayout head = Ui.hbox(this);
            head.setPadding(Ui.dp(this, 4), Ui.dp(this, 12), Ui.dp(this, 4), Ui.dp(this, 8));
            View bar = new View(this);
            bar.setBackground(Ui.solid(Ui.LIME, 2, this));
            head.addView(bar, Ui.lp(Ui.dp(this, 3.5f), Ui.dp(this, 13)));
            TextView hc = Ui.tv(this, cat, 13.5f, Ui.INK, true);
            hc.setPadding(Ui.dp(this, 8), 0, 0, 0);
            head.addView(hc);
            // The header shows how many tools matched in this category, not how many the category
            // holds.
            TextView cnt = Ui.tv(this, String.valueOf(list.size()), 11, Ui.MUTED);
            cnt.setPadding(Ui.dp(this, 6), 0, 0, 0);
            head.addView(cnt);
            listHost.addView(head);

            GridLayout g = new GridLayout(this);
            g.setColumnCount(3);
            // total counts every card added across all sections so the empty state below can be
            // detected.
            for (final Tool t : list) { g.addView(makeCard(t, itemW)); total++; }
            listHost.addView(g);
        }

        // Shown only when no tool matched the filter and the query.
        if (total == 0) {
            LinearLayout emptyWrap = Ui.vbox(this);
            emptyWrap.setGravity(Gravity.CENTER_HORIZONTAL);
            emptyWrap.setPadding(0, Ui.dp(this, 18), 0, Ui.dp(this, 10));

            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.img_empty);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setBackground(Ui.solid(0xFFEDEFF6, 14, this));
            img.setClipToOutline(true);
            emptyWrap.addView(img, Ui.lp(Ui.dp(this, 200), Ui.dp(this, 113)));

            TextView et = Ui.tv(this, "没有找到相关工具", 13, Ui.MUTED);
            et.setGravity(Gravity.CENTER);
            et.setPadding(0, Ui.dp(this, 12), 0, 0);
            emptyWrap.addView(et);
            listHost.addView(emptyWrap);
        }

        // The footer is added on every rebuild, whether or not any cards were shown.
        TextView foot = Ui.tv(this, "青柠工具箱 v" + Config.VERSION_NAME + " · 全部功能本地运行", 11, Ui.MUTED);
        foot.setGravity(Gravity.CENTER);
        foot.setPadding(0, Ui.dp(this, 22), 0, Ui.dp(this, 8));
        listHost.addView(foot);
    }

    /** 工具卡片：彩色圆角方块图标 + 名称 + 副标题，整卡可点 */
    private View makeCard(final Tool t, int itemW) {
        // Uses the category's colour pair: c[0] fills the icon background and c[1] colours the
        // glyph text.
        int[] c = Tools.colorOf(t.cat);
        LinearLayout card = Ui.vbox(this);
        card.setBackground(Ui.solid(0xFFFFFFFF, 16, this));
        Ui.shadow(card, 1.6f);
        card.setPadding(Ui.dp(this, 10), Ui.dp(this, 12), Ui.dp(this, 10), Ui.dp(this, 11));

        LinearLayout iconBox = Ui.hbox(this);
        iconBox.setGravity(Gravity.CENTER);
        iconBox.setBackground(Ui.solid(c[0], 12, this));
        TextView gl = Ui.tv(this, t.glyph, 12.5f, c[1], true);
        gl.setGravity(Gravity.CENTER);
        iconBox.addView(gl, Ui.lp(Ui.dp(this, 38), Ui.dp(this, 38)));
        card.addView(iconBox);

        TextView name = Ui.tv(this, t.name, 12.5f, Ui.INK, true);
        name.setMaxLines(1);
        name.setPadding(0, Ui.dp(this, 9), 0, 0);
        card.addView(name);
        TextView sub = Ui.tv(this, t.sub, 9.5f, Ui.MUTED);
        sub.setMaxLines(1);
        sub.setPadding(0, Ui.dp(this, 3), 0, 0);
        card.addView(sub);

        GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
        // The fixed width from rebuild keeps all three columns equal; the height wraps the
        // content.
        glp.width = itemW; glp.height = -2;
        glp.setMargins(Ui.dp(this, 4), Ui.dp(this, 4), Ui.dp(this, 4), Ui.dp(this, 4));
        card.setLayoutParams(glp);

        card.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            Intent it = new Intent(MainActivity.this, ToolActivity.class);
            // ToolActivity gets the tool only through this "id" extra.
            it.putExtra("id", t.id);
            startActivity(it);
        }});
        Ui.ripple(card, 0x1A000000);
        return card;
    }

    @Override public void onBackPressed() {
        // The first back press clears a non-empty search, which triggers a rebuild through the
        // text watcher; only a back press with an empty search box leaves the activity.
        if (search != null && search.getText().length() > 0) search.setText("");
        else super.onBackPressed();
    }
}
