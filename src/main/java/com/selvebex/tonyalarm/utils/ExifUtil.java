/*
 * Reads an image's EXIF orientation through the content resolver. It turns that value into a
 * Matrix which, applied to the decoded bitmap, makes the image upright. getOrientation falls back
 * to ORIENTATION_NORMAL on any read error, and for NORMAL or an unlisted value
 * getTransformationMatrix returns the identity matrix.
 */
package com.selvebex.tonyalarm.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ExifUtil {
    private static final String TAG = "ExifUtil";

    /**
     * The EXIF orientation of the image; ORIENTATION_NORMAL when it has none or cannot be read.
     */
    public static int getOrientation(Context context, Uri uri) {
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(input);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Log.w(TAG, "No EXIF data: " + uri, e);
            return ExifInterface.ORIENTATION_NORMAL;
        } finally {
            try {
                if (input != null) {
                    // Closed in finally on both the success and the fallback path; a failed close
                    // is ignored because the result is already decided.
                    input.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * The matrix that turns an image of this orientation upright; identity when it already is.
     */
    public static Matrix getTransformationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            // A mirror across the vertical axis: x becomes -x.
            matrix.setScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            matrix.setRotate(180);
            break;
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            matrix.setScale(1, -1);
            break;
        case ExifInterface.ORIENTATION_TRANSPOSE:
            // The rotation is applied first, then the mirror; reversing that order maps onto the
            // other diagonal.
            matrix.setRotate(90);
            matrix.postScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_ROTATE_90:
            matrix.setRotate(90);
            break;
        case ExifInterface.ORIENTATION_TRANSVERSE:
            // -90 followed by the mirror gives the transverse flip, the diagonal opposite the
            // transpose case.
            matrix.setRotate(-90);
            matrix.postScale(-1, 1);
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            matrix.setRotate(-90);
            break;
        default:
            break;
        }
        return matrix;
    }
}
