/*
 * Reads an OpenGL ES 2.0 texture back into memory by attaching it to a temporary framebuffer. It
 * copies the RGBA bytes into a Bitmap, writes that Bitmap as a PNG to external storage and returns
 * it. It must run on a thread with a current GL context.
 */
package com.tormeria.beauty.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class TextureUtil {
    public static Bitmap saveTexture(int texture, int textureWidth, int textureHeight) {
        int[] framebuffer = new int[1];
        GLES20.glGenFramebuffers(1,framebuffer,0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D, texture, 0);
        // Four bytes per pixel for RGBA, so a 720x1280 texture needs 3,686,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(textureWidth*textureHeight*4);
        GLES20.glReadPixels(0, 0, textureWidth, textureHeight,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(textureWidth,textureHeight,Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // Binds the default framebuffer 0, not whatever was bound before the call.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
        GLES20.glDeleteFramebuffers(1,framebuffer,0);
        File file = new File(Environment.getExternalStorageDirectory() + "/demo.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }
}
