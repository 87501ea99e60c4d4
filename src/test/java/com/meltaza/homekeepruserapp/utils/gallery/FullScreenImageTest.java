/*
 * Creates a receipt with a 40 by 30 pixel photo through the app's ReminderOperationBusinessObject
 * and waits for the reply. The test then signs in, opens the receipts tab and the receipt whose
 * row reads "$180.00", and taps its picture. It builds the recorded FullScreenImageActivity and
 * checks its title and that the shown bitmap is the picture scaled to the screen's width.
 */
package com.meltaza.homekeepruserapp.utils.gallery;

import static com.meltaza.homekeepruserapp.Homeowner.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptAdd;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGenericListener;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** A receipt's picture, shown full screen from the receipt's details on the receipts tab. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenImageTest {

    @Test
    public void receiptPictureOpensFullScreen() throws Exception {
        Homeowner owner = new Homeowner("Lake house", "Tank water heater");
        // A receipt with a photo, added as the add-receipt form sends it.
        File photo = File.createTempFile("receipt", ".png");
        // 40 by 30 is a 4:3 shape, which the last assertion checks survives the scaling.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ReceiptAdd receipt = new ReceiptAdd();
        receipt.setTag("Water heater repair");
        receipt.setCost("180");
        receipt.setDate_of_receipt("2026-11-02");
        receipt.setUser_id(ApplicationDataManager.getInstance().getLoggedUser().getUserId());
        // The listener runs on another thread, so a one-element array carries either the response
        // or the failure message back; either one ends the wait below.
        Object[] added = new Object[1];
        new ReminderOperationBusinessObject(RuntimeEnvironment.getApplication()).addNewReceipt(false, receipt, photo.getPath(),
                new OnGenericListener() {
                    public void onSuccess(ServerResponseData response) { added[0] = response; }
                    public void onFail(String message) { added[0] = message; }
                });
        TestBackend.waitUntil(() -> added[0] != null);

        BaseTabBarActivity tabs = owner.signIn();
        // Navigation item 4 is the receipts tab.
        tabs.getActionBar().setSelectedNavigationItem(4);
        ShadowLooper.idleMainLooper();
        // The cost sent as "180" is listed as "$180.00", which is how the row is found.
        row(tabs.findViewById(R.id.listview), "$180.00").performClick();
        ShadowLooper.idleMainLooper();
        // The picture gets its click listener only after the receipt's details have loaded.
        TestBackend.waitUntil(() -> tabs.findViewById(R.id.image).hasOnClickListeners());
        tabs.findViewById(R.id.image).performClick();
        Intent full = shadowOf(tabs).getNextStartedActivity();
        AppCompatActivity image = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        assertEquals("Receipt Image", image.getSupportActionBar().getTitle());
        ImageView shown = image.findViewById(R.id.iv);
        // The image loader hands its results over in batches, after a short delay of the device clock.
        TestBackend.waitUntil(() -> {
            // Each round moves the main looper's clock 100 ms forward so the loader's delayed
            // delivery comes due.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shown.getDrawable() instanceof BitmapDrawable;
        });
        // The stored picture, scaled to the screen's width with its 4:3 shape kept.
        BitmapDrawable bitmap = (BitmapDrawable) shown.getDrawable();
        assertEquals(ImageGalleryUtils.getScreenWidth(image), bitmap.getBitmap().getWidth());
        // Height must be three quarters of the width; for example a 720-pixel-wide bitmap must be
        // 540 pixels high.
        assertEquals(bitmap.getBitmap().getWidth() * 3 / 4, bitmap.getBitmap().getHeight());
    }
}
