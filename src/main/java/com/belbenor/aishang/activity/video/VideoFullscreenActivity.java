/*
 * Full-screen video player that reads id, url, title and favourite state from the launching intent
 * and hands playback to a VideoRelativeLayout. The layout's back callback closes the screen, and
 * its collection callback toggles the favourite on the server. With no stored uid, the user is
 * sent to login for a result. Otherwise shouCangState picks the add or delete request. Only a
 * successful reply flips shouCangState and the layout's collection icon, so local state follows
 * the server.
 */
package com.belbenor.aishang.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbenor.aishang.R;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.fragment.PromptDialog;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.myvideo.ui.VideoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFullscreenActivity extends FragmentActivity {

	protected String url;
	protected String title;
	protected String id;
	protected String shouCangState;
	private PromptDialog promptDialog;
	/**
	 * Request code passed to startActivityForResult when a logged-out user taps the favourite
	 * control.
	 */
	private int LOGIN_CURR = 5;
	private VideoRelativeLayout videoRelativeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each missing extra gets a placeholder: "0" for id, url and state, and "titleError" for
		// the title, so the later equals calls never see null.
		this.id = getIntent().getStringExtra("id")==null?"0":getIntent().getStringExtra("id");
		this.url = getIntent().getStringExtra("url")==null?"0":getIntent().getStringExtra("url");
		this.title = getIntent().getStringExtra("title")==null? "titleError" :getIntent().getStringExtra("title");
		this.shouCangState = getIntent().getStringExtra("shouCangState")==null? "0" :getIntent().getStringExtra("shouCangState");

		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Together with the no-title request above, which Android requires before setContentView,
		// this flag hides the status bar for this window.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_fullscreen);
		promptDialog = PromptDialog.newInstance("", "");
		
		videoRelativeLayout = (VideoRelativeLayout) findViewById(R.id.videoRelativeLayout);
		
		// A url of "0" means no url extra arrived, so a fixed fallback video is played instead.
		if(url.equals("0")){
			url = "http://cdn.example/video%2F1.mp4";
		}
		videoRelativeLayout.setVideoPath(url, title);
		// Only the exact string "1" counts as already collected; any other value shows the item as
		// not collected.
		videoRelativeLayout.setIsCollection(shouCangState.equals("1"));
		videoRelativeLayout.setOnClickVideoListener(new VideoRelativeLayout.OnClickVideoListener() {
			@Override
			public void onClickBack() {
				finish();
			}
			@Override
			public void onClickCollection() {
				// A stored uid of "0", which is also the default when nothing is saved, is treated
				// as logged out.
				if(SharedPreferencesUtils.getParam(VideoFullscreenActivity.this, "uid", "0").equals("0")){
					Intent intent = new Intent(VideoFullscreenActivity.this, LoginActivity.class);
					startActivityForResult(intent, LOGIN_CURR);
				}else{

					
					// "0" sends addColl, and any other value, including unexpected ones, sends
					// delColl.
					if(shouCangState.equals("0")){
						String url = "http://203.0.113.10/zbhq/Home/Collection/addColl";
					       Map<String,String> map = new HashMap<String,String>();
					       map.put("uid", (String)SharedPreferencesUtils.getParam(VideoFullscreenActivity.this, "uid", "0"));
					       // Both requests send num "1" and pass the video id as did.
					       map.put("num", "1");
					       map.put("did", id);
					       map.put("device", DeviceUtil.getDeviceKey(VideoFullscreenActivity.this));
					       VolleyRequestUtils.RequestPost(VideoFullscreenActivity.this,url,"addColl",new VolleyInterface() {
					           @Override
					           public void onMySuccess(JSONObject result) {
					        	   String data = "";
					               // State changes only in the success callback. A failed request
					               // leaves both the field and the icon as they were, so a second
					               // tap resends the same request.
					               shouCangState = "1";
					               videoRelativeLayout.setIsCollection(true);
					               try {
					                   data = result.getString("data");
					               } catch (JSONException e) {
					                   e.printStackTrace();
					               }
					              Toast.makeText(VideoFullscreenActivity.this, data + "", Toast.LENGTH_SHORT).show();
					           }
					 
					          @Override
					          public void onMyError(VolleyError error) {
					           }
					       },map);
					}else{
						String url = "http://203.0.113.10/zbhq/Home/Collection/delColl";
					       Map<String,String> map = new HashMap<String,String>();
					       map.put("uid", (String)SharedPreferencesUtils.getParam(VideoFullscreenActivity.this, "uid", "0"));
					       map.put("num", "1");
					       map.put("did", id);
					       map.put("device", DeviceUtil.getDeviceKey(VideoFullscreenActivity.this));
					       VolleyRequestUtils.RequestPost(VideoFullscreenActivity.this,url,"delColl",new VolleyInterface() {
					           @Override
					           public void onMySuccess(JSONObject result) {
					        	   String data = "";
					               // This mirrors the add branch: after a successful delete, the
					               // next tap sends addColl.
					               shouCangState = "0";
					               videoRelativeLayout.setIsCollection(false);
					               try {
					                   data = result.getString("data");
					               } catch (JSONException e) {
					                   e.printStackTrace();
					               }
					              Toast.makeText(VideoFullscreenActivity.this, data + "", Toast.LENGTH_SHORT).show();
					           }
					 
					          @Override
					          public void onMyError(VolleyError error) {
					           }
					       },map);
					}
				}
			
			}
		});
	}
}
