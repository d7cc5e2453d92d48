/*
 * Loads images into ImageViews through Picasso, from a URL or an absolute local path, and decodes
 * local files into reduced Bitmaps. All the show methods share load for choosing the source and
 * handling the placeholder. The Bitmap methods share decodeSampled, which first shrinks the image
 * by a power of two while decoding; each caller then scales or crops the result to its exact
 * target.
 */
package com.quavedex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片加载（网络地址或本地路径）及本地图片处理
 */
public class ImageUtils {

    /**
     * 地址为空时只显示占位图；以"/"开头的按本地文件加载。占位图同时用作加载失败图，可为null
     */
    private static RequestCreator load(Context context, String path, Drawable placeholder) {
        Picasso picasso = Picasso.with(context);
        // Loading a null path makes Picasso show only the placeholder, without making a request.
        RequestCreator creator = StringUtils.isEmptyString(path) ? picasso.load((String) null)
                : path.startsWith("/") ? picasso.load(new File(path)) : picasso.load(path);
        if (placeholder != null) creator.placeholder(placeholder).error(placeholder);
        return creator;
    }

    public static void showWithCenterCrop(Context context, ImageView imageView, String url, int width, int height, Drawable placeholder) {
        load(context, url, placeholder).resize(width, height).centerCrop().into(imageView);
    }

    public static void showWithCenterInside(Context context, ImageView imageView, String url, int width, int height, Drawable placeholder) {
        load(context, url, placeholder).resize(width, height).centerInside().into(imageView);
    }

    public static void showWithCenterInsideAndFit(Context context, ImageView imageView, String url, Drawable placeholder) {
        load(context, url, placeholder).fit().centerInside().into(imageView);
    }

    /**
     * 按2的幂缩小解码，宽高仍分别不小于reqWidth、reqHeight
     */
    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read into outWidth and outHeight, and no
        // pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The loop doubles the sample size while the halved result would still cover the requested
        // size. For a 4000x3000 file and a 1000x1000 request, size 2 passes (2000x1500) and size 4
        // fails because 750 < 1000, so the file is decoded at 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 读取本地图片，长边大于maxSide时等比缩小到maxSide；读取失败为null
     */
    public static Bitmap getSuitableBitmap(String path, int maxSide) {
        Bitmap bitmap = decodeSampled(path, maxSide, maxSide);
        if (bitmap == null) return null;
        // Continuing the example with maxSide 1000, scale is 1000 / 2000 = 0.5, which gives a
        // 1000x750 bitmap.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * 读取本地图片，缩放并居中裁剪为width*height；读取失败为null
     */
    public static Bitmap getExactSizeBitmapByCrop(int width, int height, String path) {
        Bitmap bitmap = decodeSampled(path, width, height);
        // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap once the cropped copy is made, so only
        // the returned bitmap may be used.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 以JPEG格式保存到savePath，返回保存路径；保存失败（含bitmap为null）返回null
     */
    public static String saveLocalPicTemp(String savePath, int quality, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(savePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
            return savePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
