/*
 * Decides at launch whether to show DisclaimerActivity as a gate: a stored "agreed" flag skips it,
 * otherwise the gate runs for a result and only RESULT_OK stores the flag. Either path ends in
 * proceed, which passes UpdateCenter.check a callback that opens MainActivity and finishes the
 * splash.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/** 开屏：首次使用先过用户须知门控，再做启动时的更新检查，然后进入首页。 */
public class SplashActivity extends Activity {

    private static final int REQ_GATE = 1;
    private static final String KEY_AGREED = "agreed";

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        if (prefs().getBoolean(KEY_AGREED, false)) { proceed(); return; }
        startActivityForResult(new Intent(this, DisclaimerActivity.class)
                .putExtra(DisclaimerActivity.EXTRA_GATE, true), REQ_GATE);
    }

    @Override protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (req != REQ_GATE) return;
        // RESULT_OK alone is consent; deny, back or anything else closes the app.
        if (res != RESULT_OK) { finish(); return; }
        prefs().edit().putBoolean(KEY_AGREED, true).apply();
        proceed();
    }

    private void proceed() {
        UpdateCenter.check(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    /**
     * The read in onCreate and the write after consent both use this same private "app" file, so
     * the flag persists across launches.
     */
    private SharedPreferences prefs() { return getSharedPreferences("app", MODE_PRIVATE); }
}
