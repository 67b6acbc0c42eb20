package com.tormeria.uniplugin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Saves a snapshot bitmap to the device gallery and reports the outcome to the uni component as an
 * onSnapShot event.
 */
public class PictureLocalUtil {

    private static final String IS_PENDING = "is_pending";

    private static UniComponent mUniComponent;

    private static String sPicturePath = "";


    public static void  savePictureInfo(Context context ,UniComponent uniComponent,Bitmap bitmap){

        mUniComponent = uniComponent;

        try {
            // getExternalFilesDir can return null when external storage is unavailable. The
            // resulting NullPointerException is caught below and reported as -1002.
            sPicturePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator +"snapshot" + File.separator;
            // The name is tormeria_ plus a yyyyMMdd_HHmmss_SSS timestamp, then a random 0–9998 with
            // no separator. This keeps two shots taken in the same millisecond from usually
            // colliding.
            String pictureName = String.format("tormeria_%s.png", new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date(System.currentTimeMillis())) + sRandom.nextInt(9999));
            savePictureToAlbum(context,pictureName,bitmap);
            // Status 0 is sent once savePictureToAlbum returns. Any exception that reaches this
            // method, a failed write or gallery insert included, is sent as -1002 with its message.
            TXLiveUtils.fireSnapshotEvent(uniComponent,0,"截图成功");
        }catch (Exception e){
            e.printStackTrace();
            TXLiveUtils.fireSnapshotEvent(uniComponent,-1002,"截图失败:"+e.getMessage());
        }
    }

    private static Random sRandom = new Random();

    private static void savePictureToAlbum(Context context,String pictureName,Bitmap bitmap) {
        // From Android 10 (Q) on, the image goes through MediaStore. Older versions write a file
        // under sPicturePath and then broadcast a scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePictureToAlbumOnAndroid10(context, pictureName, bitmap);
        } else {
            savePictureToAlbumBelowAndroid10(context, pictureName, bitmap);
        }
    }

    private static void savePictureToAlbumBelowAndroid10(Context context,String pictureName,Bitmap bitmap) {
        // Depends on sPicturePath having been set by savePictureInfo before this call.
        String picturePath = sPicturePath + pictureName;
        File newFile = null;
        FileOutputStream fos = null;
        try {
            newFile = new File(picturePath);
            if (!newFile.exists()) {
                newFile.getParentFile().mkdirs();
                newFile.createNewFile();
            }
            // false means the file is overwritten, not appended to.
            fos = new FileOutputStream(newFile,false);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // savePictureInfo reports it as a failure
            throw new RuntimeException(e.getMessage(), e);
        }

        // The scan broadcast makes the gallery index the new file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
    }

    static MediaScannerConnection scanner = null;
    /**
     * The callbacks reach the connection through the static field. It is disconnected and cleared
     * only when the scanned path equals this file's path.
     */
    private static void scanFile(Context context, final File file) {
        scanner = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                scanner.scanFile(file.getAbsolutePath(), "image/png");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (path.equals(file.getAbsolutePath())) {
                    scanner.disconnect();
                    scanner = null;
                }
            }
        });
        try {
            scanner.connect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private static ContentValues initCommonContentValues(File newFile) {
        final ContentValues values = new ContentValues();

        final long dateSeconds = System.currentTimeMillis() / 1000;

        values.put(MediaStore.Images.ImageColumns.TITLE, newFile.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newFile.getName());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
        values.put(MediaStore.Images.ImageColumns.SIZE, newFile.length());

        return values;
    }

    public static void insertImageToMediaStore(Context context,File newFile) {
        final long nowTime = System.currentTimeMillis();
        final ContentValues values = initCommonContentValues(newFile);

        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, nowTime);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");

        context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    private static void savePictureToAlbumOnAndroid10(Context context,String pictureName, Bitmap bitmap) {
        // The bitmap is stored with pictureName as its title and no description. sPicturePath is
        // not used on this path. insertImage answers null when the gallery did not take it.
        if (MediaStore.Images.Media.insertImage(context.getApplicationContext().getContentResolver(), bitmap, pictureName, null) == null) {
            throw new IllegalStateException("保存到相册失败");
        }
    }
}
