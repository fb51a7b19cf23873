/*
 * Loads a server image into an ImageView with Picasso, showing the bundled thumbnail while it
 * loads, when the load fails, and when there is no path at all.
 */
package com.melbebex.propertycloud_mv.util;

import android.content.Context;
import android.widget.ImageView;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.ServerUrls;
import com.squareup.picasso.Picasso;

/**
 * 加载服务器图片，路径为相对 baseUrl 的地址
 */
public class ImageUtil {

    public static void loadImage(Context context, String path, ImageView view) {
        // A null or empty path never reaches Picasso. The thumbnail is set directly and no request
        // is made.
        if (StringUtil.isEmpty(path)) {
            view.setImageResource(R.drawable.pic_thumb);
            return;
        }
        // The path is joined to the base URL by plain concatenation, with no separator added
        // between the two.
        Picasso.with(context)
                .load(ServerUrls.getBaseUrl() + path)
                .placeholder(R.drawable.pic_thumb)
                .error(R.drawable.pic_thumb)
                .into(view);
    }
}
