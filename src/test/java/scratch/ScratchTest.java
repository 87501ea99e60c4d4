package scratch;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getFilesDir(), "p.png");
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        Bitmap b = new com.meltaza.homekeeprproapp.utils.HomePictureGalleryLoader(Uri.fromFile(png), app.getContentResolver()).getBitmap();
        System.out.println("decoded " + b.getWidth() + "x" + b.getHeight());
        File out = new File(app.getFilesDir(), "o.png");
        try (FileOutputStream o = new FileOutputStream(out)) { System.out.println("compress " + b.compress(Bitmap.CompressFormat.PNG, 100, o)); }
        System.out.println("size " + out.length());
        Bitmap c = BitmapFactory.decodeFile(out.getAbsolutePath());
        System.out.println("re " + c.getWidth());
    }
}
