package com.tormeria.beauty.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * saveTexture gives a Bitmap of the size and writes demo.png. Robolectric has no GL: the GLES20
 * calls do nothing and the pixels read stay zero.
 */
@RunWith(RobolectricTestRunner.class)
public class TextureUtilTest {

    @Test
    public void saveTextureReturnsBitmapOfTheSizeAndWritesDemoPng() throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "demo.png");
        png.delete();

        Bitmap bitmap = TextureUtil.saveTexture(7, 48, 32);

        assertEquals(48, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }
}
