/*
 * Loads the user's profile from the server into editable fields and lets the user change the
 * avatar, region, signature and name. A new avatar comes from the gallery or the camera. Every
 * image goes through a square crop, then is scaled, rotated to its EXIF orientation and
 * JPEG-compressed in place before it is shown. On submit, a new avatar is first uploaded to Qiniu
 * with a freshly fetched token; update() then posts the whole profile with the resulting image
 * URL, saves name and image to shared preferences, broadcasts a refresh and closes. The code
 * shares state through fields: pathImage comes from the crop result, and
 * provinceStr/cityStr/districtStr come from the server load or the city picker.
 */
package com.belbenor.aishang.activity.slideMenu;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.belbenor.aishang.activity.oldBase.BaseNoStateBarActivity;
import com.belbenor.aishang.bean.old.LeftMyInfoVO;
import com.belbenor.aishang.fragment.SelectCityFragment;
import com.belbenor.aishang.network.oldVeision.VolleyInterface;
import com.belbenor.aishang.network.oldVeision.VolleyRequestUtils;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.NetUtils;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInforActivity extends BaseNoStateBarActivity implements View.OnClickListener {

    private ImageView mUserImg;//记录用户头像
    Bitmap photo;
    File picture;
    private String imageDir;
    private EditText mEditTextName;//显示用户真实名字
    private TextView mUserCatyName;//用户家庭住址
    private TextView mUserUserNum;//显示用户绑定电话
    private RelativeLayout mUserAddress;//收货人地址布局
    private RelativeLayout mUserPhone;//绑定手机号布局
    private TextView mTitle;//title
    private RelativeLayout user_caty;//选取城市的布局
    private RelativeLayout mUserCaty;//未设置选取城市的跳转
    private EditText user_write_name;
    private TextView mTitleRight;
    private ImageButton mTitleBack;
    private LeftMyInfoVO mInFo;
    /**
     * imgUri is the MediaStore row the camera writes into, and imgUri2 is the row the crop writes
     * into; both must survive until onActivityResult.
     */
    private Uri imgUri, imgUri2;
    String uid;

    /**
     * Request codes that onActivityResult uses to tell gallery pick, camera capture and crop
     * results apart.
     */
    public static final int PHOTO_ZOOM = 0; // 相册
    public static final int PHOTO_RESULT = 2;// 结果
    public static final int TAKE_PHOTO = 1;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Local file path of the cropped, compressed avatar. It stays null until a crop succeeds, and
     * submit uploads a new image only when it is non-empty.
     */
    private String pathImage;

    private BitmapFactory.Options opts;
    private SelectCityFragment selectCityFragment;
    private String provinceStr;
    private String cityStr;
    private String districtStr;

    /**
     * Filled by the upToken request just before each upload; if that response lacks "uptoken", the
     * previous value is used.
     */
    private String mUpToken = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfor);
        opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 10;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        // The fragment is created before initView(), because initView() registers the result
        // callback on it.
        selectCityFragment = SelectCityFragment.newInstance("", "");

        initView();
        setWri();
        initData();
    }

    private void initData() {
        // With no saved uid, "0" is sent to the server.
        uid = (String) SharedPreferencesUtils.getParam(this, "uid", "0");

        VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/Index/userInfo/?uid=" + uid + "&device=" + DeviceUtil.getDeviceKey(this), "a", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                String data = "";
                try {
                    // If "data" is missing, data stays "", Gson returns null for an empty string,
                    // and the early return below leaves the fields unfilled.
                    data = response.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInFo = new Gson().fromJson(data, LeftMyInfoVO.class);
                if (mInFo == null) {
                    return;
                }
                // Loads the "-thumbnail" variant at 100dp square and skips both the disk and
                // memory caches, so a freshly changed avatar is not served from cache.
                Glide.with(MyInforActivity.this).load(mInFo.getImg()+"-thumbnail")
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(DeviceUtil.dp2px(MyInforActivity.this, 100), DeviceUtil.dp2px(MyInforActivity.this, 100))
                        .into(mUserImg);
                mEditTextName.setText(mInFo.getName());
                mUserCatyName.setText(mInFo.getAddr());
                mUserUserNum.setText(mInFo.getPhone());
                user_write_name.setText(mInFo.getSignature());
                // The region is kept separately from the label text, so both the city picker's
                // preselection and the submitted form use the server's values until the user picks
                // new ones.
                provinceStr = mInFo.getProv();
                cityStr = mInFo.getCity();
                districtStr = mInFo.getArea();
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed profile load closes the screen instead of showing empty fields.
                finish();
            }
        });
    }

    private void initView() {
        user_write_name = (EditText) findViewById(R.id.user_write_name);
        mUserImg = (ImageView) findViewById(R.id.user_img);
        mUserCaty = (RelativeLayout) findViewById(R.id.user_address);
        mUserPhone = (RelativeLayout) findViewById(R.id.user_phone);
        mUserAddress = (RelativeLayout) findViewById(R.id.user_address);
        mUserUserNum = (TextView) findViewById(R.id.user_user_num);
        user_caty = (RelativeLayout) findViewById(R.id.user_caty);
        mEditTextName = (EditText) findViewById(R.id.editText);
        mUserCatyName = (TextView) findViewById(R.id.user_caty_name);
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        mTitleRight = (TextView) findViewById(R.id.title_right);
        mTitleRight.setText("提交");
        mTitleRight.setTextColor(getResources().getColor(R.color.colorAccent));

        //设置点击
        getOnclick();

        // When the picker returns, the label shows "province city district" joined by spaces, and
        // the three fields that update() sends are replaced.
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

    public void setWri() {
        mTitle.setText("用户信息");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setOnClickListener(new View.OnClickListener() {//修改用户信息提交按钮
            @Override
            public void onClick(View v) {
                if (!NetUtils.isConnected(MyInforActivity.this)) {
                    Toast.makeText(MyInforActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    // An upload happens only when a new avatar was cropped in this session;
                    // otherwise the existing image URL is resubmitted.
                    if(pathImage != null && !pathImage.equals("")){
                        VolleyRequestUtils.RequestGet("http://203.0.113.10/zbhq/Home/BabyShow/upToken", "q", new VolleyInterface() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                try {
                                    mUpToken = response.getString("uptoken");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                UploadManager uploadManager = new UploadManager();
                                // The object key is "babyShow/" followed by the current time in
                                // milliseconds, which keeps keys distinct across uploads.
                                uploadManager.put(pathImage, "babyShow/" + System.currentTimeMillis(), mUpToken,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                //res包含hash、key等信息，具体字段取决于上传策略的设置
                                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                                // A failed upload returns silently, so the profile
                                                // is not updated and the screen stays open.
                                                if (info == null || !info.isOK()) {
                                                    return;
                                                }
                                                Log.i("aa","上传成功");
                                                // The public image URL is the fixed image host
                                                // followed by the key Qiniu reports back.
                                                update("http://images.example/"+key);
                                            }
                                        }, null);
                            }

                            @Override
                            public void onMyError(VolleyError error) {

                            }
                        });
                    }else if (mInFo != null) {
                        // If there is no new image and the profile never loaded (mInFo null),
                        // submit does nothing.
                        update(mInFo.getImg());
                    }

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
     * Sends the full profile in one POST: the region fields, the given image URL, the signature
     * (sent as "con"), the name and the device key. Success or failure both close the screen.
     */
    private void update(final String img) {
        L.e("img",img);
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("prov", provinceStr);
        maps.put("city", cityStr);
        maps.put("area", districtStr);
        maps.put("img", img);
        maps.put("con", user_write_name.getText().toString());
        maps.put("name", mEditTextName.getText().toString());
        maps.put("device", DeviceUtil.getDeviceKey(this));
        VolleyRequestUtils.RequestPost(MyInforActivity.this, "http://203.0.113.10/zbhq/Home/Index/editUser", "1", new VolleyInterface() {
            @Override
            public void onMySuccess(JSONObject response) {
                String result = "";
                try {
                    result = response.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(MyInforActivity.this, result, Toast.LENGTH_SHORT).show();

                // The name and image are saved locally, so screens that read "uname"/"uimg" show
                // the new values without another fetch.
                SharedPreferencesUtils.setParam(MyInforActivity.this, "uname", mEditTextName.getText().toString());
                SharedPreferencesUtils.setParam(MyInforActivity.this, "uimg", img);

                // Broadcasts the refresh action with the updateMine extra, so a listening receiver
                // can redraw the main view.
                Intent intent = new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1");
                intent.putExtra("updateMine", "updateMine");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(MyInforActivity.this, error.getMessage() + "，修改失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, maps);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.user_img://更换头像的弹窗
                AlertDialog.Builder builders = new AlertDialog.Builder(this);
                String[] cities = {"相册", "拍照"};
                builders.setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is the second dialog item (拍照, camera); any other choice opens
                        // the gallery.
                        if (which == 1) {
                            // An empty MediaStore row is created first, and its Uri is passed as
                            // EXTRA_OUTPUT, so the camera writes the full image there; imgUri is
                            // kept for the TAKE_PHOTO result.
                            imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                            startActivityForResult(intent, TAKE_PHOTO);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType(IMAGE_UNSPECIFIED);
                            Intent wrapperIntent = Intent.createChooser(intent, null);
                            startActivityForResult(wrapperIntent, PHOTO_ZOOM);
                        }
                    }
                }).create();
                builders.show();
                break;
            case R.id.user_caty:
                // The picker opens preselected with the current province, city and district.
                selectCityFragment.show(getSupportFragmentManager(), SelectCityFragment.class.getSimpleName(),
                        provinceStr, cityStr, districtStr);
                break;
            case R.id.user_phone:
                Intent intentphone = new Intent(this, MyInFoPhoneActyvity.class);
                startActivity(intentphone);
                break;
            case R.id.user_address://收货人地址的跳转
                Intent intent = new Intent(this, MyInfoAddress.class);
                startActivity(intent);
                break;
        }
    }

    public void photoZoom(Uri uri) {
        // Crops the given image into a new MediaStore row (imgUri2) with a 1:1 aspect ratio. The
        // crop result arrives as PHOTO_RESULT, which reads the file back through imgUri2.
        imgUri2 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");             // 设置数据和类型
        intent.putExtra("aspectX", 1);                // X方向上的比例
        intent.putExtra("aspectY", 1);                // Y方向上的比例
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri2);
        startActivityForResult(intent, PHOTO_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so pathImage and the avatar view keep their
        // previous values.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_ZOOM) {
                // Gallery picks return the image Uri in the intent; camera captures use the saved
                // imgUri, because the image was written to EXTRA_OUTPUT.
                photoZoom(data.getData());
            }
            if (requestCode == TAKE_PHOTO) {
                photoZoom(imgUri);
            }
            if (requestCode == PHOTO_RESULT) {
                if (!TextUtils.isEmpty(imgUri2.getAuthority())) {
                    // Reads the file path of the cropped image from the DATA column of its
                    // MediaStore row.
                    Cursor cursor = getContentResolver().query(imgUri2, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor || !cursor.moveToFirst()) {
                        return;
                    }
                    pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (!TextUtils.isEmpty(pathImage)) {
                        // The file is overwritten in place, scaled to the 100dp view and held to
                        // about 100 KB. The same path comes back, or null if the image could not
                        // be decoded.
                        pathImage = qualityRatioCompressImg(pathImage, 100, DeviceUtil.dp2px(this, 100), DeviceUtil.dp2px(this, 100));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap b = BitmapFactory.decodeFile(pathImage,options);
                        mUserImg.setImageBitmap(b);
                    }
                    cursor.close();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 旋转图片
     */
    public String rotateImg(Uri uri) {
        String imgPath = getRealImgPath(uri);
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);

        String newPath;
        if (rotate == 0) {
            newPath = qualityCompressImg(bitmap, imgPath, 100);
            bitmap.recycle();
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            newPath = qualityCompressImg(temp, imgPath, 100);
            temp.recycle();
        }
        return newPath;
    }

    /**
     * Uris without a scheme, or with the file scheme, map straight to their path. Content Uris are
     * resolved through the DATA column, and null comes back when no row is found.
     */
    private String getRealImgPath(Uri uri) {
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals(ContentResolver.SCHEME_FILE)) {
            path = uri.getPath();
        } else {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                cursor.close();
            }
        }

        return path;
    }

    /***
     * 质量比例压缩并保存图片
     *
     * @param maxSize 图片的最大大小，单位为KB
     */

    public String qualityRatioCompressImg(String imgPath, final int maxSize, int viewWidth, int viewHeight) {
        // The rotation is read from EXIF (90, 180 or 270, else 0). The tag is then reset and
        // saved, so once the pixels are rotated below, viewers do not rotate the file a second
        // time.
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;//为true，在下面的解析图片时decodeFile()将返回null，但是可以获取图片的宽和高
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        // The sample size is the larger of the two width/height ratios, truncated. For example,
        // 3000x4000 into a 300x300 px view gives max(10, 13.33) = 13; the decoder rounds that down
        // to a power of two, 8, giving 375x500. An image smaller than the view gives a ratio below
        // 1, which truncates to 0 and is clamped to 1 below.
        int inSampleSize = (int) Math.max((w * 1.0f / viewWidth), (h * 1.0f / viewHeight));
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // The second decode returns actual pixels, now downsampled by inSampleSize.
        bitmap = BitmapFactory.decodeFile(imgPath, options);
        String newPath;
        if (rotate == 0) {
            newPath = qualityCompressImg(bitmap, imgPath, maxSize);
        } else {

            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // filter=true smooths the rotated result; the source bitmap is freed right after,
            // since only temp is compressed.
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // The rotated bitmap is written back over the input path.
            newPath = qualityCompressImg(temp, imgPath, maxSize);
        }
        return newPath;
    }

    /**
     * 质量压缩图片
     *
     * @param bitmap  位图
     * @param outPath 输出路径
     * @param maxSize 图片的最大大小，单位为KB
     */
    public String qualityCompressImg(Bitmap bitmap, String outPath, final int maxSize) {
        // A null bitmap (failed decode) makes the method return null and leaves the file
        // unchanged.
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            float option = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) option, byteArrayOutputStream);
            // Quality starts at 100 and is multiplied by 0.9 each pass, truncated when used: 100,
            // 90, 81, 72, and so on. The loop stops when the size is within maxSize or quality
            // drops below 1. Size uses integer KB, so with maxSize 100 any result under 101 KB
            // passes.
            while ((byteArrayOutputStream.toByteArray().length / 1024) > maxSize) {
                byteArrayOutputStream.reset();
                option *= 0.9f;
                if (option < 1) {
                    break;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, (int) option, byteArrayOutputStream);
            }

            try {
                // The compressed bytes replace whatever file is at outPath.
                FileOutputStream outputStream = new FileOutputStream(outPath);
                outputStream.write(byteArrayOutputStream.toByteArray());
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap is recycled here, so callers must not use it after this call.
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            return outPath;
        }
        return null;
    }

    //设置点击
    public void getOnclick() {
        // mUserCaty was looked up with the user_address id, so its clicks go to the user_address
        // case in onClick.
        mUserCaty.setOnClickListener(this);
        mUserImg.setOnClickListener(this);
        mUserPhone.setOnClickListener(this);
        user_caty.setOnClickListener(this);
    }
}
