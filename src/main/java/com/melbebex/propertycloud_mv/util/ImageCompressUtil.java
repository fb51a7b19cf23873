/*
 * Shrinks an image file in two passes: one decode reads only its size to choose a sample factor,
 * and a second decode loads the smaller bitmap. That bitmap is then written as a quality-70 JPEG
 * copy in MyApplication.mvCacheDir, and its path is returned.
 */
package com.melbebex.propertycloud_mv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melbebex.propertycloud_mv.ui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageCompressUtil {
    /**
     * The target in pixels for the longer side of the image.
     */
    private static final int MAX_SIZE = 1024;

    /**
     * 按比例缩小并降低质量，返回压缩后副本的路径
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and loads no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A 4000 by 3000 image gives 4000 / 1024 = 3, which the decoder rounds down to 2, so 2000
        // by 1500 is loaded; any longer side under 2048 gives 1, the full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        File file = new File(MyApplication.mvCacheDir, "IMG_" + System.currentTimeMillis() + "_s.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (IOException e) {
            LogUtil.error(e.toString());
        }
        return file.getAbsolutePath();
    }
}
