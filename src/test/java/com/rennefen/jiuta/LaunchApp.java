/*
 * Starts the app against the backend replacement and reports what it shows. It prints the server's
 * base URL, the activity the app arrives at, and every visible non-empty text in that activity's
 * window. It then saves a PNG screenshot of the window to target/start.png.
 */
package com.rennefen.jiuta;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: the backend replacement, then the app from its launcher activity in Robolectric. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity arrived = launch();
        System.out.println("Backend replacement at " + server.baseUrl());
        System.out.println("The app arrives at " + arrived.getClass().getSimpleName());
        View root = arrived.getWindow().getDecorView();
        print(root);
        // The decor view must already be laid out, because Bitmap.createBitmap rejects a width or
        // height of zero. With the NATIVE graphics mode set on the class, the draw call renders
        // real pixels into this bitmap.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so text under a
        // hidden parent is never printed; visible texts are printed depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
