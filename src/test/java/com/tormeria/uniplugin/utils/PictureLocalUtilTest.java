/*
 * Checks PictureLocalUtil.savePictureInfo, which saves a bitmap to the gallery and reports the
 * result as an onSnapShot event on the component passed in. The cases are a save that succeeds, no
 * external storage, a gallery write that fails from Android 10 on, and a snapshot folder that
 * cannot be created below Android 10. The insertions and deletions recorded by the Robolectric
 * content resolver show what reached the gallery.
 */
package com.tormeria.uniplugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.tormeria.uniplugin.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PictureLocalUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestHost host = new TestHost(false);
    /**
     * The component that receives the onSnapShot events.
     */
    private final TXLiveUtilsTest.Probe probe = host.create(TXLiveUtilsTest.Probe.class, TestHost.attrs());
    /**
     * A tiny 4x4 bitmap is enough to encode.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    @Test
    public void savedPictureGoesToTheGalleryAndReportsSuccess() throws IOException {
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());

        PictureLocalUtil.savePictureInfo(app, probe, bitmap);

        Map<String, Object> detail = host.last("onSnapShot");
        assertEquals(0, detail.get("status"));
        assertEquals("截图成功", detail.get("msg"));
        assertEquals(1, resolver.getInsertStatements().size());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        String name = insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The file name must be tormeria_, then 8 digits, an underscore, 6 digits, then 3 digits
        // and 1 to 4 more, then .png.
        assertTrue(name, name.matches("tormeria_\\d{8}_\\d{6}_\\d{3}\\d{1,4}\\.png"));
        // The gallery row MediaStore.insertImage created holds the image (a JPEG).
        try (InputStream in = app.getContentResolver().openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"))) {
            // Row 1 is the first row inserted. Its bytes start with the JPEG marker even though
            // the name ends in .png.
            byte[] image = in.readAllBytes();
            assertTrue(image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8);
        }
        // A successful save deletes no gallery row.
        assertTrue(resolver.getDeletedUris().isEmpty());
    }

    @Test
    public void noStorageReportsFailure() {
        // A null external files dir means there is no storage. That gives exactly one event with
        // status -1002 and a message with the failure prefix, and nothing is inserted.
        ContextWrapper noStorage = new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        PictureLocalUtil.savePictureInfo(noStorage, probe, bitmap);

        assertEquals(1, host.count("onSnapShot"));
        Map<String, Object> detail = host.last("onSnapShot");
        assertEquals(-1002, detail.get("status"));
        assertTrue((String) detail.get("msg"), ((String) detail.get("msg")).startsWith("截图失败:"));
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void aPictureThatIsNotSavedReportsFailure() throws IOException {
        // From Android 10 on: the gallery row cannot be written, so insertImage answers null.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new OutputStream() {
            // Bytes are dropped and close throws, so writing gallery row 1 fails.
            @Override
            public void write(int b) {
            }

            @Override
            public void close() throws IOException {
                throw new IOException("disk full");
            }
        });
        PictureLocalUtil.savePictureInfo(app, probe, bitmap);
        assertEquals(-1002, host.last("onSnapShot").get("status"));

        // Below Android 10: the snapshot folder cannot be made, since a file stands in its way.
        File blocked = File.createTempFile("storage", ".txt");
        blocked.deleteOnExit();
        // The external files dir is a regular file, so a folder under it cannot be made.
        ContextWrapper storage = new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return blocked;
            }
        };
        // SDK_INT is set to P to take the path below Android 10, and set back to VANILLA_ICE_CREAM
        // in finally even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            PictureLocalUtil.savePictureInfo(storage, probe, bitmap);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // Two events in this test, and the latest one also reports -1002.
        assertEquals(2, host.count("onSnapShot"));
        assertEquals(-1002, host.last("onSnapShot").get("status"));
    }
}
