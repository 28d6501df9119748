/*
 * Turns a picked image URI into a file path, reads and undoes the picture's EXIF rotation, and
 * turns a bitmap into JPEG bytes and then into a hex string. The path, rotation and media-store
 * helpers only delegate to BitmapUtil, so changes to those belong there.
 */
package com.cyvator.bluebook.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * Image path and hex-encoding helpers for the avatar upload.
 */
public class UrlUtils {

    /**
     * File path of a picked image, including the document URIs of API 19+; null when unknown.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form type:rest, and split[1] is the rest. For example,
            // primary:DCIM/a.jpg gives DCIM/a.jpg, and image:42 gives the media row id 42.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The storage-provider branch returns at once, joining the external storage root
                // and the relative path with a slash.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document is rewritten as a plain media-store row URI, for example
                // image:42 becomes .../images/media/42, so that the _data query at the end can
                // find the row.
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
            }
        }
        // A file URI already carries the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other URI, including a rewritten media URI, goes to the _data column query, which
        // returns null when no row matches.
        return BitmapUtil.getRealPathFromURI(context, uri);
    }

    public static String getRealPathFromURI(Uri uri, Context context) {
        return BitmapUtil.getRealPathFromURI(context, uri);
    }

    public static int readPictureDegree(String path) {
        return BitmapUtil.readPictureDegree(path);
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        return BitmapUtil.rotaingImageView(degree, bitmap);
    }

    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 asks for the least lossy JPEG. The whole encoded image is held in memory as
        // the returned array.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Two lower-case hex digits per byte.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps the signed byte onto 0 to 255, so -1 gives ff rather than
            // ffffffff.
            String hex = Integer.toHexString(b & 0xFF);
            // A value below 16 gives a single digit and gets a leading zero, so 10 gives 0a and
            // every byte yields exactly two characters.
            if (hex.length() < 2) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
