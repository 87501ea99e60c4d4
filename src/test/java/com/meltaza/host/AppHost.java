/*
 * Starts BackendServer on a free port and sets webservice.url to it, then builds the launcher
 * activity chosen by the side property. After letting the app settle, it prints every visible text
 * of the window and of a showing dialog. It then draws both into a PNG under target/. The fixed
 * qualifiers give the window a 360 by 640 dp screen at xhdpi, and native graphics mode makes the
 * drawing produce real pixels.
 */
package com.meltaza.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Runs one side of the app in its host, Robolectric: starts the backend stand-in, launches that
 * side's launcher activity, prints the texts on screen and writes a screenshot to target/.
 * Not a test (surefire skips it); the README's start commands run it with -Dtest=AppHost -Dside=agent|user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // Set before the activity is built, so the app's requests go to this server.
        System.setProperty("webservice.url", backend.getUrl());
        try {
            String side = System.getProperty("side", "agent");
            Class<? extends Activity> launcher = "user".equals(side)
                    ? com.meltaza.homekeepruserapp.activities.IntroScreen.class
                    : com.meltaza.homekeeprproapp.activities.InfoCarouselActivity.class;
            Activity activity = Robolectric.buildActivity(launcher).setup().get();
            // Twenty rounds of idling and 100 ms sleeps give background requests about two seconds
            // to finish and post their results to the main thread.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            System.out.println("== " + side + " side: " + activity.getClass().getSimpleName() + " ==");
            printTexts(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog ==");
                printTexts(dialog.getWindow().getDecorView());
            }
            File png = new File("target/" + side + "-start.png");
            // The dialog is drawn only if it is still showing; otherwise only the activity's
            // window is saved.
            save(activity.getWindow().getDecorView(), dialog != null && dialog.isShowing() ? dialog : null, png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            // The server is stopped even when launching or drawing fails.
            backend.stop();
        }
    }

    /**
     * Walks the view tree depth first and skips any subtree that is not shown. It prints the
     * non-empty text of every TextView, which includes buttons and edit fields since they extend
     * TextView.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View view, Dialog dialog, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            // Dims the activity under a semi-transparent black layer. The dialog is then drawn
            // centred: a 720-pixel-wide window and a 600-pixel-wide dialog shift it 60 pixels
            // right.
            canvas.drawColor(0x99000000);
            canvas.translate((view.getWidth() - dialogView.getWidth()) / 2f, (view.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
