/*
 * Keeps bitmaps by key through SoftReferences in the same way as BigImg2Map, but in its own static
 * map. Entries added to one class are never seen by the other. The only difference in behaviour is
 * containKey, which looks at the key alone.
 */
package com.belbenor.aishang.old.network;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BigImgMap {

    //用于存放每张预览的图的内存标识
    private static Map<String, SoftReference<Bitmap>> map = new HashMap<>();

    /**
     * img must be non-null. A recycled bitmap is skipped, which keeps any previous entry for that
     * key.
     */
    public static void addImg(String key, Bitmap img) {
        //图不为空
        if (!img.isRecycled()) {
            SoftReference<Bitmap> bitmapSoftReference = new SoftReference<Bitmap>(img);
            map.put(key, bitmapSoftReference);
        }
    }

    //null:过去的图已经被回收
    public static Bitmap getImg(String key) {
        Bitmap bitmap = null;
        if (map.get(key) == null) {
            //从未添加
            bitmap = null;
        } else {
            //获得图
            bitmap = map.get(key).get();

            //图不为空并不是recycled(回收)
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                //已经被回收
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * 判断是否包含某图的键
     */
    public static boolean containKey(String key) {
        // Only key presence is tested. After the bitmap is collected or recycled this still
        // returns true while getImg returns null, so a caller that needs the image must check
        // getImg's result.
        boolean flag = false;
        if (map.containsKey(key)) {
            flag=true;
        } else {
            flag = false;
        }
        return flag;
    }

    public static void clear() {
        map.clear();
    }

    /**
     * Keys that are not present are ignored.
     */
    public static void clear(String... key) {
        for (String s : key) {
            map.remove(s);
        }
    }

    public static void clear(ArrayList<String> list) {
        for (String s : list) {
            map.remove(s);
        }
    }

}
