package com.galrezo.common.utils.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for camera captures, in the app's external Pictures folder, which the FileProvider
 * com.galrezo.common.fileProvider exposes (res/xml/file_paths.xml).
 */
public class FileManager {

    /**
     * Path of the file made by the latest createImageFile call; the camera writes the photo
     * there and the caller reads it back on the result.
     */
    public static String mCurrentPhotoPath;

    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
