/*
 * Full-screen display test. A tap cycles the background through six solid colours, and a long
 * press toggles a TouchGridView overlay. Three quick taps on the top-right corner close the
 * activity. onCreate layers a hidden grid, a bottom caption and an invisible corner hotspot on one
 * FrameLayout, in that order. flash and toggleGrid keep idx and grid in step with the colour, the
 * caption and the overlay shown on screen.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ScreenTestActivity extends Activity {

    /**
     * COLORS and NAMES are parallel arrays indexed by idx; entry 4 is black.
     */
    private static final int[] COLORS = {
            0xFFE23B3B, 0xFF25A65A, 0xFF2E6BE6,
            0xFFFFFFFF, 0xFF000000, 0xFF808080
    };
    private static final String[] NAMES = {"红", "绿", "蓝", "白", "黑", "灰"};

    /**
     * Starts at 0 to match the red background and caption that onCreate sets.
     */
    private int idx = 0;
    private boolean grid = false;
    private FrameLayout stage;
    private TextView label;
    private TouchGridView gridView;

    // 连点退出：右上角 3 次
    private int clicks = 0;
    /**
     * Wall-clock milliseconds of the last corner tap; clicks counts taps whose gaps stay under
     * 1500 ms.
     */
    private long lastClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏沉浸 + 常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        stage = new FrameLayout(this);
        stage.setBackgroundColor(COLORS[0]);

        gridView = new TouchGridView(this);
        gridView.setVisibility(View.GONE);
        stage.addView(gridView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        label = new TextView(this);
        label.setTextSize(13);
        label.setTextColor(0xCCFFFFFF);
        label.setBackgroundColor(0x66000000);
        label.setPadding(Ui.dp(this, 14), Ui.dp(this, 8), Ui.dp(this, 14), Ui.dp(this, 8));
        label.setText("点击屏幕切换颜色（当前 红）· 长按切换网格 · 连点右上角 3 次退出");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = Ui.dp(this, 40);
        stage.addView(label, lp);

        // 隐形的右上角触控区，置顶接收触摸
        View corner = new View(this);
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(Ui.dp(this, 64), Ui.dp(this, 64));
        clp.gravity = Gravity.TOP | Gravity.END;
        corner.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                long now = System.currentTimeMillis();
                // A gap of 1.5 s or more restarts the count at 1: taps at 0, 1.0 and 2.0 s exit,
                // while taps at 0, 1.0 and 2.6 s do not.
                clicks = (now - lastClick < 1500) ? clicks + 1 : 1;
                lastClick = now;
                if (clicks >= 3) finish();
            }
        });
        // Added after the grid and the label, so it is drawn on top and gets corner touches even
        // while the grid is visible.
        stage.addView(corner, clp);

        stage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { flash(); }
        });
        stage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) { toggleGrid(); return true; }
        });
        // The shown grid takes every touch, so it watches for its own long press to turn itself
        // off. A drag past the touch slop cancels the long press and keeps lighting cells.
        final GestureDetector press = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override public void onLongPress(MotionEvent e) { toggleGrid(); }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the touch to the grid's own handling; the detector only
            // listens for the long press.
            @Override public boolean onTouch(View v, MotionEvent e) { press.onTouchEvent(e); return false; }
        });

        setContentView(stage);
        // Bars are hidden after the content is set; with immersive sticky, a swipe shows them only
        // briefly.
        hideBars();
    }

    private void flash() {
        idx = (idx + 1) % COLORS.length;
        stage.setBackgroundColor(COLORS[idx]);
        label.setText("点击屏幕切换颜色（当前 " + NAMES[idx] + "）· 长按切换网格 · 连点右上角 3 次退出");
        // On the black background (idx 4) the caption text uses a lower alpha.
        label.setTextColor(idx == 4 ? 0x99FFFFFF : 0xCCFFFFFF);
    }

    private void toggleGrid() {
        grid = !grid;
        gridView.setVisibility(grid ? View.VISIBLE : View.GONE);
        Ui.toast(this, grid ? "触摸测试：划过的格子会亮" : "已关闭网格");
    }

    private void hideBars() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
