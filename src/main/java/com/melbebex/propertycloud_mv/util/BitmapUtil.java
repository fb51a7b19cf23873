/*
 * Writes bitmaps as JPEG files into MyApplication.mvCacheDir, each named after the current time,
 * and can ask the media scanner to index a saved file.
 */
package com.melbebex.propertycloud_mv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.melbebex.propertycloud_mv.ui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到缓存目录 MyApplication.mvCacheDir
 */
public class BitmapUtil {

    /**
     * 保存为新的 JPEG 文件
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        // Two saves in the same millisecond get the same name, so the second file overwrites the
        // first.
        File file = new File(MyApplication.mvCacheDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            LogUtil.error(e.toString());
        }
        return file;
    }

    /**
     * 通知图库扫描该文件
     */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * 保存裁剪后的图片，返回其路径
     */
    public static String saveBitmapToCache(Context context, Bitmap bitmap) {
        // Returns the absolute path of the new file that saveBitmapToFile wrote at full quality.
        return saveBitmapToFile(bitmap).getAbsolutePath();
    }
}
