package com.meltaza.homekeepruserapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.testing.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Test steps shared by the homeowner tab tests. */
public final class HomeownerTabs {

    private HomeownerTabs() {
    }

    /** Starts the activity the given one started last with the given class, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) throw new AssertionError(type.getSimpleName() + " was not started");
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the app's requests until a message dialog (not the progress one) shows, and gives it. */
    public static AlertDialog awaitDialog() {
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Submits an add/edit form, confirms its thank-you dialog, and returns to the tab bar. */
    public static void submit(Activity form, ActivityController<BaseTabBarActivity> tabs) {
        form.findViewById(R.id.submit_details_button).performClick();
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        if (!form.isFinishing()) throw new AssertionError("the form stayed open");
        tabs.pause().resume();
    }

    /** Picks a small real PNG in the gallery, handed back as a content Uri the way the picker does. */
    public static void pickPhoto(ActivityController<? extends Activity> form) throws IOException {
        Activity activity = form.get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://media/external/images/media/" + png.size());
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        activity.findViewById(R.id.gallery).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The form is paused while the picker shows; the result arrives before it resumes.
        form.pause().stop();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        form.restart().start().resume();
        TestBackend.waitUntil(() -> activity.findViewById(R.id.image).getVisibility() == View.VISIBLE);
    }

    /** The row of a laid-out list that shows the given text, or null. */
    public static View row(ListView list, String text) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The texts of a view and all views in it, joined by "|". */
    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
