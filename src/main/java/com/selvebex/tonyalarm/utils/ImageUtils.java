/*
 * Static helpers for loading, scaling, rotating, cropping, tiling and saving Android bitmaps, and
 * for launching image pick and capture activities. Loading from a content Uri takes two passes
 * over freshly opened streams: a bounds-only decode picks an inSampleSize, then a full decode is
 * rotated by the ExifUtil orientation matrix. getBackgroundPics builds on getBitmap to produce
 * centre-cropped landscape and portrait backgrounds, while getBgByFill tiles a resource image
 * instead. savePublicImage writes a JPEG whose file Uri can then be handed to notifyMediaScanner,
 * which scans it as image/jpeg.
 */
package com.selvebex.tonyalarm.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.selvebex.tonyalarm.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    private static final boolean DEBUG = false;

    private static final String PREFIX_FILE_NAME = "collage-";
    private static final String JPG_IMAGE_EXT = ".jpg";
    private static final int JPG_IMAGE_QUALITY = 90;

    /**
     * FIT scales so the whole image lies inside the target box; FILL scales so the image covers
     * the box on both sides.
     */
    public static enum ScaleMode {
        FIT, FILL,
    };

    private ImageUtils() {
    }

    /**
     * mkdirs returns false when the directory already exists, so isDirectory separates that case
     * from a real failure, which yields null.
     */
    public static File getPicturesDirectory() {
        File dir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            dir = null;
        }
        return dir;
    }

    /**
     * Returns null when the stream is null or cannot be decoded; the stream is closed in every
     * case once decoding is attempted.
     */
    public static Bitmap decodeImage(InputStream is, BitmapFactory.Options options) {

        Bitmap bitmap = null;

        if (is != null) {
            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close file", e);
                }
            }
        }

        return bitmap;
    }

    /**
     * Keeps the aspect ratio, so the result matches only one of the requested sides unless the
     * ratios agree. Example: 400x200 to 100x100 gives ratios 0.25 and 0.5; FIT takes 0.25 for
     * 100x50, FILL takes 0.5 for 200x100. Any mode other than FIT, including null, takes the FILL
     * branch.
     */
    public static Bitmap getScaledBitmap(Bitmap bm, int newWidth, int newHeight, ScaleMode mode)
            throws NullPointerException, IllegalArgumentException {
        if (bm == null) {
            throw new IllegalArgumentException("a bitmap must be provided");
        } else if (newHeight < 1 || newWidth < 1) {
            throw new IllegalArgumentException("newHeight and newWidth must be > 0");
        }

        int origWidth = bm.getWidth();
        int origHeight = bm.getHeight();

        if (origWidth == newWidth && origHeight == newHeight) {
            // don't create a duplicate
            return bm;
        }

        float scaleRatioWidth = (float) newWidth / origWidth;
        float scaleRatioHeight = (float) newHeight / origHeight;
        float scaleRatio;

        if (mode == ScaleMode.FIT) {
            scaleRatio = Math.min(scaleRatioWidth, scaleRatioHeight);
        } else {
            scaleRatio = Math.max(scaleRatioWidth, scaleRatioHeight);
        }

        int scaledWidth = Math.round(origWidth * scaleRatio);
        int scaledHeight = Math.round(origHeight * scaleRatio);

        // Clamped so a very small ratio can never produce a zero-sized bitmap, which
        // createScaledBitmap rejects.
        scaledWidth = Math.max(scaledWidth, 1);
        scaledHeight = Math.max(scaledHeight, 1);

        try {
            bm = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);
        } catch (OutOfMemoryError e) {
            bm = null;
        }

        return bm;
    }

    /**
     * A path naming an existing file takes precedence; the content resolver is used only when no
     * file stream was opened. Returns null when neither source works.
     */
    public static InputStream createInputStream(ContentResolver cr, Uri uri, String path) {
        InputStream is = null;

        try {
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    is = new BufferedInputStream(new FileInputStream(file));
                }
            }

            if (is == null && cr != null && uri != null) {
                is = cr.openInputStream(uri);
            }
        } catch (FileNotFoundException e) {
            String badName = (path == null) ? uri.toString() : path;
            Log.e(TAG, "Failed to create input stream for: " + badName);
            is = null;
        }

        return is;
    }

    /**
     * The first decode only reads dimensions and consumes the stream, so the Uri is reopened for
     * the real decode.
     */
    public static Bitmap convertBitmap(Context context, Uri uri, int requestedWidth,
            int requestedHeight, ScaleMode mode) {
        InputStream input = null;
        Bitmap bmp = null;

        try {
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opts);
            input.close();

            int longestSide = Math.max(opts.outWidth, opts.outHeight);
            // Divides the longest side by requestedHeight alone. Example: a 4000x3000 image with
            // requestedHeight 1000 gives 4.0, so it decodes at 1000x750. BitmapFactory treats an
            // inSampleSize of 1 or less as 1, so small images decode at full size.
            double initialFactor = (double) longestSide / requestedHeight;
            int resizeFactor = (int) Math.floor(initialFactor);

            input = context.getContentResolver().openInputStream(uri);
            opts.inSampleSize = resizeFactor;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(input, null, opts);

            if (bmp != null) {
                // rotate if needed
                final int orientation = ExifUtil.getOrientation(context, uri);
                final Matrix m = ExifUtil.getTransformationMatrix(orientation);
                // An identity matrix means no rotation is needed, which avoids copying the bitmap.
                if (!m.isIdentity()) {
                    final Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                            bmp.getHeight(), m, false);
                    if (rotatedBmp != null) {
                        // The unrotated decode is recycled only after the rotated copy exists, so
                        // a failed rotation keeps the original.
                        bmp.recycle();
                        bmp = rotatedBmp;
                    }
                }

                // scale down to double the original size at most
                bmp = getScaledBitmap(bmp, Math.min(requestedWidth, bmp.getWidth() * 2),
                        Math.min(requestedHeight, bmp.getHeight() * 2), mode);
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }

        return bmp;
    }

    /**
     * Same two-pass decode and EXIF rotation as convertBitmap, but without a final scale, so the
     * result is only roughly the requested size.
     */
    public static Bitmap getBitmap(Context context, Uri uri, int approximateW, int approximateH) {
        InputStream input = null;
        Bitmap bmp = null;

        try {
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opts);
            input.close();

            int resizeFactor = 1;

            if (opts.outWidth > approximateW || opts.outHeight > approximateH) {
                // The smaller of the width and height ratios is rounded, so the decoded image
                // stays near the box on its tighter side. Example: 3000x2000 against 1000x1000
                // gives ratios 3.0 and 2.0; round(2.0) is 2, decoding at 1500x1000.
                resizeFactor = Math.round((float) opts.outWidth / approximateW < (float) opts.outHeight
                        / approximateH ? (float) opts.outWidth / approximateW
                        : (float) opts.outHeight / approximateH);
            }

            input = context.getContentResolver().openInputStream(uri);
            opts.inSampleSize = resizeFactor;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(input, null, opts);

            if (bmp != null) {
                // rotate if needed
                final int orientation = ExifUtil.getOrientation(context, uri);
                final Matrix m = ExifUtil.getTransformationMatrix(orientation);
                if (!m.isIdentity()) {
                    final Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                            bmp.getHeight(), m, false);
                    if (rotatedBmp != null) {
                        bmp.recycle();
                        bmp = rotatedBmp;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }

        return bmp;
    }

    /**
     * The context argument is not used; the directory is a fixed public external-storage folder.
     */
    private static String getPublicImageDir(Context context) {
        return Environment.getExternalStoragePublicDirectory("Collage").getAbsolutePath();
    }

    /**
     * Example: a timestamp of 42 yields "collage-42.jpg", so equal timestamps map to the same
     * file.
     */
    private static String getPublicImageFilename(long timestamp) {
        return PREFIX_FILE_NAME + timestamp + JPG_IMAGE_EXT;
    }

    /**
     * Returns the file Uri of the written or already existing JPEG, or null when an argument is
     * null or the file cannot be opened. With replace false an existing file is returned as is
     * without being rewritten.
     */
    private static Uri saveBitmap(Bitmap bitmap, String dirPath, String filename, boolean replace) {
        Uri uri = null;

        if (bitmap != null && dirPath != null && filename != null) {
            FileOutputStream out = null;
            File subDirectory = new File(dirPath);

            if (subDirectory.mkdirs())
                Log.d(TAG, "Directories created");

            File file = new File(subDirectory, filename);

            if (replace || !file.exists()) {
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, JPG_IMAGE_QUALITY, out);
                    // The Uri is set whatever compress returns, so a failed encode can still
                    // return the Uri of an incomplete file.
                    uri = Uri.fromFile(file);
                } catch (FileNotFoundException e) {
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            } else {
                uri = Uri.fromFile(file);
            }
        }

        return uri;
    }

    public static Uri savePublicImage(Context context, Bitmap bitmap, long modified) {
        // Passes replace as false, so saving twice with the same timestamp keeps the first file.
        return ImageUtils.saveBitmap(bitmap, getPublicImageDir(context),
                getPublicImageFilename(modified), false);
    }

    /**
     * Uses uri.getPath(), so it expects a file Uri such as the one saveBitmap returns.
     */
    public static void notifyMediaScanner(Context context, Uri uri) {
        if (context != null && uri != null) {
            MediaScannerConnection.scanFile(context, new String[] {
                uri.getPath(),
            }, new String[] {
                "image/jpeg",
            }, null);
        }
    }

    /**
     * The chosen image arrives in the activity's onActivityResult under requestCode; when no app
     * handles the intent the failure is only logged.
     */
    public static void pickImage(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No album application", e);
            }
        }
    }

    /**
     * No extras are set on the capture intent; as with pickImage, a missing handler is only
     * logged.
     */
    public static void captureImage(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No album application", e);
            }
        }
    }

    /**
     * Index 0 holds a landscape crop of length x 0.75*length and index 1 a portrait crop of
     * 0.75*length x length. Both stay null if decoding fails or either crop is null.
     */
    public static Bitmap[] getBackgroundPics(Context context, Uri uri) {
        Bitmap[] result = new Bitmap[2];

        int length = context.getResources().getDimensionPixelSize(R.dimen.screen_side_length);
        Bitmap src = getBitmap(context, uri, length, length);

        if (src != null && !src.isRecycled()) {
            int srcW = src.getWidth();
            int srcH = src.getHeight();

            int dstW = length;
            int dstH = (int) (length * 0.75f);

            Bitmap bitmapH;
            // Within a two-pixel tolerance the source is used directly, so an entry can be the
            // same object as src.
            if (Math.abs(srcW - dstW) < 2 && Math.abs(srcH - dstH) < 2) {
                bitmapH = src;
            } else {
                float scaleW = (float) (dstW) / srcW;
                float scaleH = (float) (dstH) / srcH;
                // The larger ratio makes the scaled image cover the target, and the surplus is cut
                // evenly from both sides. Example: length 800 gives 800x600; a 1000x500 source has
                // ratios 0.8 and 1.2, scales to 1200x600, and startX is (1200-800)/2 = 200.
                final float scaleM = Math.max(scaleW, scaleH);
                srcW = Math.round(srcW * scaleM);
                srcH = Math.round(srcH * scaleM);
                final Bitmap dstBitmap = Bitmap.createScaledBitmap(src, srcW, srcH, false);
                int startX = 0;
                int startY = 0;
                if (srcW > dstW) {
                    startX = (srcW - dstW) / 2;
                } else if (srcW < dstW) {
                    // Rounding can leave the scaled side one pixel short, so the crop shrinks to
                    // stay inside the bitmap.
                    dstW = srcW;
                }
                if (srcH > dstH) {
                    startY = (srcH - dstH) / 2;
                } else if (srcH < dstH) {
                    dstH = srcH;
                }
                bitmapH = Bitmap.createBitmap(dstBitmap, startX, startY, dstW, dstH, null, false);
                // createScaledBitmap may return src when the scale is 1, and createBitmap returns
                // dstBitmap itself when the crop is the whole of it, so the intermediate is only
                // recycled when it is really scaled and really cropped.
                if (!dstBitmap.isRecycled() && Math.abs(scaleM - 1.0f) > 1e-06 && dstBitmap != bitmapH) {
                    dstBitmap.recycle();
                }
            }

            // srcW and srcH were overwritten by the landscape pass, so they are reread from src.
            srcW = src.getWidth();
            srcH = src.getHeight();

            dstW = (int) (length * 0.75f);
            dstH = length;

            Bitmap bitmapV;
            if (Math.abs(srcW - dstW) < 2 && Math.abs(srcH - dstH) < 2) {
                bitmapV = src;
            } else {
                float scaleW = (float) (dstW) / srcW;
                float scaleH = (float) (dstH) / srcH;
                final float scaleM = Math.max(scaleW, scaleH);
                srcW = Math.round(srcW * scaleM);
                srcH = Math.round(srcH * scaleM);
                Bitmap dstBitmap = Bitmap.createScaledBitmap(src, srcW, srcH, false);
                int startX = 0;
                int startY = 0;
                if (srcW > dstW) {
                    startX = (srcW - dstW) / 2;
                } else if (srcW < dstW) {
                    dstW = srcW;
                }
                if (srcH > dstH) {
                    startY = (srcH - dstH) / 2;
                } else if (srcH < dstH) {
                    dstH = srcH;
                }
                bitmapV = Bitmap.createBitmap(dstBitmap, startX, startY, dstW, dstH, null, false);
                // As in the landscape pass, src and a whole-bitmap crop are kept.
                if (!dstBitmap.isRecycled() && Math.abs(scaleM - 1.0f) > 1e-06 && dstBitmap != bitmapV) {
                    dstBitmap.recycle();
                }
            }

            if (null != bitmapH && null != bitmapV) {
                result[0] = bitmapH;
                result[1] = bitmapV;
            }
        }
        return result;
    }

    /**
     * Writes PNG, a lossless format for which the quality argument of 50 has no effect. Returns
     * compress's result, or false for a null or recycled bitmap or a file that cannot be opened.
     */
    public static boolean outPutBitmap(Bitmap bitmap, String saveFileName) {
        boolean result = false;

        if (null != bitmap && !bitmap.isRecycled()) {
            OutputStream outStream = null;
            try {
                File file = new File(saveFileName);
                outStream = new FileOutputStream(file);

                result = bitmap.compress(Bitmap.CompressFormat.PNG, 50, outStream);
            } catch (FileNotFoundException fileNotFoundException) {
                result = false;
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException er) {
                    Log.w(TAG, "IOException", er);
                }
            }
        }

        return result;
    }

    /**
     * Fills a landscape or portrait canvas by repeating the resource image from the top-left
     * corner. RGB_565 has no alpha channel, so transparent parts of the tile are not kept.
     */
    public static Bitmap getBgByFill(int resId, Context context, boolean isLand) {
        Bitmap result = null;
        if (null != context) {
            Bitmap soc = BitmapFactory.decodeResource(context.getResources(), resId);
            if (null != soc && !soc.isRecycled()) {
                int socH = soc.getHeight();
                int socW = soc.getWidth();

                int length = context.getResources().getDimensionPixelSize(R.dimen.screen_side_length);

                if (isLand) {
                    int lW = length;
                    int lH = (int) (length * 0.75f);
                    result = Bitmap.createBitmap(lW, lH, Bitmap.Config.RGB_565);
                    // The extra iteration in each loop covers the remainder. Example: an 800x600
                    // canvas with a 256x256 tile gives counts 3 and 2, drawing 4x3 tiles, with the
                    // last column starting at 768 and being clipped.
                    int cntW = lW / socW;
                    int cntH = lH / socH;
                    Canvas canvas = new Canvas(result);
                    for (int i = 0; i < cntW + 1; i++) {
                        for (int j = 0; j < cntH + 1; j++) {
                            canvas.drawBitmap(soc, i * socW, j * socH, null);
                        }
                    }
                } else {
                    int pW = (int) (length * 0.75f);
                    int pH = length;
                    result = Bitmap.createBitmap(pW, pH, Bitmap.Config.RGB_565);
                    int cntW = pW / socW;
                    int cntH = pH / socH;
                    Canvas canvas = new Canvas(result);
                    for (int i = 0; i < cntW + 1; i++) {
                        for (int j = 0; j < cntH + 1; j++) {
                            canvas.drawBitmap(soc, i * socW, j * socH, null);
                        }
                    }
                }
                // The decoded resource belongs to this method and is recycled once it has been
                // drawn.
                if (!soc.isRecycled()) {
                    soc.recycle();
                }
            }
        }

        return result;
    }

    /**
     * Rounding decides whether a new bitmap is made. Example: scale 0.5 on 101x50 gives 51x25,
     * while a scale that rounds back to the original size returns the same object and never
     * recycles it.
     */
    public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale, boolean recycle) {
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            canvas.scale(scale, scale);
            // Filtering and dithering smooth the result when the canvas scales the drawn bitmap.
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            if (recycle) {
                bitmap.recycle();
            }
            return target;
        } else {
            return bitmap;
        }
    }
}
