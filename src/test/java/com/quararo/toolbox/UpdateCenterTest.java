/*
 * Robolectric tests that write an update config into UpdateCenter's static pending field by
 * reflection, build MainActivity, and then inspect the alert dialog it shows. Each test parses the
 * sample JSON again and changes one key to choose the dialog: maintenance, optional or forced
 * update, or notice. Because pending is shared static state, homeWith must set it before the
 * activity is built.
 */
package com.quararo.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/** What the home screen shows from a fetched update config (the sample in stubs/update.json). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCenterTest {

    /** Opens home with the given config as if UpdateCenter.check had just fetched it. */
    private static MainActivity homeWith(JSONObject cfg) throws Exception {
        // The field is private, so setAccessible is needed, and set takes null as its target
        // because the field is static.
        Field f = UpdateCenter.class.getDeclaredField("pending");
        f.setAccessible(true);
        f.set(null, cfg);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static JSONObject sample() throws Exception {
        // The path is resolved against the working directory, and decoding as UTF-8 keeps the
        // Chinese strings the assertions compare.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/update.json")), "UTF-8"));
    }

    @Test public void maintenanceComesFirst() throws Exception {
        homeWith(sample().put("maintenance", true));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("维护中", shadowOf(d).getTitle().toString());
        assertEquals(sample().getString("maintenanceTip"), shadowOf(d).getMessage().toString());
    }

    @Test public void updateOptionalAndForced() throws Exception {
        MainActivity home = homeWith(sample());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 " + sample().getString("versionName"), shadowOf(d).getTitle().toString());
        assertEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(d).isCancelable());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any main-thread work the click queued before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(sample().getString("updateUrl"), open.getDataString());

        // Clearing the recorded dialogs makes the latest dialog the one shown by the second
        // activity.
        ShadowDialog.reset();
        homeWith(sample().put("force", true));
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请更新到 " + sample().getString("versionName"), shadowOf(d).getTitle().toString());
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(d).isCancelable());
    }

    @Test public void noticeWhenNotNewerAndShownOnce() throws Exception {
        // A versionCode equal to the app's own makes the config not newer, so the notice is
        // expected instead of an update.
        homeWith(sample().put("versionCode", Config.VERSION_CODE));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sample().getString("noticeTitle"), shadowOf(d).getTitle().toString());
        assertEquals(sample().getString("notice"), shadowOf(d).getMessage().toString());
        int shown = ShadowDialog.getShownDialogs().size();
        // The second activity reuses the same pending config, and an unchanged shown-dialog count
        // means the notice did not appear again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
