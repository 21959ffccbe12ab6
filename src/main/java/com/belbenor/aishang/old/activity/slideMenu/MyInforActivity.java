/*
 * Shows and edits the signed-in user's profile. On create it loads the profile for the stored uid,
 * fills name, region, phone, signature and avatar, and keeps province, city and district in fields
 * that the city picker can overwrite. A new avatar comes from the gallery (picked, then cropped)
 * or from the camera (resized on a worker thread, passed back through the Handler, then cropped);
 * the cropped file's path is kept in pathImage. Submitting posts the profile with the existing
 * image URL, or, when pathImage is set, first fetches an upload token, uploads the file with Qiniu
 * and posts the new URL. A successful post stores name and image in preferences, broadcasts a
 * refresh and finishes.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.network.VolleySingleton;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.ImageResizeUtil;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.old.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.old.bean.old.LeftMyInfoVO;
import com.belbenor.aishang.old.fragment.SelectCityFragment;
import com.belbenor.aishang.old.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.old.network.oldVeision.VolleyRequestUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class MyInforActivity extends BaseNoStateBarActivity implements View.OnClickListener {
    public static final String IMAGE_UNSPECIFIED = "image/*";//相册
    /**
     * Request codes that onActivityResult uses to tell which step of the avatar flow returned:
     * gallery pick, camera capture or crop.
     */
    public static final int PHOTO_ZOOM = 0; // 相册
    public static final int TAKE_PHOTO = 1; //拍照
    public static final int PHOTO_RESULT = 2;//裁剪结果
    private TextView mTitle; //标题
    private ImageButton mTitleBack;//返回按钮
    private TextView mTitleRight;//完成按钮
    private RelativeLayout mUserCaty;//地址
    private RelativeLayout mUserPhone;//号码
    private RelativeLayout mUserAddress;//地址
    private RelativeLayout user_caty;// 选择城市
    private TextView mUserCatyName;//所在地区
    private TextView mUserUserNum;//号码
    private EditText mEditTextName; //用户名字
    private ImageView mUserImg;//用户头像
    private EditText user_write_name;//用户写的话
    private LeftMyInfoVO mInFo; //得到数据对象
    private String uid;
    private SelectCityFragment selectCityFragment;
    private String provinceStr;
    private String cityStr;
    private String districtStr;
    /**
     * Local path of the cropped avatar; null or empty means no new image was chosen, so submit
     * resends the server's current image URL.
     */
    private String pathImage;
    /**
     * Overwritten by the token request right before each upload; stays at its last value if that
     * response lacks the field.
     */
    private String mUpToken = "";//七牛上传生成uptoken
    /**
     * Shown only while a camera photo is processed; it cannot be cancelled, and the Handler always
     * dismisses it.
     */
    private KProgressHUD hud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture and crop Uris, because results can arrive after the activity was
        // recreated while the camera or crop screen was in front.
        if (savedInstanceState != null) {
            imgUriCrop = savedInstanceState.getParcelable("imgUriCrop");
            imgUriTakePhoto = savedInstanceState.getParcelable("imgUriTakePhoto");
        }
        setContentView(R.layout.activity_myinfor);
        hud = KProgressHUD.create(this).setLabel("正在处理图片").setCancellable(false).setDimAmount(0.5f);
        // Created before initView because initView registers the picker's result callback on it.
        selectCityFragment = SelectCityFragment.newInstance("", "");
        // initView must run before setWri, which sets text and listeners on views it binds.
        initView();
        setWri();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUriCrop", imgUriCrop);
        outState.putParcelable("imgUriTakePhoto", imgUriTakePhoto);
    }

    private void initData() {
        // Falls back to "0" when no uid is stored; the request is still sent with that value.
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "0");
        VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Index/userInfo/?uid=" + uid + "&device=" + DeviceUtil.getDeviceKey(this), "a", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                String data = "";
                try {
                    // If the field is missing, data stays empty; Gson returns null for empty
                    // input, which leads to the finish below.
                    data = result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInFo = new Gson().fromJson(data, LeftMyInfoVO.class);
                // A missing profile closes the screen, so the filled views never show stale or
                // empty data.
                if (mInFo == null) {
                    finish();
                    return;
                }
                // Loads the image URL with a "-thumbnail" suffix at 100 dp square, skipping memory
                // and disk caches so a just-changed avatar is not served from cache.
                Glide.with(MyInforActivity.this).load(mInFo.getImg() + "-thumbnail").asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(DeviceUtil.dp2px(MyInforActivity.this, 100), DeviceUtil.dp2px(MyInforActivity.this, 100)).into(mUserImg);
                mEditTextName.setText(mInFo.getName());
                mUserCatyName.setText(mInFo.getAddr());
                mUserUserNum.setText(mInFo.getPhone());
                user_write_name.setText(mInFo.getSignature());
                // These three values are what the picker opens with and what update sends if the
                // user never changes the region.
                provinceStr = mInFo.getProv();
                cityStr = mInFo.getCity();
                districtStr = mInFo.getArea();
            }

            @Override
            public void onMyError(VolleyError error) {
                finish();
            }
        });


    }

    private void initView() {
        user_write_name = (EditText) findViewById(R.id.user_write_name);
        mUserImg = (ImageView) findViewById(R.id.user_img);
        // mUserCaty and mUserAddress both point at the user_address row; only mUserCaty gets the
        // listener, which onClick routes to the address screen.
        mUserCaty = (RelativeLayout) findViewById(R.id.user_address);
        mUserPhone = (RelativeLayout) findViewById(R.id.user_phone);
        mUserAddress = (RelativeLayout) findViewById(R.id.user_address);
        mUserUserNum = (TextView) findViewById(R.id.user_user_num);
        user_caty = (RelativeLayout) findViewById(R.id.user_caty);//选择城市
        mEditTextName = (EditText) findViewById(R.id.editText);
        mUserCatyName = (TextView) findViewById(R.id.user_caty_name);
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        mTitleRight = (TextView) findViewById(R.id.title_right);
        mTitleRight.setText("提交");
        mTitleRight.setTextColor(getResources().getColor(R.color.colorAccent));
        getOnclick();
        // The picker result updates the label, joined with spaces, and the three fields that
        // update later posts.
        selectCityFragment.setOnSendResult(new SelectCityFragment.OnSendResult() {
            @Override
            public void sendResult(String provice, String city, String district) {
                mUserCatyName.setText(provice + " " + city + " " + district);
                provinceStr = provice;
                cityStr = city;
                districtStr = district;
            }
        });
    }

    /**
     * 设置文字
     */
    public void setWri() {
        mTitle.setText("用户信息");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no network shows a toast, a profile not yet loaded does
                // nothing, then the image choice decides between a direct post and an upload
                // first.
                if (!NetUtils.isConnected(MyInforActivity.this)) {
                    Toast.makeText(MyInforActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                } else if (mInFo == null) {
                    return;
                } else if (pathImage == null || pathImage.equals("")) {
                    update(mInFo.getImg());
                } else {
                    // Token first, then upload; the profile post runs only inside the upload's
                    // completion handler.
                    VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/BabyShow/upToken", "q", new VolleyInterface() {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            try {
                                mUpToken = result.getString("uptoken");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            UploadManager uploadManager = VolleySingleton.uploadManager();
                            // The object key is "babyShow/" plus the current milliseconds, for
                            // example babyShow/12345, so each upload gets its own key; the
                            // trailing null passes no upload options.
                            uploadManager.put(pathImage, "babyShow/" + System.currentTimeMillis(), mUpToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                    // A failed upload shows a toast and skips the profile post,
                                    // leaving the screen open so the user can retry.
                                    if (info == null || !info.isOK()) {
                                        Toast.makeText(MyInforActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Log.i("aa", "上传成功");

                                    // The public image URL is the fixed host prefix plus the
                                    // upload key, and that URL is what update stores.
                                    String imgUrl = "http://images.example/" + key;
                                    update(imgUrl);
                                }
                            }, null);
                        }

                        @Override
                        public void onMyError(VolleyError error) {

                        }
                    });
                }
            }
        });
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the whole profile form; img is either the current server URL or the freshly uploaded
     * one, and the same value is saved locally on success.
     */
    private void update(final String img) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        maps.put("prov", provinceStr);
        maps.put("city", cityStr);
        maps.put("area", districtStr);
        maps.put("img", img);
        // The signature field is sent under the key "con".
        maps.put("con", user_write_name.getText().toString());
        maps.put("name", mEditTextName.getText().toString());
        maps.put("device", DeviceUtil.getDeviceKey(this));
        VolleyRequestUtils.RequestPost(MyInforActivity.this, "http://203.0.113.10/zbhq/Home/Index/editUser", "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                String result1 = "";
                try {
                    result1 = result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shows the server's "data" text as the result message, or an empty toast if that
                // field is missing.
                Toast.makeText(MyInforActivity.this, result1, Toast.LENGTH_SHORT).show();
                // Name and image go to preferences so other screens can read them without another
                // request.
                SharedPreferencesUtils.setParam(MyInforActivity.this, "uname", mEditTextName.getText().toString());
                SharedPreferencesUtils.setParam(MyInforActivity.this, "uimg", img);
                // Other screens listening for this action refresh the user's name and avatar.
                Intent intent = new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
                intent.putExtra("updateMine", "updateMine");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onMyError(VolleyError error) {
                // On failure the edits are dropped: the screen closes after the toast.
                Toast.makeText(MyInforActivity.this, error.getMessage() + "，修改失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, maps);
    }

    /**
     * 点击事件
     */
    @TargetApi(21)
    @Override
    public void onClick(View v) {
        // Handles only the rows registered in getOnclick; the title buttons have their own
        // listeners in setWri.
        switch (v.getId()) {

            case R.id.user_img:
                AlertDialog.Builder builders = new AlertDialog.Builder(this);
                String[] citys = {"相册", "拍照"};
                builders.setItems(citys, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which matches the item order in citys: index 0 is the gallery, index 1
                        // the camera.
                        if (which == 1) {//拍照
                            File fileDemo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            // Creates the public Pictures directory when it is missing; if that
                            // fails, the tap does nothing.
                            if (fileDemo.exists() || fileDemo.mkdirs()) {
                                // The camera writes into this timestamped file through
                                // EXTRA_OUTPUT, so the TAKE_PHOTO result reads imgUriTakePhoto
                                // rather than the result Intent.
                                File imgFile = new File(fileDemo, System.currentTimeMillis() + "_myImg.jpg");
                                imgUriTakePhoto = Uri.fromFile(imgFile);
                                Intent intentAdvance = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentAdvance.putExtra(MediaStore.EXTRA_OUTPUT, imgUriTakePhoto);
                                startActivityForResult(intentAdvance, TAKE_PHOTO);
                            }
                        } else {//相册
                            Intent intentAdvance = new Intent("android.intent.action.PICK",
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intentAdvance.setType(IMAGE_UNSPECIFIED);
                            // Wraps the pick intent in a chooser so the user picks which app
                            // supplies the image.
                            Intent wrapperIntent = Intent.createChooser(intentAdvance, null);
                            startActivityForResult(wrapperIntent, PHOTO_ZOOM);
                        }
                    }
                }).create();
                builders.show();
                break;

            case R.id.user_address:
                Intent intent = new Intent(MyInforActivity.this, MyInfoAddress.class);
                startActivity(intent);
                break;

            case R.id.user_caty:
                // Opens the picker preset to the region currently held in the three fields.
                selectCityFragment.show(getSupportFragmentManager(), SelectCityFragment.class.getSimpleName(), provinceStr, cityStr, districtStr);
                break;

            case R.id.user_phone:
                Intent intentphone = new Intent(MyInforActivity.this, MyInFoPhoneActyvity.class);
                startActivity(intentphone);
                break;
        }
    }

    /**
     * 裁剪图片
     */
    public void photoZoom(Uri uri) {

        // Inserts an empty MediaStore row to get a content Uri for the crop output; each crop adds
        // a new row.
        imgUriCrop = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // Fixes a 1:1 crop box and a 200x200 pixel output image.
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 200);// 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriCrop);
        startActivityForResult(intent, PHOTO_RESULT);
    }

    /**
     * 回调获取相册和拍照的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so any earlier pathImage stays selected.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PHOTO_ZOOM:

                    // The picked image goes straight to cropping; PHOTO_ZOOM here means the
                    // gallery result, not the crop.
                    photoZoom(data.getData());
                    break;
                case PHOTO_RESULT:
                    // The crop output is resolved to a file path only when its Uri has an
                    // authority; the preview shows only if that path is non-empty.
                    if (!TextUtils.isEmpty(imgUriCrop.getAuthority())) {
                        pathImage = ImageResizeUtil.getRealImgPath(this, imgUriCrop);
                        if (!TextUtils.isEmpty(pathImage)) {
                            Glide.with(this).load(pathImage).into(mUserImg);
                        }
                    }
                    break;
                case TAKE_PHOTO:
                    // Camera photos are resized off the main thread before cropping, and
                    // progressImg shows the hud while that runs.
                    progressImg();
                    break;
            }
        }
    }

    private void progressImg() {
        hud.show();
        // A new thread per capture; the result comes back through the Handler.
        new Thread(runnable).start();
    }

    /**
     * 点击接口
     */
    public void getOnclick() {
        mUserCaty.setOnClickListener(this);
        mUserImg.setOnClickListener(this);
        mUserPhone.setOnClickListener(this);
        user_caty.setOnClickListener(this);
    }


    private Uri imgUriCrop;
    private Uri imgUriTakePhoto;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * start the crop activity and touch the hud.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Uri uri = (Uri) msg.obj;
                photoZoom(uri);
            }
            // Dismissed whatever the message, so the hud never stays up after processing.
            hud.dismiss();
        }
    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Resizes the captured file named by imgUriTakePhoto and sends the result Uri with
            // what = 1, which the Handler turns into a crop request.
            Uri resultUri = ImageResizeUtil.resetImg(imgUriTakePhoto);
            Message m = new Message();
            m.what = 1;
            m.obj = resultUri;
            handler.sendMessage(m);
        }
    };
}
