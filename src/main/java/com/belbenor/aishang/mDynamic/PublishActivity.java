package com.belbenor.aishang.mDynamic;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.common.adapter.base.QuickAdapter;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.common.utils.NetUtils;
import com.belbenor.aishang.common.utils.NoDoubleClickListener;
import com.belbenor.aishang.common.utils.SharedPreferencesUtils;
import com.belbenor.aishang.mLoginRegister.LoginActivity;
import com.belbenor.aishang.old.activity.base.BaseFlagActivity;
import com.belbenor.aishang.old.network.VolleyUtil;
import com.belbenor.aishang.old.ui.HeaderView;
import com.belbenor.aishang.old.utils.KeyBoardUtils;
import com.belbenor.aishang.service.UploadImgService;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表.
 */
public class PublishActivity extends BaseFlagActivity {

    @BindView(R.id.header)
    HeaderView header;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.gridView)
    GridView gridView;

    /**
     * fromWho selects the destination. bid is only read for the "topic" and "group" destinations.
     * publishPath is the endpoint URL handed to the upload service.
     */
    private String fromWho,bid,publishPath;
    /**
     * Maximum number of images; the grid is full when it holds publishNum images plus the add
     * tile.
     */
    private int publishNum;

    /**
     * Request code for the gallery result; AddImageDialog opens GalleryActivity with the literal
     * 1, which matches this value.
     */
    private final int IMAGE_OPEN = 1;//打开图片标记
    private final int TAKE_PHOTO = 3;//拍照标记

    /**
     * Content URI of the empty MediaStore row the camera writes into. It is kept across state
     * saving so the TAKE_PHOTO result can still be read after the activity is recreated.
     */
    private Uri imageUri;
    private KProgressHUD hud;//显示滚轮

    /**
     * The drawable entry added in initView stays last as the add tile, and new images are inserted
     * before it.
     */
    private ArrayList<String> uploadImg = new ArrayList<>();//选取完成返回的图片数组-uri
    /**
     * Kept index-aligned with uploadImg minus its last entry; deleteImage removes the same
     * position from both.
     */
    private ArrayList<String> path = new ArrayList<>();//选取完成返回的图片数组-path

    private QuickAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);
        // Restores the camera output URI saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // When the user is not logged in, the login screen opens and this activity is finished.
        if (SharedPreferencesUtils.shouldToLogin(this)) {//未登录状态
            Intent intent = new Intent(PublishActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // "topic" and "group" read a bid and allow one image. "myHelp" allows one image without a
        // bid. Any other value allows nine images and posts to the global endpoint.
        fromWho = getIntent().getStringExtra("fromWho");
        if (fromWho.equals("topic")){
            publishNum = 1;
            bid = getIntent().getStringExtra("bid");
            publishPath = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/publish";
        }else if (fromWho.equals("group")){
            publishNum = 1;
            bid = getIntent().getStringExtra("bid");
            publishPath = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/publish";
        }else if (fromWho.equals("myHelp")){
            publishNum = 1;
            publishPath = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/publish";
        }else {
            publishNum = 9;
            publishPath = VolleyUtil.BASE_URL + "/index.php/Home/Global/publish";
        }
        initTitle();
        initView();
    }

    /**
     * Runs once the service binding completes and sends the current image paths, the text, the
     * endpoint, fromWho and bid in one call. The text is read at connection time, not at tap time.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadImgService.UploadImgBinder uploadImgService = (UploadImgService.UploadImgBinder) service;
            uploadImgService.uploadImg(path, editText.getText().toString(),publishPath,fromWho,bid);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * The back button closes the keyboard first and finishes 200 ms later with the slide-out
     * animation.
     */
    private void initTitle() {
        header.setOnItemClickListener(new HeaderView.OnItemClickListener() {
            @Override
            public void onLeftClick(View v) {
                KeyBoardUtils.closeKeybord(PublishActivity.this, editText);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
                    }
                }, 200);
            }

            @Override
            public void onRightClick(View v) {
                // Checks run in order: network, then login, then non-empty content. Publishing
                // needs at least one image or some text.
                if (!NetUtils.isConnected(PublishActivity.this)) {
                    Toast.makeText(PublishActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                } else if (SharedPreferencesUtils.shouldToLogin(PublishActivity.this)) {
                    Intent intent = new Intent(PublishActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (path.size() <= 0 && editText.getText().toString().equals("")) {//没有内容
                    Toast.makeText(PublishActivity.this, "需要填写内容！", Toast.LENGTH_SHORT).show();
                    hud.dismiss();
                } else {//开启后台上传
                    // Binding triggers the upload through the connection callback; the activity
                    // then finishes and unbinds after 200 ms.
                    Intent intent = new Intent(PublishActivity.this, UploadImgService.class);
                    bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    KeyBoardUtils.closeKeybord(PublishActivity.this, editText);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                            overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
                            unbindService(connection);
                        }
                    }, 200);
                }
            }
        });
    }

    private void initView() {
        // Spinner shown while picked images are compressed; the handler dismisses it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);

        // The list starts with only the add tile, so the adapter count is the number of images
        // plus one.
        uploadImg.clear();
        uploadImg.add("drawable://2130837761");
        adapter = new QuickAdapter<String>(this, R.layout.item_add_pic, uploadImg) {
            @Override protected void convert(BaseAdapterHelper helper, final String item, final int position) {
                helper.setImageUrl(R.id.imageView1, item);
                // The last position is the add tile: it has no delete button and is hidden when
                // the grid is full. Example with publishNum 9: nine images give a count of 10, so
                // the tile disappears; eight images give a count of 9, so it stays.
                if (position == adapter.getCount() - 1) {//最后图标
                    helper.getView(R.id.delete).setVisibility(View.GONE);
                    //有加号并且图片数=publishNum:取消展示加号
                    if (adapter.getCount() == publishNum + 1){
                        helper.getView(R.id.imageView1).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.imageView1).setVisibility(View.VISIBLE);
                    }
                } else {//非最后图标
                    helper.getView(R.id.imageView1).setVisibility(View.VISIBLE);
                    helper.getView(R.id.delete).setVisibility(View.VISIBLE);
                    // The delete button exists only on image items. The position check repeats the
                    // guard so the tile is not removed.
                    helper.getView(R.id.delete).setOnClickListener(new NoDoubleClickListener() {
                        @Override protected void onNoDoubleClick(View v) {
                            if (position != adapter.getCount() - 1) {//避免删除带有加号的图片
                                deleteImage(position);
                            }
                        }
                    });
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//监听事件
            @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only taps on the tile do anything: a full grid shows the limit toast, otherwise
                // the source chooser opens.
                if (position == adapter.getCount() - 1) {//+号图标
                    if (adapter.getCount() == publishNum + 1){
                        Toast.makeText(PublishActivity.this, "图片数"+publishNum+"张已满", Toast.LENGTH_SHORT).show();
                    }else if (adapter.getCount() < publishNum + 1){
                        AddImageDialog();//选择图片
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation, then removes the same index from path and from the adapter so the two
     * lists stay aligned.
     */
    private void deleteImage(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                path.remove(position);
                dialog.dismiss();
                adapter.remove(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        Log.i("path", path.toString());
    }

    private void AddImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PublishActivity.this);
        builder.setItems(new String[] { "相册", "相机"}, new DialogInterface.OnClickListener(){
            @Override public void onClick(DialogInterface dialog,int which) {
                switch(which) {
                    case 0://打开相册
                        dialog.dismiss();
                        // The gallery limit is the remaining room; for example, a cap of 9 with 3
                        // attached gives 6. Single-photo mode is used when the cap is 1.
                        if (publishNum == 1){
                            GalleryConfig config2 = new GalleryConfig.Build()
                                    .limitPickPhoto(publishNum - path.size())
                                    .singlePhoto(true).hintOfPick("不能再选了！").build();
                            GalleryActivity.openActivity(PublishActivity.this, 1, config2);
                        }else{
                            GalleryConfig config1 = new GalleryConfig.Build()
                                    .limitPickPhoto(publishNum - path.size())
                                    .singlePhoto(false).hintOfPick("不能再选了！").build();
                            GalleryActivity.openActivity(PublishActivity.this, 1, config1);
                        }
                        break;
                    case 1://调用相机
                        dialog.dismiss();
                        // Creates an empty image row in external MediaStore and tells the camera
                        // to write into it; onActivityResult reads the URI back.
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intentPhoto, TAKE_PHOTO);
                        break;
                }
            }
        });
        builder.create().show();
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_OPEN) {
                // The "PHOTOS" extra lists the file paths of the picked images.
                List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
                hud.show();
                final List<String> finalPhotos = photos;
                // Compression runs off the main thread. Each result is inserted at index 0, which
                // reverses the order; the handler reverses it again, so the picks keep their
                // order. Example: picks a, b become b', a' here and a', b' in the grid.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> photos= new ArrayList<>();
                        for (String img : finalPhotos){
                            String pathImage = qualityRatioCompressImg(img, 100, 720, 1280);
                            photos.add(0, pathImage);
                        }
                        Message message = new Message();
                        message.what =2;
                        message.obj = photos;
                        handler.sendMessage(message);
                    }
                }).start();
            }else if (requestCode == TAKE_PHOTO) {//用户从相机拿取了图片
                // The camera wrote into imageUri, and its DATA column gives the file path to
                // compress. Nothing happens when the row cannot be read or has no path.
                Uri uri = imageUri;
                if (!TextUtils.isEmpty(uri.getAuthority())) {//通过相机获取了uri
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                    } else {
                        final String pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (!TextUtils.isEmpty(pathImage)) {
                            hud.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String img = qualityRatioCompressImg(pathImage, 100, 720, 1280);
                                    Message message = new Message();
                                    // what 1 marks a single path; the handler treats any value
                                    // other than 2 this way.
                                    message.what =1;
                                    message.obj = img;
                                    handler.sendMessage(message);
                                }
                            }).start();
                        }
                        cursor.close();
                    }
                }
            }
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hud.dismiss();
            if (msg.what ==2){
                List<String> msgList = (List<String>) msg.obj;
                List<String> photos= new ArrayList<>();
                for(String img : msgList){
                    photos.add(0, "file://"+img);
                    path.add(0, img);
                }
                adapter.addAll(0,photos);
            }else {
                String pathImage = (String) msg.obj;
                path.add(0, pathImage);
                adapter.add(0, "file://"+pathImage);
            }
        }
    };

    /**
     * Returns the path of a new JPEG holding the image downscaled for a viewWidth by viewHeight
     * view, turned upright from its EXIF orientation, and recompressed toward maxSize KB.
     */
    public String qualityRatioCompressImg(String imgPath, int maxSize, int viewWidth, int viewHeight) {
        int rotate = 0;//按Exif方向旋转图片
        try {
            ExifInterface old = new ExifInterface(imgPath);
            // Only the 90, 180 and 270 degree tags set a rotation. Other tags, and any failure to
            // read the EXIF data, leave rotate at 0.
            int orientation = old.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            old.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                rotate = 270;
            }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                rotate = 180;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;//默认ARGB_8888
        // The first decode reads only the dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        int width = options.outWidth;
        int height = options.outHeight;
        // The sample size is the larger of the two ratios, truncated. Example: 3000 by 4000
        // against 720 by 1280 gives max(4.17, 3.13) = 4; images no bigger than the view give 0,
        // which becomes 1.
        int inSampleSize = (int) Math.max(width * 1.0f / viewWidth, height * 1.0f / viewHeight);
        inSampleSize = inSampleSize <= 0 ? 1 : inSampleSize;
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        if (rotate != 0) {//设置旋转角度
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // The rotated copy replaces the decoded bitmap, which is recycled right away to free
            // its memory.
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return qualityCompressImg(tempBitmap, imgPath, maxSize);
        } else {
            return qualityCompressImg(bitmap, imgPath, maxSize);
        }
    }

    /**
     * Writes the bitmap as JPEG to a new file in the public Pictures directory and returns that
     * path. The file is named by the current time in milliseconds, without an extension. A null or
     * recycled bitmap returns null.
     */
    public String qualityCompressImg(Bitmap tempBitmap, String outPath, int maxSize) {
        if (tempBitmap == null || tempBitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        float option = 100;
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, (int)option, byteArrayOutputStream);
        // Quality starts at 100 and is multiplied by 0.9 on each pass (90, 81, 72 and so on). The
        // loop stops once the size in whole KB is at most maxSize, or once quality falls below 1.
        // Integer division means 102,400 bytes counts as 100 KB and passes.
        while (byteArrayOutputStream.toByteArray().length / 1024 > maxSize) {//100k
            byteArrayOutputStream.reset();
            option *= 0.9f;
            if(option<1) break;
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, (int)option, byteArrayOutputStream);
            L.e("byteArrayOutputStream",byteArrayOutputStream.toByteArray().length+"");
        }
        FileOutputStream fileOutputStream;
        try {
            // If creating the file throws, outPath is never reassigned and the source path is
            // returned instead.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),System.currentTimeMillis()+"");
            if (!file.exists()) {
                file.createNewFile();
            }
            L.e("path","---file.getAbsolutePath()---"+file.getAbsolutePath());
            outPath = file.getAbsolutePath();
            fileOutputStream = new FileOutputStream(outPath);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every non-null bitmap passed in is recycled here, so callers must not reuse it.
        tempBitmap.recycle();
        return outPath;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because this activity may be destroyed while the camera runs.
        outState.putParcelable("imageUri", imageUri);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
    }

}
