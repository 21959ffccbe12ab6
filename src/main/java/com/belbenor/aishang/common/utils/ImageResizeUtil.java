/*
 * Helpers for photo files given as Uris. resetImg writes a copy rotated to match the EXIF
 * orientation and can recompress it under a byte limit. getRealImgPath turns a file or content Uri
 * into a file path, and deleteImg removes the file a Uri points to. resetImg reads
 * srcUri.getPath() directly, so it works on Uris whose path is a file path.
 */
package com.belbenor.aishang.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageResizeUtil {

    /**
     * 按EXIF方向旋转图片并保存为新文件，无需旋转时返回原Uri
     * @param srcUri
     * @param maxData 0默认不限制
     * @return
     */
    public static Uri resetImg(Uri srcUri, int maxData) {
        Uri desUri = null;

        // Output goes to a timestamped JPEG in the shared Pictures directory; if that directory
        // cannot be found or made, the method returns null.
        File supFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (supFile.exists() || supFile.mkdirs()) {
            File desFile = new File(supFile, System.currentTimeMillis() + "_img.jpg");
            String desPath = desFile.getAbsolutePath();
            String imgSrcPath = srcUri.getPath();
            // Stays 0 when the tag is missing, normal, a flip or unreadable, and in that case the
            // method returns srcUri unchanged.
            int degree = 0;//旋转度
            try {
                ExifInterface exifInterface = new ExifInterface(imgSrcPath);
                int back = exifInterface.getAttributeInt("Orientation", 0);
                switch (back) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
                // Rewrites the source file's orientation tag, so a later call on the same file
                // finds no rotation.
                exifInterface.setAttribute("Orientation", "0");
                exifInterface.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (degree != 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 uses half the memory per pixel of ARGB_8888, and the JPEG output has no
                // alpha channel anyway.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap srcBitmap = BitmapFactory.decodeFile(imgSrcPath, opts);

                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                Bitmap desBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, false);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                desBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                if (maxData != 0) {
                    int options = 100;
                    // Quality drops in truncated 10% steps (100, 90, 81, 72, 64, 57 and so on)
                    // down to 0, so the loop always ends even if the limit is never met.
                    while (baos.toByteArray().length > maxData && options > 0) {//图片大于指定数据量时
                        options = (int)((options * 0.9));  //每次质量降低10%
                        baos.reset();
                        desBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);  //重新压缩
                    }
                }

                try {
                    FileOutputStream fos = new FileOutputStream(desPath);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();

                    // The Uri is set only after a successful write, so a failed write returns
                    // null.
                    desUri = Uri.fromFile(desFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                desUri = srcUri;
            }
        }
        return desUri;
    }

    public static Uri resetImg(Uri srcUri) {
        return resetImg(srcUri, 0);
    }

    public static String getRealImgPath(Context context, Uri uri) {
        final String scheme = uri.getScheme();
        String data = null;
        // A Uri with no scheme or with the file scheme already carries the path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else {
            // Other Uris are looked up in the media store's DATA column. The first row wins, and
            // the result is null when there is no cursor or no row.
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Deletes only when the path exists, and the result of the delete is ignored.
     */
    public static void deleteImg(Uri imgUri) {
        String path = imgUri.getPath();
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
