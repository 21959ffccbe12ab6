/*
 * Runs a post's publishing as a started and bound service. The binder's uploadImg publishes
 * straight away when there are no pictures; otherwise it first fetches a Qiniu token, and
 * uploadNext sends the pictures one at a time, collecting their urls in order. publish then posts
 * the text, the urls and the stored login to the given path, broadcasts the new post and stops the
 * service. Any failure shows a toast and stops the service through fail, which VideoUploadService
 * shares along with requestToken and FILE_HOST.
 */
package com.belbenor.aishang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.common.utils.StringUtils;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes a post with pictures in the background (PublishActivity binds it and closes): each
 * picture goes to Qiniu with an upload token from the app's server, then the text and the
 * pictures' urls go to the publish path. The screen that lists such posts is told by broadcast.
 */
public class UploadImgService extends Service {

    /**
     * Server endpoint that returns a JSON object whose "uptoken" field is the Qiniu upload token.
     */
    static final String TOKEN_URL = VolleyUtil.BASE_URL + "/index.php/Home/BabyShow/upToken";
    /** Where Qiniu serves uploaded files, as MyInforActivity has it. */
    static final String FILE_HOST = "http://images.example/";

    private final UploadImgBinder binder = new UploadImgBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class UploadImgBinder extends Binder {

        /**
         * paths: local picture files; publishPath: the publish url; fromWho: "topic", "group",
         * "myHelp" or another value for the circle; bid: the topic's or group's id, else null.
         */
        public void uploadImg(final List<String> paths, final String content, final String publishPath,
                              final String fromWho, final String bid) {
            // Started as well as bound, so it outlives the screen that unbinds right away.
            startService(new Intent(UploadImgService.this, UploadImgService.class));
            // With no pictures no token is needed, and publish gets an empty url list.
            if (paths.isEmpty()) {
                publish(new ArrayList<String>(), content, publishPath, fromWho, bid);
                return;
            }
            requestToken(UploadImgService.this, new TokenListener() {
                @Override
                public void onToken(String token) {
                    // The paths are copied because uploadNext removes from its list as it goes, so
                    // the caller's list is left untouched.
                    uploadNext(token, new ArrayList<String>(paths), new ArrayList<String>(), content, publishPath, fromWho, bid);
                }
            });
        }
    }

    interface TokenListener {
        void onToken(String token);
    }

    /** Asks the app's server for a Qiniu upload token; on failure tells the user and stops service. */
    static void requestToken(final Service service, final TokenListener listener) {
        VolleyRequestUtils.RequestGet(TOKEN_URL, service.getClass().getSimpleName(), new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                try {
                    // A response without an "uptoken" string throws here and counts as a failure,
                    // so the listener is never called.
                    listener.onToken(response.getString("uptoken"));
                } catch (JSONException e) {
                    fail(service);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                fail(service);
            }
        });
    }

    /**
     * Shared by both upload services: after the toast the given service stops itself, which ends
     * the whole chain.
     */
    static void fail(Service service) {
        Toast.makeText(service, "发布失败", Toast.LENGTH_SHORT).show();
        service.stopSelf();
    }

    /** Uploads the pictures one after the other, then publishes. */
    private void uploadNext(final String token, final List<String> left, final List<String> urls, final String content,
                            final String publishPath, final String fromWho, final String bid) {
        // This is the end of the chain: every picture is uploaded and urls holds their addresses
        // in the order of paths.
        if (left.isEmpty()) {
            publish(urls, content, publishPath, fromWho, bid);
            return;
        }
        String path = left.remove(0);
        // The key is "circle/", the current time in milliseconds, "_" and the picture's index, so
        // the third picture gets circle/<millis>_2. Qiniu hands the key back in complete.
        VolleySingleton.uploadManager().put(path, "circle/" + System.currentTimeMillis() + "_" + urls.size(), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    // The next upload starts only from this callback, so pictures go up strictly
                    // one after the other and the first failure stops the rest.
                    urls.add(FILE_HOST + key);
                    uploadNext(token, left, urls, content, publishPath, fromWho, bid);
                } else {
                    fail(UploadImgService.this);
                }
            }
        }, null);
    }

    private void publish(final List<String> urls, final String content, String publishPath, final String fromWho, String bid) {
        Map<String, String> map = new HashMap<>();
        // Login values come from shared preferences, with "0" when the user has none stored.
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("content", content);
        // The urls are sent as one comma-separated field, e.g. two pictures give "urlA,urlB".
        map.put("img", StringUtils.Join(urls, ","));
        // Circle posts pass null for bid and send no bid field at all.
        if (bid != null) {
            map.put("bid", bid);
        }
        VolleyRequestUtils.RequestPost(this, publishPath, getClass().getSimpleName(), new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                Toast.makeText(UploadImgService.this, "发布成功", Toast.LENGTH_SHORT).show();
                // The broadcast carries the new post's id from the response's "data" field, its
                // text, and its first picture url, or an empty string when it had none.
                Intent intent = new Intent(actionFor(fromWho));
                intent.putExtra("id", response.optString("data"));
                intent.putExtra("content", content);
                intent.putExtra("picPath", urls.isEmpty() ? "" : urls.get(0));
                sendBroadcast(intent);
                // Success and failure both end with stopSelf, so the started service never
                // outlives the request.
                stopSelf();
            }

            @Override
            public void onMyError(VolleyError error) {
                fail(UploadImgService.this);
            }
        }, map);
    }

    /** The broadcast of the screen showing posts of this kind; circle posts refresh the main tabs. */
    private static String actionFor(String fromWho) {
        // Unknown or null fromWho values fall through to the main view's refresh action; equals is
        // called on the constant, so null is accepted.
        if ("topic".equals(fromWho)) {
            return "com.belbenor.aishang.activity.TopicActivity.PublicTopicReceiver";
        } else if ("group".equals(fromWho)) {
            return "com.belbenor.aishang.activity.GroupDetailActivity.PublicGroupReceiver";
        } else if ("myHelp".equals(fromWho)) {
            return "com.belbenor.aishang.activity.MyHelpActivity.PublicHelpReceiver";
        }
        return "com.belbenor.aishang.receiver.UpdateMainViewReceiver_1";
    }
}
