/*
 * Decodes image files and drawable resources into Bitmaps that are resized, cropped or turned
 * upright for display, and usually returns null instead of throwing when decoding fails or memory
 * runs short. The fuller loaders (getImage, getImage2, getImageFromResource, getThumbImage) follow
 * the same order of steps: a bounds-only decode to read dimensions, a checkAvailableMemory test
 * against the target size, a full decode, a scale, and then an optional rotation or crop. The
 * rotation comes from the file's EXIF orientation in some methods and from the device manufacturer
 * in getImage. Failures are reported through the shared static result field, which these methods
 * set to one of the four code constants but which no method here sets back to 0.
 */
package com.galrezo.common.utils.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Debug;

/*
 * to get bitmap,drawable of selected image
 */
public class ImageManager {

    /*
	 * Some constants to set some limitations, we need some knowledge about
	 * OutOfMemoryError
	 * 
	 * result:0:default 
	 * 1:image too big 
	 * 2.No support for thumbnails 
	 * 3:file not found 
	 * 4: unsupported file format
	 */
    public static int result = 0;
    /**
     * These are the status codes written to result. Its initial value of 0 means no failure has
     * been recorded since the class loaded, because no method here sets result back to 0, so a
     * code from an earlier failed call stays in place until another failure overwrites it.
     */
    public static final int IMAGE_TOO_BIG = 1;
    public static final int NO_SUPPORT_FOR_THUMB = 2;
    public static final int FILE_NOT_FOUND = 3;
    public static final int UNSUPPORTED_FILE_FORMAT = 4;


    /*
	 * Check if there is enough memory to create a (Bitmap) with the size
	 * provided. Returns false when the system reports low memory, when the
	 * size is not below the native heap size, or when the check fails.
	 */
    private static boolean checkAvailableMemory(Context context, long imageSize) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            boolean safe = true;
            // Debug.getNativeHeapSize gives the native heap size in bytes, so the check passes
            // only when the requested byte count is strictly smaller. Callers pass width * height
            // * 2, the RGB_565 byte size, so 640 x 480 gives 614,400 bytes.
            long nativeHeapSize = Debug.getNativeHeapSize();
            if (info.lowMemory == true)
                safe = false;
            else {
                if (!(nativeHeapSize > imageSize))
                    safe = false;

            }

            if (!safe)
                result = ImageManager.IMAGE_TOO_BIG;

            return safe;

        } catch (Exception e) {
            // Any failure while reading memory info counts as not enough memory. result is left
            // unchanged here, but every caller sets IMAGE_TOO_BIG itself when false comes back.
            return false;
        }

    }

    /**
     * Load a bitmap from sdcard if exits's.
     *
     * @param context
     * @param fileName The file name to un-flatten from.
     * @return The decoded bitmap, or null if the image could not be decoded.
     */
    public static Bitmap getImage(Context context, String fileName, int width, int height, boolean isFromGallery) {
        Bitmap bitmap = null;
        Bitmap tempBMP = null;
        Bitmap out = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha, which is why the memory check below
        // multiplies by 2.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        try {

            BitmapFactory.decodeFile(fileName, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // -1 is what the decoder leaves in these fields when it cannot read the image header.
            if (imageWidth == -1 || imageHeight == -1) {
                result = UNSUPPORTED_FILE_FORMAT;
                return null;
            }

            if (!checkAvailableMemory(context, width * height * 2)) {
                result = IMAGE_TOO_BIG;
                return null;
            }
            options.inJustDecodeBounds = false;
            // outWidth and outHeight are output fields that the next decode overwrites, so the
            // file is decoded at full size and the actual resizing is done by createScaledBitmap
            // below.
            options.outWidth = width;
            options.outHeight = height;

            try {
                bitmap = BitmapFactory.decodeFile(fileName, options);
                if (bitmap == null) {
                    result = UNSUPPORTED_FILE_FORMAT;
                    return null;
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory in the full decode is reported as IMAGE_TOO_BIG and falls
                // through to the null return just below.
                result = ImageManager.IMAGE_TOO_BIG;
                bitmap = null;
            }

            if (bitmap == null)
                return null;

            try {
                if (bitmap.isRecycled()) {
                    tempBMP = bitmap;
                } else {
                    // With filter set to false, scaling uses nearest-neighbour sampling. If the
                    // size already matches, createScaledBitmap may hand back bitmap itself, which
                    // the recycle check after this block allows for.
                    tempBMP = Bitmap.createScaledBitmap(bitmap, width, height, false);

                    // Operator grouping matters here: for the first manufacturer the turn applies
                    // only when isFromGallery is true, while for the second it applies on every
                    // call. A 90-degree turn swaps the sides, so a 300 x 200 request comes back
                    // 200 x 300.
                    if ((isFromGallery && Build.MANUFACTURER.equalsIgnoreCase("samsung")) || Build.MANUFACTURER.equalsIgnoreCase("xolo")) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        out = Bitmap.createBitmap(tempBMP, 0, 0, tempBMP.getWidth(), tempBMP.getHeight(), matrix, true);
                        if (out != null) {
                            tempBMP = out;
                        }

                    }
                }
                out = tempBMP;


            } catch (OutOfMemoryError e1) {
                // If scaling or rotating runs out of memory, the caller gets null and result is
                // left as it was.
                out = null;

            }


            // The full-size decode is recycled only when it is not the bitmap being returned,
            // which is the case when scaling was a no-op. System.gc then asks the VM to reclaim
            // it.
            if (bitmap != null && bitmap != out && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e2) {
            // Any other exception is coded FILE_NOT_FOUND whatever its cause, and any scaled
            // bitmap already made is returned as it stands.
            result = FILE_NOT_FOUND;
            out = tempBMP;
        }
        return out;
    }


    /**
     * Decodes a subsampled copy of the file, turned upright by its EXIF orientation, for small
     * display. A null path gives null, and the empty catch turns every Exception into null.
     */
    public static Bitmap getImage1(Context context, String filePath, int reqWidth, int reqHeight) {
        if (filePath == null)
            return null;

        try {
            final BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options1);

            int width = options1.outWidth;
            int height = options1.outHeight;

            // reduce image resolution by 1/2 until not fall below parameters
            int count = 0;
            int x = width;
            int y = height;
            // count is the number of halvings that keep both sides at 70 or more. For example,
            // 1000 x 800 goes to 500 x 400, 250 x 200 and 125 x 100, giving 3; one more step would
            // reach 62. An unreadable file leaves the sides at -1, so count stays 0.
            while (x / 2 >= 70 && y / 2 >= 70) {
                x = x / 2;
                y = y / 2;
                count++;
            }
            // creating sample
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize is a divisor, not a halving count. Values of 1 or less mean full size,
            // and other values are rounded down to a power of two, so a count of 3 decodes 1000 x
            // 800 at 500 x 400.
            options.inSampleSize = count;
            Bitmap ThumbImage = BitmapFactory.decodeFile(filePath, options);
            // ExifInterface throws IOException for a file it cannot read, which the empty catch
            // turns into null.
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = null;
            // postRotate turns about the origin, and createBitmap fits the rotated bounds into the
            // new bitmap, so 90 and 270 swap width and height. Mirrored orientations fall through
            // every branch and are left as decoded.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix = new Matrix();
                matrix.postRotate(180);
                ThumbImage = Bitmap.createBitmap(ThumbImage, 0, 0, ThumbImage.getWidth(), ThumbImage.getHeight(),
                        matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix = new Matrix();
                matrix.postRotate(90);
                ThumbImage = Bitmap.createBitmap(ThumbImage, 0, 0, ThumbImage.getWidth(), ThumbImage.getHeight(),
                        matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix = new Matrix();
                matrix.postRotate(270);
                ThumbImage = Bitmap.createBitmap(ThumbImage, 0, 0, ThumbImage.getWidth(), ThumbImage.getHeight(),
                        matrix, true);
            }
            return ThumbImage;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Decodes a drawable resource with each side divided by 8 and then stretches it to exactly
     * width x height, without keeping the aspect ratio.
     */
    public static Bitmap getImageFromResource(Context context, int imageName, int width, int height) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        // Sampling by 8 cuts pixel memory by 64; for example, 800 x 640 source pixels become 100 x
        // 80 before the final scale.
        options.inSampleSize = 8;

        try {

            BitmapFactory.decodeResource(context.getResources(), imageName, options);

            if (!checkAvailableMemory(context, width * height * 2)) {
                result = IMAGE_TOO_BIG;
                return null;
            }
            options.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), imageName, options);
            } catch (OutOfMemoryError e) {
                // handled by the null check below
            }
            // A decode that ran out of memory also leaves bitmap null, so it is reported as
            // UNSUPPORTED_FILE_FORMAT rather than IMAGE_TOO_BIG.
            if (bitmap == null) {
                result = UNSUPPORTED_FILE_FORMAT;
                return null;
            }

            Bitmap bitmap2;
            try {
                bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, false);

            } catch (OutOfMemoryError e1) {

                bitmap2 = null;
            }
            // createScaledBitmap can return its source unchanged when the size already matches.
            // The sampled bitmap is recycled only when it is not the one returned, and this
            // includes the case where scaling failed and bitmap2 is null.
            if (bitmap2 != bitmap)
                bitmap.recycle();
            return bitmap2;
        } catch (Exception e2) {
            // Any other exception thrown in the block is coded FILE_NOT_FOUND.
            result = FILE_NOT_FOUND;
            return null;
        }
    }

    /**
     * Load a bitmap thumbnail image from an image file.
     *
     * @param context
     * @param fileName    The file name to un-flatten from.
     * @param width       when bitmap needs to scale, width is the new width of the bitmap
     * @param height      when bitmap needs to scale, height is the new height of the bitmap
     * @param thumbWidth  the width of the thumbnail to create
     * @param thumbHeight the height of the thumbnail to create
     * @return The decoded bitmap, or null if the image could not be decoded.
     */

    public static Bitmap getThumbImage(Context context, String fileName, int width, int height, int thumbWidth,
                                       int thumbHeight) {
        Bitmap bitmap2 = null;
        Bitmap bitmap3 = null;

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        // The same divide-by-8 sampling as getImageFromResource is applied to the full decode
        // below.
        options.inSampleSize = 8;

        // ThumbnailUtils first appeared in API level 8, so on API level 7 and below the method
        // stops here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            result = NO_SUPPORT_FOR_THUMB;
            return null;
        }

        BitmapFactory.decodeFile(fileName, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        if (imageWidth == -1 || imageHeight == -1) {
            result = UNSUPPORTED_FILE_FORMAT;
            return null;
        }

        // The memory check uses the thumbnail's byte size, not the size of the intermediate width
        // x height bitmap.
        if (!checkAvailableMemory(context, thumbWidth * thumbHeight * 2)) {
            result = IMAGE_TOO_BIG;
            return null;
        }

        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeFile(fileName, options);
        } catch (OutOfMemoryError e) {
            // A decode that runs out of memory returns null here without setting result.
            return null;
        }

        try {
            bitmap3 = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (OutOfMemoryError e) {
            bitmap3 = null;
        }

        // Scaling that ran out of memory is reported as UNSUPPORTED_FILE_FORMAT.
        if (bitmap3 == null) {
            result = UNSUPPORTED_FILE_FORMAT;
            return bitmap3;
        }

        try {
            // extractThumbnail returns a centred bitmap of exactly thumbWidth x thumbHeight taken
            // from the scaled copy.
            bitmap2 = ThumbnailUtils.extractThumbnail(bitmap3, thumbWidth, thumbHeight);
        } catch (OutOfMemoryError e) {
            bitmap2 = null;
        }
        // Both intermediates are recycled, so the only thing returned is the thumbnail, or null if
        // extraction ran out of memory.
        bitmap3.recycle();
        bitmap.recycle();
        return bitmap2;
    }

    /**
     * Returns whatever Drawable.createFromPath builds from the path, and null when the path itself
     * is null.
     */
    public static Drawable getImageDrawable(String imagePath) {
        return Drawable.createFromPath(imagePath);
    }

    /**
     * Decodes the whole file at full resolution, cuts out the top-left width x height region and
     * turns it upright by its EXIF orientation. The region is not scaled, and a width or height
     * larger than the decoded image makes createBitmap throw, which the catch turns into null.
     */
    public static Bitmap getBitmapImage(String imagePath, int width, int height) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imagePath, bmOptions);
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

            Bitmap BitmapOrg = BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);
            // The raw tag string is parsed here, so a non-numeric value throws
            // NumberFormatException and ends in null. Only the three plain rotations set an angle;
            // mirrored orientations keep 0.
            String attribute = new ExifInterface(imagePath).getAttribute("Orientation");
            int orientation = attribute == null ? ExifInterface.ORIENTATION_NORMAL : Integer.parseInt(attribute);

            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
            Matrix mtx = new Matrix();
            // setRotate turns about the image centre, but createBitmap still places the rotated
            // region at the origin of the new bitmap.
            mtx.setRotate(rotationAngle, BitmapOrg.getWidth() / 2.0F, BitmapOrg.getHeight() / 2.0F);
            bitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, mtx, true);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Works like the three-argument overload, but the region is the full size read in the
     * bounds-only pass. Because neither pass subsamples, that size equals the decoded size, so the
     * whole picture is rotated instead of cropped.
     */
    public static Bitmap getBitmapImage(String imagePath) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imagePath, bmOptions);
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

            Bitmap BitmapOrg = BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);
            String attribute = new ExifInterface(imagePath).getAttribute("Orientation");
            int orientation = attribute == null ? ExifInterface.ORIENTATION_NORMAL : Integer.parseInt(attribute);

            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
            Matrix mtx = new Matrix();

            mtx.setRotate(rotationAngle, BitmapOrg.getWidth() / 2.0F, BitmapOrg.getHeight() / 2.0F);
            bitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, bmOptions.outWidth, bmOptions.outHeight, mtx, true);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Load a bitmap from sdcard if exits's.
     *
     * @param context
     * @param fileName The file name to un-flatten from.
     * @return The decoded bitmap, or null if the image could not be decoded.
     */
    public static Bitmap getImage2(Context context, String fileName, int width, int height) {
        // Uses the same bounds check, memory check, full decode and recycling as getImage. The
        // only difference is that the scaled copy is turned by its EXIF orientation rather than by
        // device manufacturer.
        Bitmap bitmap = null;
        Bitmap tempBMP = null;
        Bitmap out = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        try {

            BitmapFactory.decodeFile(fileName, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            if (imageWidth == -1 || imageHeight == -1) {
                result = UNSUPPORTED_FILE_FORMAT;
                return null;
            }

            if (!checkAvailableMemory(context, width * height * 2)) {
                result = IMAGE_TOO_BIG;
                return null;
            }
            options.inJustDecodeBounds = false;
            options.outWidth = width;
            options.outHeight = height;

            try {
                bitmap = BitmapFactory.decodeFile(fileName, options);
                if (bitmap == null) {
                    result = UNSUPPORTED_FILE_FORMAT;
                    return null;
                }
            } catch (OutOfMemoryError e) {
                result = ImageManager.IMAGE_TOO_BIG;
                bitmap = null;
            }

            if (bitmap == null)
                return null;

            try {
                if (bitmap.isRecycled()) {
                    tempBMP = bitmap;
                } else {
                    tempBMP = Bitmap.createScaledBitmap(bitmap, width, height, false);

                    // Reading the tag can throw IOException, and a non-numeric value throws
                    // NumberFormatException. Both reach the outer catch, which sets result to
                    // FILE_NOT_FOUND and returns the scaled but unrotated tempBMP.
                    String attribute = new ExifInterface(fileName).getAttribute("Orientation");

                    int orientation = attribute == null ? ExifInterface.ORIENTATION_NORMAL : Integer.parseInt(attribute);
                    int rotationAngle = 0;
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                        rotationAngle = 270;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                        rotationAngle = 180;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;


                    Matrix mtx = new Matrix();

                    // With an angle of 0 the matrix is the identity, and createBitmap may then
                    // return tempBMP itself.
                    mtx.setRotate(rotationAngle, tempBMP.getWidth() / 2.0F, tempBMP.getHeight() / 2.0F);
                    out = Bitmap.createBitmap(tempBMP, 0, 0, tempBMP.getWidth(), tempBMP.getHeight(), mtx, true);
                    if (out != null) {
                        tempBMP = out;
                    }
                }
                out = tempBMP;


            } catch (OutOfMemoryError e1) {
                out = null;

            }

            if (bitmap != null && bitmap != out && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e2) {
            result = FILE_NOT_FOUND;
            out = tempBMP;
        }
        return out;
    }


    /**
     * Follows the same subsample-then-EXIF-rotate steps as getImage1, with the same null result
     * for a null path or any Exception.
     */
    public static Bitmap decodeFile(String filePath) {
        if (filePath == null)
            return null;

        try {
            final BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options1);

            int width = options1.outWidth;
            int height = options1.outHeight;

            // reduce image resolution by 1/2 until not fall below parameters
            int count = 0;
            int x = width;
            int y = height;
            while (x / 2 >= 70 && y / 2 >= 70) {
                x = x / 2;
                y = y / 2;
                count++;
            }
            // creating sample
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = count;
            Bitmap ThumbImage = BitmapFactory.decodeFile(filePath, options);
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = null;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix = new Matrix();
                matrix.postRotate(180);
                ThumbImage = Bitmap.createBitmap(ThumbImage, 0, 0, ThumbImage.getWidth(), ThumbImage.getHeight(),
                        matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix = new Matrix();
                matrix.postRotate(90);
                ThumbImage = Bitmap.createBitmap(ThumbImage, 0, 0, ThumbImage.getWidth(), ThumbImage.getHeight(),
                        matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix = new Matrix();
                matrix.postRotate(270);
                ThumbImage = Bitmap.createBitmap(ThumbImage, 0, 0, ThumbImage.getWidth(), ThumbImage.getHeight(),
                        matrix, true);
            }
            return ThumbImage;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Decodes the file at full size in ARGB_8888 (4 bytes per pixel) and stretches it to exactly
     * width x height with bilinear filtering, ignoring the aspect ratio. An undecodable file gives
     * null, so createScaledBitmap throws, and the catch prints the error and returns null.
     */
    public static Bitmap getResizeBitmap(int width, int height, String fileUri) {
        Bitmap bitmap = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileUri, options), width, height, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
