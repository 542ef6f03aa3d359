/*
 * Boots MainActivity under Robolectric against a freshly started Backend and pumps the main looper
 * for about three seconds. It then renders the decor view into a bitmap, saves it as a PNG, and
 * prints every visible non-empty text in tree order.
 */
package com.garrera.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrera.app.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: boots the real app (WnbApp -> launcher MainActivity) with Robolectric as its host,
 * against the backend stand-in on loopback, drives nothing further, writes a screenshot of the screen to
 * target/screens/start.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void backend() throws Exception {
        // The base URL returned by Backend.start is published as the api.base system property
        // before any activity is built.
        System.setProperty("api.base", Backend.start(0));
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Thirty rounds of a 100 ms real sleep followed by a looper idle give background work
        // about three seconds to post its results to the main thread.
        for (int i = 0; i < 30; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        View root = activity.getWindow().getDecorView();
        // The decor view has been laid out by setup, so its width and height size the bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); }
        System.out.println("screenshot: " + out.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View v) {
        // Depth-first walk that skips any view that is not VISIBLE together with its whole
        // subtree, and ignores empty texts.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("text: " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
