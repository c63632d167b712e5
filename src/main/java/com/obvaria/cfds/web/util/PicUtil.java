/*
 * Static helpers that turn image data into a Bitmap or Drawable, write it to a file as PNG and
 * announce a saved file to the media store. A Drawable from loadDrawable can go to saveDrawable,
 * which turns it into a Bitmap for saveBitmap, and a written file path can then go to
 * notifyBroadcast. getSysDownloadPath and getSysDCIMPath supply shared directories for such paths.
 * Failures show up as a null or false return, with the exception only logged, rather than being
 * thrown.
 */
package com.obvaria.cfds.web.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class PicUtil {

    /**
     * Private constructor, so no instances are made and every member is used statically.
     */
    private PicUtil(){}
    /**
     * base64 转 bitmap
     *
     * @param base64Str
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Str){
        byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
        Bitmap bitmap = null;
        try {
            // decodeByteArray returns null when the bytes are not a decodable image, so callers
            // must check the result for null.
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (IllegalArgumentException e) {
        }
        return bitmap;
    }

    /**
     * 从链接加载图片
     *
     * @param url
     * @return
     */
    public static Drawable loadDrawable(String url) {
        // URL.openStream does blocking network I/O, so this must run off the main thread, where
        // Android throws NetworkOnMainThreadException; a bad URL or a read error returns null.
        Drawable drawable = null;
        try {
            URL imageUrl = new URL(url);
            InputStream stream = imageUrl.openStream();
            drawable = Drawable.createFromStream(stream, "");
            stream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example, an image with an intrinsic size of 120x80 gets bounds (0, 0, 120, 80).
        if (null != drawable) {
            // 注意这里，必须对Drawable进行setBounds的设置，否则没有办法显示
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * save bitmap to picture
     *
     * @param path
     * @param bitmap
     * @return
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        // Returns false for a null bitmap without creating a file; an existing file at path is
        // overwritten.
        FileOutputStream fos = null;
        try {
            if (bitmap != null) {
                File file = new File(path);
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect; the finally block still
                // closes the stream after this return.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * save Drawable Picture
     *
     * @param path
     * @param drawable
     * @return
     */
    public static boolean saveDrawable(String path, Drawable drawable) {
        if (drawable != null) {
            Bitmap bitmap;
            // A BitmapDrawable already wraps a bitmap and is saved as is; any other drawable is
            // rendered onto a new ARGB_8888 bitmap of its intrinsic size, which must be positive
            // because createBitmap rejects a width or height of zero or less.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Sets the bounds to the canvas size so that draw fills the whole bitmap; this
                // also changes the drawable's own bounds for later use.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            return saveBitmap(path, bitmap);
        }
        return false;
    }

    /**
     * get File save path
     *
     * @return
     */
    public static String getSysDownloadPath() {
        // The public Downloads directory on shared storage; its path is returned even if the
        // directory does not exist yet.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return path.getAbsolutePath();
    }

    public static String getSysDCIMPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /**
     * notify Broadcast Picture
     *
     * @param ctx
     * @param fileName
     */
    public static void notifyBroadcast(Context ctx, String fileName) {
        // Uses the application context so that neither the insert nor the broadcast is tied to
        // ctx. fileName must be a full file path, because it is read as the image file, used as
        // the media title and turned into a file Uri for the scan.
        Context applicationContext = ctx.getApplicationContext();
        try {
            MediaStore.Images.Media.insertImage(applicationContext.getContentResolver(), fileName, fileName, null);
        } catch (FileNotFoundException e) {
            // A missing file is only logged, and the scan broadcast below is still sent.
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(fileName)));
        applicationContext.sendBroadcast(intent);

    }

}
