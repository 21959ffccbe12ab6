/*
 * Static helpers that build Volley requests and image loads and hand them to the shared
 * VolleySingleton queue and ImageLoader. The request methods pass the tag to cancelRequest, tag
 * the new request and queue it. They use JavaBeanRequest for a GET into a class,
 * JavaBeanPostRequest for enveloped POSTs and JsonPostRequest for raw JSON POSTs. The image
 * methods wrap ImageLoader.get with listeners that show ic_default_img on failure and forward the
 * bitmap to a JavaBeanListener.
 */
package com.belbenor.aishang.old.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.NetUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求工具类
 */

public class VolleyUtil {
    public static String BASE_URL = "http://203.0.113.10/zbhq";

    /**
     * @param context
     * @param url              URL 地址
     * @param clazz            封装实体类的字节码文件
     * @param javaBeanListener
     * @param <T>              JavaBean 类型
     * @param tag              取消 TAG
     */
    public static <T> void request(Activity context, String url, String tag, Class<T> clazz, JavaBeanListener<T>
            javaBeanListener) {
        // The connection check only shows a toast. The request below is still queued, so an
        // offline call also ends in the listener's error path, or in JavaBeanRequest's cached
        // fallback.
        if (!NetUtils.isConnected(context)) {
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
        // The tag goes to cancelRequest before the new request carrying the same tag is queued, so
        // the new request is never affected by this call.
        VolleySingleton.getInstance(context).cancelRequest(tag);
        JavaBeanRequest<T> request = new JavaBeanRequest<T>(Request.Method.GET, url, clazz, javaBeanListener);
        request.setTag(tag);
        VolleySingleton.getInstance(context).addToQueue(request);
    }

    /**
     * Builds and queues the same GET as the Activity overload, but without the connectivity check
     * and toast.
     */
    public static <T> void request(Context context, String url, String tag, Class<T> clazz, JavaBeanListener<T>
            javaBeanListener) {
        VolleySingleton.getInstance(context).cancelRequest(tag);
        JavaBeanRequest<T> request = new JavaBeanRequest<T>(Request.Method.GET, url, clazz, javaBeanListener);
        request.setTag(tag);
        VolleySingleton.getInstance(context).addToQueue(request);
    }

    /**
     * Sends a POST whose reply is unwrapped by JavaBeanPostRequest. The listener receives the
     * "data" text only when the server's code is "1".
     */
    public static void requestPost(Context context, String url, String tag,
                                   JavaBeanListener<String> javaBeanListener, Map<String, String> map) {
        VolleySingleton.getInstance(context).cancelRequest(tag);
        JavaBeanPostRequest request = new JavaBeanPostRequest(Request.Method.POST, url, javaBeanListener, map);
        request.setTag(tag);
        VolleySingleton.getInstance(context).addToQueue(request);
    }

    /**
     * Sends a POST whose full JSON reply reaches the listener unchecked. requestPost is the
     * variant in which the code envelope decides success.
     */
    public static void requestJsonPost(Context context, String url, String tag,
                                       JavaBeanListener<JSONObject> javaBeanListener, Map<String, String> map) {
        VolleySingleton.getInstance(context).cancelRequest(tag);
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, javaBeanListener, map);
        request.setTag(tag);
        VolleySingleton.getInstance(context).addToQueue(request);
    }

    /**
     * @param context
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @param listener
     * @param errorListener
     */

    public static void requestImg(Context context, String url, String tag, int maxWidth, int maxHeight, Response
            .Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // A standalone image request decoded as RGB_565, which uses 2 bytes per pixel with no
        // alpha instead of ARGB_8888's 4. The bitmap is sized to maxWidth by maxHeight under
        // CENTER_CROP rules; for example, a full 400×300 result takes 240,000 bytes.
        VolleySingleton.getInstance(context).cancelRequest(tag);
        ImageRequest request = new ImageRequest(url, listener, maxWidth, maxHeight,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, errorListener);
        request.setTag(tag);
        VolleySingleton.getInstance(context).addToQueue(request);
    }

    public static void requestImgWithImageLoader(Context context, ImageView imageView, String url, int maxWidth, int
            maxHeight) {
        // getImageListener shows ic_default_img while loading and again if loading fails. A bitmap
        // replaces it once available, either at once from the loader or later from the network.
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                R.drawable.ic_default_img, R.drawable.ic_default_img);
        imageLoader.get(url, listener, maxWidth, maxHeight);
    }

    public static void requestImgWithImageLoader(Context context, ImageView imageView, String url, int maxWidth, int
            maxHeight, ImageView.ScaleType scaleType) {
        // Same as above, but scaleType is passed so the decoded size is computed for the way the
        // view will crop or fit.
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                R.drawable.ic_default_img, R.drawable.ic_default_img);
        imageLoader.get(url, listener, maxWidth, maxHeight, scaleType);
    }

    /**
     * 第三步：图片加载完成后，Listener中可以增加自己的处理方法
     *
     * @param context
     * @param imageView
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @param listener
     * @param scaleType
     */
    public static void requestImgWithImageLoaderUserHandler(Context context, final ImageView imageView, String url, int
            maxWidth, int maxHeight,
                                                            final JavaBeanListener<Bitmap> listener, ImageView
                                                                    .ScaleType scaleType) {
        // Unlike the plain listener, this one never sets a successful bitmap on imageView; the
        // caller's onResponse must do that. ImageLoader first calls onResponse immediately, and
        // with nothing cached that call carries a null bitmap. That is why the else branch shows
        // the default image as a placeholder.
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();

        //第三步：图片加载完成后，Listener中可以增加自己的处理方法
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageResource(R.drawable.ic_default_img);
                // The original VolleyError is replaced by a generic "Error" one, so the cause does
                // not reach the caller.
                listener.onErrorResponse(new VolleyError("Error"));
            }


            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    listener.onResponse(response.getBitmap());
                } else {
                    imageView.setImageResource(R.drawable.ic_default_img);
                }
            }
        };
        imageLoader.get(url, imageListener, maxWidth, maxHeight, scaleType);
    }

    public static void requestImgWithImageLoaderUserHandler2(Context context, final ImageView imageView, String url,
                                                             int maxWidth,
                                                             int maxHeight, final JavaBeanListener<Bitmap> listener,
                                                             ImageView.ScaleType scaleType,
                                                             Request.Priority priority) {
        // Uses the same callbacks and load call as requestImgWithImageLoaderUserHandler.
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        //第三步：图片加载完成后，Listener中可以增加自己的处理方法
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageResource(R.drawable.ic_default_img);
                listener.onErrorResponse(new VolleyError("Error"));
            }


            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    listener.onResponse(response.getBitmap());
                } else {
                    imageView.setImageResource(R.drawable.ic_default_img);
                }
            }
        };
        imageLoader.get(url, imageListener, maxWidth, maxHeight, scaleType);
    }


    public static void requestImg(final Context context, String url, int maxWidth, int maxHeight, ImageView.ScaleType
            scaleType) {
        // Both callbacks are empty, so nothing is shown or reported. The call only starts the
        // ImageLoader fetch for url at this size.
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

            }
        };
        imageLoader.get(url, imageListener, maxWidth, maxHeight, scaleType);
    }

    /**
     * 第三步：图片加载完成后，Listener中可以增加自己的处理方法
     *
     * @param context
     * @param imageView
     * @param url
     * @param maxWidth
     * @param listener
     */
    public static void requestImgWithImageLoader2(Context context, final ImageView imageView, String url, int
            maxWidth,
                                                  final JavaBeanListener<Bitmap> listener) {
        // imageView is left untouched while loading and on the immediate null callback; only an
        // error sets the default image.
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();

        //第三步：图片加载完成后，Listener中可以增加自己的处理方法
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageResource(R.drawable.ic_default_img);
                listener.onErrorResponse(new VolleyError("Error"));

            }


            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    listener.onResponse(response.getBitmap());
                }
            }
        };
        // A maxHeight of 0 lets ImageLoader limit only the width while keeping the aspect ratio.
        // For example, a 1000×800 source with maxWidth 500 targets 500×400.
        imageLoader.get(url, imageListener, maxWidth, 0);
    }


    public static void requestImgWithImageLoader3(Context context, final ImageView imageView, String url, int
            maxWidth, int maxHeight,
                                                  final JavaBeanListener<Bitmap> listener) {
        // Handled the same way as requestImgWithImageLoaderUserHandler, with CENTER_CROP fixed.
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();

        //第三步：图片加载完成后，Listener中可以增加自己的处理方法
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageResource(R.drawable.ic_default_img);
                listener.onErrorResponse(new VolleyError("Error"));

            }


            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    listener.onResponse(response.getBitmap());
                } else {
                    imageView.setImageResource(R.drawable.ic_default_img);
                }
            }
        };
        imageLoader.get(url, imageListener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_CROP);
    }

    public static void requestImgWithImageLoader4(Context context, final ImageView imageView, String url, int
            maxWidth, int maxHeight,
                                                  final JavaBeanListener<Bitmap> listener) {
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();

        //第三步：图片加载完成后，Listener中可以增加自己的处理方法
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageResource(R.drawable.ic_default_img);
                listener.onErrorResponse(new VolleyError("Error"));
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Unlike the other variants, a null bitmap that is not immediate is reported to
                // the listener as an error. The first immediate null callback only shows the
                // placeholder.
                if (response.getBitmap() != null) {
                    listener.onResponse(response.getBitmap());
                } else {
                    imageView.setImageResource(R.drawable.ic_default_img);
                    if (!isImmediate) {
                        listener.onErrorResponse(new VolleyError("Error"));
                    }
                }
            }
        };
        imageLoader.get(url, imageListener, maxWidth, maxHeight);
    }
    /**
     * 根据TAG取消网络请求
     *
     * @param context
     * @param tag
     */
    public static void cancelRequest(Context context, String tag) {
        // Passes the tag to the shared queue holder. Use the same tag string given to request,
        // requestPost, requestJsonPost or requestImg.
        VolleySingleton.getInstance(context).cancelRequest(tag);
    }
}
