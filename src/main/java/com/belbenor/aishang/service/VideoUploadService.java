/*
 * Follows the same pipeline as UploadImgService for a single video. The binder starts the service
 * and borrows UploadImgService.requestToken for a Qiniu token; upload puts the file, and publish
 * posts its url with the stored login to the circle's publish path. Every failure goes through
 * UploadImgService.fail, which shows a toast and stops this service.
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
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes a recorded video to the circle in the background (PublicVideoActivity binds it and
 * closes): the file goes to Qiniu with an upload token from the app's server, then the text and
 * the video's url go to the circle's publish path as a video post (type "1").
 */
public class VideoUploadService extends Service {

    /**
     * Always the circle's path; unlike UploadImgService, the caller cannot choose where the video
     * is posted.
     */
    private static final String PUBLISH_URL = VolleyUtil.BASE_URL + "/index.php/Home/Global/publish";

    /**
     * This UploadImgBinder is VideoUploadService's own inner class, not the one of the same name
     * in UploadImgService.
     */
    private final UploadImgBinder binder = new UploadImgBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class UploadImgBinder extends Binder {

        public void uploadImg(final String videoPath, final String content) {
            // Started as well as bound, so it outlives the screen that unbinds right away.
            startService(new Intent(VideoUploadService.this, VideoUploadService.class));
            // A token error never reaches upload; fail stops this service instead.
            UploadImgService.requestToken(VideoUploadService.this, new UploadImgService.TokenListener() {
                @Override
                public void onToken(String token) {
                    upload(token, videoPath, content);
                }
            });
        }
    }

    private void upload(String token, String videoPath, final String content) {
        // The key is "video/" plus the time in milliseconds plus ".mp4", so each upload gets its
        // own key.
        VolleySingleton.uploadManager().put(videoPath, "video/" + System.currentTimeMillis() + ".mp4", token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    // The playable address is FILE_HOST followed by the key Qiniu reports.
                    publish(UploadImgService.FILE_HOST + key, content);
                } else {
                    UploadImgService.fail(VideoUploadService.this);
                }
            }
        }, null);
    }

    private void publish(String videoUrl, String content) {
        Map<String, String> map = new HashMap<>();
        // Login values default to "0" when nothing is stored, as in UploadImgService.
        map.put("uid", (String) SharedPreferencesUtils.getParam(this, "uid", "0"));
        map.put("pass", (String) SharedPreferencesUtils.getParam(this, "upassword", "0"));
        map.put("device", DeviceUtil.getDeviceKey(this));
        map.put("content", content);
        map.put("type", "1");
        map.put("url", videoUrl);
        VolleyRequestUtils.RequestPost(this, PUBLISH_URL, getClass().getSimpleName(), new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                Toast.makeText(VideoUploadService.this, "发布成功", Toast.LENGTH_SHORT).show();
                // The circle tab reloads and shows the new post.
                sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                // Stopping here, and in fail, ends the started service once the post is done
                // either way.
                stopSelf();
            }

            @Override
            public void onMyError(VolleyError error) {
                UploadImgService.fail(VideoUploadService.this);
            }
        }, map);
    }
}
