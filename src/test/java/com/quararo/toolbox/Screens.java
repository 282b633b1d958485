package com.quararo.toolbox;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: walk a screen's views, tap by text, open a tool from its home card. */
final class Screens {
    private Screens() {}

    static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) all(g.getChildAt(i), out);
        }
        return out;
    }

    static List<View> all(Activity a) { return all(a.getWindow().getDecorView(), new ArrayList<View>()); }

    /** Every text on the screen, joined by newlines. */
    static String text(Activity a) { return text(a.getWindow().getDecorView()); }

    static String text(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : all(root, new ArrayList<View>())) if (v instanceof TextView && !(v instanceof EditText)) sb.append(((TextView) v).getText()).append('\n');
        return sb.toString();
    }

    static TextView find(Activity a, String text) {
        for (View v : all(a))
            if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        return null;
    }

    static void tap(Activity a, String text) {
        TextView t = find(a, text);
        assertNotNull("no view shows " + text, t);
        t.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static List<EditText> inputs(Activity a) {
        List<EditText> out = new ArrayList<EditText>();
        for (View v : all(a)) if (v instanceof EditText) out.add((EditText) v);
        return out;
    }

    /** The body text of the page's result card (the card headed 结果 with 复制). */
    static String result(Activity a) {
        TextView head = find(a, "结果");
        assertNotNull("no result card", head);
        ViewGroup card = (ViewGroup) head.getParent().getParent();
        return ((TextView) card.getChildAt(1)).getText().toString();
    }

    /** Types the values into the page's inputs in order, taps the button and returns the result. */
    static String run(Activity a, String button, String... values) {
        for (int i = 0; i < values.length; i++) inputs(a).get(i).setText(values[i]);
        tap(a, button);
        return result(a);
    }

    /** Taps the tool's card on the home screen and starts the ToolActivity it asks for. */
    static ToolActivity openTool(String name) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = null;
        for (View v : all(home))
            if (v instanceof TextView && name.equals(((TextView) v).getText().toString()) && ((View) v.getParent()).hasOnClickListeners())
                card = (View) v.getParent();
        assertNotNull("no home card " + name, card);
        card.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ToolActivity.class, next).setup().get();
    }
}
