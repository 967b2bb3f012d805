/*
 * Creates a plain ImageView and asks the Universal Image Loader singleton to load imageUrl into
 * it, returning the view at once while the image arrives later; ImageLoader must be initialized
 * first.
 */
package com.u2u.yousheng.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewFactory {

    /**
     * 获取ImageView视图的同时加载显示url
     * 
     * @param context
     * @param imageUrl
     * @return
     */

    public static ImageView getImageView(Context context, String imageUrl) {
        ImageView imageView = new ImageView(context);
        ImageLoader.getInstance().displayImage(imageUrl, imageView);
        return imageView;
    }
}
