/*
 * Holds display metrics in static fields that initDisplay fills from an Activity's display and
 * that the sizing helpers read: scaleWidth multiplies by density, and scaleHeight multiplies by
 * screenHeight over designHeight. Until initDisplay runs, a 320x480 screen at density 1 is
 * assumed. The other methods reshape bitmaps or set view properties, and loadImageInto shows a
 * cached bitmap at once while an ImageLoadTask delivers a fresh one through ImageViewCallback.
 */
package com.obvanex.appcloud.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import com.obvanex.appcloud.download.ImageLoadTask;

import org.apache.commons.codec.binary.Base64;

/**
 * Image utilities
 */
public final class ImageUtil {
    /**
     * Default until initDisplay runs; ImageResizer raises any nonzero requested width to at least
     * this value.
     */
    public static int screenWidth = 320;

    /**
     * Screen height minus the status bar height, set by initDisplay; ImageResizer raises any
     * nonzero requested height to at least this value.
     */
    public static int contentHeight = 480;

    public static int screenHeight = 480;

    public static int designWidth = 320;

    public static int designHeight = 480;

    /**
     * Multiplier applied by scaleWidth, and so by the text-measuring helpers and the reflection
     * gap.
     */
    public static float density = 1;

    public static int densityDpi = 0;

    public static float scaledDensity = 0;

    public static ScreenSize screenSize = ScreenSize.NORMAL;
    /**
     * Each flag is set to true by updateScreenSize together with the matching screenSize value.
     */
    public static boolean isLarge = false;
    public static boolean isNormal = false;
    public static boolean isSmall = false;

    public static void reset() {

    }

    /**
     * Stores the screen size and classifies it as large, normal or small.
     * @param width
     * @param height
     */
    private static void updateScreenSize(int width, int height){
        screenWidth = width;
        screenHeight = height;
        // Example: 480x800 is LARGE and 240x400 is SMALL, while a size narrower than 240 or
        // shorter than 320, such as 200x300, passes the second test and is NORMAL.
        if(screenWidth >= 480 && screenHeight >= 800){
            // large
            screenSize = ScreenSize.LARGE;
            isLarge = true;
        } else if ((screenWidth >= 320 && screenHeight >= 480) ||
                    screenWidth < 240 || screenHeight < 320) {
            // normal
            screenSize = ScreenSize.NORMAL;
            isNormal = true;
        } else {
            screenSize = ScreenSize.SMALL;
            isSmall = true;
        }
    }
    /**
     * init this class, collect os display info
     * please call this method before other calculate method
     * @param context
     */
    public static void initDisplay(Context context) {
        // The context must be an Activity, since the cast fails for any other Context.
        Display display = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay();
        // Passes the shorter side as the width, so the classification is the same in portrait and
        // landscape.
        if (display.getWidth() > display.getHeight()) {
            updateScreenSize(display.getHeight(), display.getWidth());
        } else {
            updateScreenSize(display.getWidth(), display.getHeight());
        }

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        scaledDensity = metrics.scaledDensity;
        // After classification these are overwritten with the raw display size, so in landscape
        // screenWidth holds the longer side.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        int statusBarHeight = getStatusBarHeight(context);
        // When the status bar height cannot be read it is 0, and contentHeight equals
        // screenHeight.
        contentHeight = screenHeight - statusBarHeight;
    }

    public static void setViewBackground(View nativeView, int argb) {
        nativeView.setBackgroundColor(argb);
    }

    public static void setViewVisible(View nativeView, boolean visible) {
        int viewVisible = View.GONE;
        if (visible) viewVisible = View.VISIBLE;
        nativeView.setVisibility(viewVisible);
    }

    public static void loadImageInto(ImageView imageView, String filepath) {
        // A null or blank path leaves the view untouched and starts no load.
        if (filepath == null) return;
        if (filepath.trim().length() == 0) return;

        BitmapCache cache = BitmapCache.getInstance(AppConstants.appContext);

        // -- first show the cached bitmap, if any
        final Bitmap bitmap = cache.get(filepath);
        // A drawable is set even when nothing was cached, so the view's previous image is replaced
        // right away.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(imageView.getContext().getResources(), bitmap);
        imageView.setImageDrawable(bitmapDrawable);

        int filestatus = ManifestCache.getInstance().getCacheStatus(filepath);
        // Reload when nothing is cached, or when the manifest says the file is not the latest
        // version. noCachedCopy is true only when there was no cached bitmap.
        if (bitmap == null || filestatus != AppConstants.FILE_STATUS_LATEST) {
            final boolean noCachedCopy = bitmap == null;
            // ImageViewCallback puts the loaded bitmap into this view when the task finishes; a
            // null result leaves the cached image shown.
            ImageLoadTask loader = new ImageLoadTask(AppConstants.appContext, null, noCachedCopy, 0, 0,
                    false, new ImageViewCallback(imageView));
            loader.execute(new String[]{filepath});
        }
    }

    public static int scaleWidth(int originalWidth) {
        // Zero and negative values pass through unchanged; otherwise 100 at density 1.5 becomes
        // 150.
        if (originalWidth > 0)
            return Math.round(density * originalWidth);
        return originalWidth;
    }

    public static int scaleHeight(int originalHeight) {
        // Uses the screen-to-design height ratio, not density: with screenHeight 960 and
        // designHeight 480, 50 becomes 100.
        if (originalHeight > 0)
            return Math.round((float) screenHeight / designHeight * originalHeight);
        return originalHeight;
    }

    public static int getTextWidth(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // The measured width is truncated to int before density scaling, so 40.7 pixels at density
        // 2 gives 80.
        return scaleWidth((int) paint.measureText(text));
    }

    public static int getTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is the ceiling of descent minus ascent, plus 2 pixels of padding, then
        // density-scaled; a 20.3-pixel font box at density 1 gives 23.
        return scaleWidth((int) (Math.ceil(fm.descent - fm.ascent) + 2));
    }

    /**
     * Creates a Bitmap containing the reflection of the given Bitmap.
     *
     * @param source  The Bitmap to reflect.
     * @return The mirror image.
     */
    public static Bitmap createReflection(Bitmap source) {
        Bitmap reflection = null;

        // A null source or one under 2 pixels on a side yields null; below that, h / 2 would be 0
        // rows.
        if (source != null && source.getWidth() >= 2 && source.getHeight() >= 2) {
            final int REFLECTION_GAP = scaleWidth(4);

            int w = source.getWidth();
            int h = source.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(1.f, -1.f);
            // Takes the bottom half of the source and flips it vertically, so the row nearest the
            // image edge comes first.
            Bitmap topSource = Bitmap.createBitmap(source, 0, h / 2, w, h / 2, matrix, true);
            // Output is the source plus half its height: a 200x100 source gives 200x150.
            reflection = Bitmap.createBitmap(w, (h / 2) + h, source.getConfig());
            reflection.setDensity(source.getDensity());

            Canvas canvas = new Canvas(reflection);
            canvas.drawBitmap(source, 0, 0, null);
            Paint defaultPaint = new Paint();
            canvas.drawRect(0, h, w, h + REFLECTION_GAP, defaultPaint);
            canvas.drawBitmap(topSource, 0, h + REFLECTION_GAP, null);

            Paint paint = new Paint();
            LinearGradient shader = new LinearGradient(0, source.getHeight(), 0, reflection.getHeight() + REFLECTION_GAP,
                    0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.MIRROR);
            paint.setShader(shader);
            // DST_IN keeps the drawn pixels but multiplies their alpha by the gradient's, so the
            // reflection fades from alpha 0x70 at the image edge to fully transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // Set the rectangle matching the number of pixels in the reflection image
            canvas.drawRect(0, h, w, reflection.getHeight() + REFLECTION_GAP, paint);
        }

        return reflection;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int imageWidth, int imageHeight) {
        // Null in gives null out.
        if (bitmap == null) return null;

        Bitmap resizeBitmap = bitmap;
        final float imageFactor = bitmap.getWidth() / (float) bitmap.getHeight();
        if (imageWidth == 0 && imageHeight == 0) {
            // With both sides 0, the target is the bitmap size divided by 1.5 and then
            // density-scaled, so at density 1.5 a 300x150 bitmap keeps its size.
            final int originalHeight = (int) (bitmap.getHeight() / 1.5f);
            final int originalWidth = (int) (bitmap.getWidth() / 1.5f);
            imageHeight = scaleWidth(originalHeight);
            imageWidth = scaleWidth(originalWidth);
        } else {
            if (imageWidth == 0) {
                // With one side 0, it is derived from the ratio, so a 400x200 bitmap asked for
                // height 100 gets width 200.
                imageWidth = (int) (imageHeight * imageFactor);
            } else if (imageHeight == 0) {
                imageHeight = (int) (imageWidth / imageFactor);
            }
        }

        int width = resizeBitmap.getWidth();
        int height = resizeBitmap.getHeight();
        if ((width != imageWidth) || (height != imageHeight)) {
            // scale by the smaller factor so the result fits the requested size
            float scaleY = (float) imageHeight / (float) height;
            float scaleX = (float) imageWidth / (float) width;
            // Uses the smaller factor so the result fits inside the target with its aspect kept:
            // 400x200 into 100x100 gives scaleY 0.5 and scaleX 0.25, hence 100x50.
            if (scaleY > scaleX) {
                resizeBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scaleX), (int) (height * scaleX), true);
            } else {
                resizeBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scaleY), (int) (height * scaleY), true);
            }
        }

        if (resizeBitmap != null && resizeBitmap != bitmap) {
            // A new bitmap is stored under the fixed key "temp", so each call replaces the
            // previous entry under that key.
            BitmapCache cache = BitmapCache.getInstance(AppConstants.appContext);
            cache.put("temp", resizeBitmap);
        }

        return resizeBitmap;
    }
    /**
     * Decode bitmap from base64 string
     *
     * @param base64String
     */
    public static Bitmap decodeBase64Bitmap(String base64String) {
        if (base64String == null) return null;

        Bitmap bitmap = null;
        int base64Index;
        // Drops a data-URL prefix up to and including "base64,"; without one, the whole string is
        // decoded.
        base64Index = base64String.indexOf("base64,");
        if (base64Index >= 0)
            base64Index = base64Index + "base64,".length();
        if (base64Index >= 0)
            base64String = base64String.substring(base64Index);
        byte[] chunks = Base64.decodeBase64(base64String.getBytes());
        bitmap = BitmapFactory.decodeByteArray(chunks, 0, chunks.length);

        return bitmap;
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the platform's private status_bar_height resource id by reflection; any
            // failure is logged and yields 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int height = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            Log.i("AppcloudAndroidActivity", "get status bar height fail");
        }
        return result;
    }

    public static Bitmap cropCenter(Bitmap source, int w, int h) {
        if (source == null) return null;

        int srcW = source.getWidth();
        int srcH = source.getHeight();

        Bitmap bitmap = null;
        float factorH = h / (float) srcH;
        float factorW = w / (float) srcW;
        // Scales by the larger factor so the image covers the whole target, then cuts the overflow
        // equally from both sides: 400x200 into 100x100 scales to 200x100 and keeps x from 50 to
        // 150.
        if (factorH > factorW) {
            int srcTempW = (int) (srcW * factorH);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, srcTempW, h, true);
            bitmap = Bitmap.createBitmap(scaledBitmap, (srcTempW - w) / 2, 0, w, h);
        } else {
            int srcTempH = (int) (srcH * factorW);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, w, srcTempH, true);
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, (srcTempH - h) / 2, w, h);
        }
        return bitmap;
    }

    /**
     * Same fill-and-crop as cropCenter, except the source itself is returned when it already has
     * the target size; the source must not be null.
     */
    public static Bitmap cropCenterIfChanged(Bitmap source, int w, int h) {
        int srcW = source.getWidth();
        int srcH = source.getHeight();

        if (srcH != h || srcW != w) {
            Bitmap bitmap = null;
            float factorH = h / (float) srcH;
            float factorW = w / (float) srcW;
            if (factorH > factorW) {
                int srcTempW = (int) (srcW * factorH);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, srcTempW, h, true);
                bitmap = Bitmap.createBitmap(scaledBitmap, (srcTempW - w) / 2, 0, w, h);
            } else {
                int srcTempH = (int) (srcH * factorW);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, w, srcTempH, true);
                bitmap = Bitmap.createBitmap(scaledBitmap, 0, (srcTempH - h) / 2, w, h);
            }
            return bitmap;
        }

        return source;
    }

    public static Bitmap scaleExact(Bitmap source, int newWidth, int newHeight) {
        int oldWidth = source.getWidth();
        int oldHeight = source.getHeight();

        Matrix matrix = new Matrix();
        // Stretches each axis on its own, so the aspect ratio is not kept: 200x100 to 100x100
        // halves only the width.
        float scaleX = (float) newWidth / oldWidth;
        float scaleY = (float) newHeight / oldHeight;
        matrix.postScale(scaleX, scaleY);

        return Bitmap.createBitmap(source, 0, 0, oldWidth, oldHeight, matrix, true);
    }

}
