/*
 * Builds one Volley RequestQueue and image loader on the first getInstance and keeps them for the
 * life of the process. Every URL the queue sends passes through serverUrl. When the aishang.server
 * system property is set, serverUrl swaps a known server prefix for that address, and
 * uploadManager points uploads at the same host and port. With the property unset, URLs and
 * uploads go out unchanged.
 */
package com.belbenor.aishang.common.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;

/**
 * The one request queue of the app; every request goes through it.
 */
public class VolleySingleton {

    /** The addresses the code names the app's server by. */
    private static final String[] NAMED_SERVERS = {"http://203.0.113.10/zbhq", "http://203.0.113.1/zbhq"};
    /** Where the server really is when it is not at the named address (e.g. a server on this machine); unset on a phone. */
    private static final String SERVER = System.getProperty("aishang.server");

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        // Uses the application context, since the queue outlives whatever activity first asks for
        // it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                return serverUrl(url);
            }
        }));
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so LruCache counts entries and holds 20 bitmaps whatever
            // their size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /** The URL where the server really answers it; also for pages a WebView opens outside the queue. */
    public static String serverUrl(String url) {
        // E.g. with SERVER set, NAMED_SERVERS[0] + "/api/list" becomes SERVER + "/api/list"; a URL
        // matching neither prefix comes back unchanged.
        if (SERVER != null && url != null) {
            for (String named : NAMED_SERVERS) {
                if (url.startsWith(named)) {
                    return SERVER + url.substring(named.length());
                }
            }
        }
        return url;
    }

    /**
     * Uploads files to Qiniu; where the server is elsewhere (SERVER), to that server, which answers Qiniu's
     * form upload in its place.
     */
    public static UploadManager uploadManager() {
        if (SERVER == null) {
            return new UploadManager();
        }
        // The host and port of SERVER become the upload zone's only address.
        URI server = URI.create(SERVER);
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{server.getHost() + ":" + server.getPort()})).build());
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        // Runs under synchronized, so two threads asking at the same time cannot build two queues.
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public void cancelRequest(Object tag) {
        // Cancels every queued request that carries this tag.
        requestQueue.cancelAll(tag);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
