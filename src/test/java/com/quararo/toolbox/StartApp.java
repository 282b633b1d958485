package com.quararo.toolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: plays the host's part only. It sends the manifest's launcher intent, starts each
 * activity the app asks for as Android would, and prints the texts of every screen it reaches.
 * Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        ResolveInfo ri = ctx.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(ctx, ri.activityInfo.name);
        Intent next = launch;
        while (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, next).setup().get();
            next = null;
            // Update checks run off the main thread and come back through the main looper.
            for (int i = 0; i < 50 && next == null && !a.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(a).getNextStartedActivity();
                if (next == null) Thread.sleep(100);
            }
            if (next == null) next = shadowOf(a).getNextStartedActivity();
            System.out.println("==== " + cls.getSimpleName() + (a.isFinishing() ? " (finished)" : ""));
            String text = Screens.text(a).trim();
            if (!text.isEmpty()) System.out.println(text);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing()) System.out.println("---- dialog\n" + Screens.text(d.getWindow().getDecorView()));
        }
    }
}
