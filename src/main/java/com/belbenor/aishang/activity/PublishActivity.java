/*
 * Screen for composing a post from text and up to a fixed number of images, opened and closed with
 * shared-element transitions on API 22 and above. onCreate reads the launching intent; fromWho
 * picks both the image limit and the publish endpoint. Images come from a gallery picker or the
 * camera. They are compressed on a worker thread and handed back through handler, which prepends
 * them to both path and the grid adapter. Publishing binds UploadImgService, which receives the
 * paths, text, endpoint, source and bid in onServiceConnected. The screen then closes after a 200
 * ms delay and unbinds.
 */
package com.belbenor.aishang.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseFlagActivity;
import com.belbenor.aishang.activity.listener.NoDoubleClickListener;
import com.belbenor.aishang.adapter.base.BaseAdapterHelper;
import com.belbenor.aishang.adapter.base.QuickAdapter;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.service.UploadImgService;
import com.belbenor.aishang.transition.ChangeCenterTransition;
import com.belbenor.aishang.transition.ColorTransition;
import com.belbenor.aishang.transition.ShareElemEnterRevealTransition;
import com.belbenor.aishang.transition.ShareElemReturnChangePosition;
import com.belbenor.aishang.transition.ShareElemReturnRevealTransition;
import com.belbenor.aishang.ui.HeaderView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.KeyBoardUtils;
import com.belbenor.aishang.utils.L;
import com.belbenor.aishang.utils.NetUtils;
import com.belbenor.aishang.utils.SharedPreferencesUtils;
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
 * The grid always ends with one add cell, so for n picked images the adapter count is n + 1 and
 * the screen is full when the count reaches publishNum + 1.
 */
public class PublishActivity extends BaseFlagActivity {

    @BindView(R.id.header)
    HeaderView header;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.gridView)
    GridView gridView;
    private View viewRoot;
    private QuickAdapter<String> adapter;
    private KProgressHUD hud;

    /**
     * Chooses which shared-element sets are built: plain ChangeBounds when true, center-move plus
     * reveal when false. It must be read before startCircularReveal runs, because the builders
     * consult it.
     */
    private boolean notShare;

    /**
     * Launch coordinates taken from the "cx" and "cy" extras, defaulting to 0.
     */
    private int cx, cy;


    /**
     * Content Uri inserted into MediaStore just before the camera launches. It is saved and
     * restored across recreation so the TAKE_PHOTO result can still be resolved if the activity
     * was destroyed while the camera was open.
     */
    private Uri imageUri;

    /**
     * Request codes matched in onActivityResult, one for the gallery picker and one for the
     * camera.
     */
    private final int IMAGE_OPEN = 1;
    private final int TAKE_PHOTO = 3;
    private String picPath = "";
    /**
     * Backing list handed to the adapter; initView resets it to a single placeholder entry, which
     * stays last and acts as the add cell.
     */
    private ArrayList<String> uploadImg = new ArrayList<>();
    private ArrayList<String> path = new ArrayList<>();// 本地绝对路径
    private int index = 0;
    private int sumCount = 8;

    /**
     * Only set for "topic" and "group"; for other sources it stays null when passed to the
     * service.
     */
    private String bid;
    private String publishPath;
    private String fromWho;
    private String token;
    /**
     * Maximum number of images: 1 for topic, group and myHelp, and 9 for any other source.
     */
    private int publishNum;
    private int index2;

    /**
     * The text is read when the service connects, not when the publish button is clicked. Binding
     * happens in onRightClick and the unbind 200 ms later, so the hand-off must complete within
     * that window.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadImgService.UploadImgBinder uploadImgService = (UploadImgService.UploadImgBinder) service;
            uploadImgService.uploadImg(path, editText.getText().toString(), publishPath, fromWho, bid);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);
        // Restores the camera Uri so a TAKE_PHOTO result delivered after recreation can be
        // queried.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // finish() does not stop the rest of onCreate, so the extras below are still read and the
        // views are still set up.
        if (SharedPreferencesUtils.shouldToLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        notShare = getIntent().getBooleanExtra("notShare", false);
        // Only API 22 and up get the shared-element animations; older devices close with finish
        // plus overridePendingTransition.
        if (Build.VERSION.SDK_INT > 21) {
            startCircularReveal();
        }
        cx = getIntent().getIntExtra("cx", 0);
        cy = getIntent().getIntExtra("cy", 0);
        fromWho = getIntent().getStringExtra("fromWho");
        // Example: "group" gives limit 1, forwards bid and uses the Gteam endpoint. An
        // unrecognised value such as "home" gives limit 9 with the Global endpoint and a null bid.
        if (fromWho.equals("topic")) {
            publishNum = 1;
            bid = getIntent().getStringExtra("bid");
            publishPath = VolleyUtil.BASE_URL + "/index.php/Home/Gtheme/publish";
        } else if (fromWho.equals("group")) {
            publishNum = 1;
            bid = getIntent().getStringExtra("bid");
            publishPath = VolleyUtil.BASE_URL + "/index.php/Home/Gteam/publish";
        } else if (fromWho.equals("myHelp")) {
            publishNum = 1;
            publishPath = VolleyUtil.BASE_URL + "/index.php/Home/Hhelp/publish";
        } else {
            publishNum = 9;
            publishPath = VolleyUtil.BASE_URL + "/index.php/Home/Global/publish";
        }
        initTitle();
        initView();
        // Cancellable spinner shown while images compress; handler dismisses it when the result
        // arrives.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true);
    }

    /**
     * Names the root "fabAddShare" so it pairs with the launching screen's shared element. The
     * text field and grid stay invisible until the enter transition ends. The header is lifted 48
     * dp at transition start so startEnterAnim can slide all three in.
     */
    @TargetApi(21)
    private void startCircularReveal() {
        viewRoot = findViewById(R.id.root);
        ViewCompat.setTransitionName(viewRoot, "fabAddShare");
        getWindow().setSharedElementEnterTransition(buildShareElemEnterSet());
        getWindow().setSharedElementReturnTransition(buildShareElemReturnSet());
        editText.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);
        getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                header.setTranslationY(-DeviceUtil.dp2px(PublishActivity.this, 48));
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                startEnterAnim();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });


    }

    /**
     * Runs after the enter transition ends. The header drops back over 500 ms and the text field
     * rises over 300 ms. The grid starts 100 ms after the text field begins, giving a staggered
     * entrance.
     */
    private void startEnterAnim() {
        editText.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        L.e("editText", editText.getBottom() + "--" + editText.getTop());
        // Offsetting by screen height minus the view's top puts its top edge at the screen bottom.
        // For example, height 1920 and top 300 gives translationY 1620.
        editText.setTranslationY(DeviceUtil.getHeight(this) - editText.getTop());
        gridView.setTranslationY(DeviceUtil.getHeight(this) - gridView.getTop());
        header.animate().translationY(0).setDuration(500).start();
        editText.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                gridView.animate().translationY(0).setDuration(300).setStartDelay(100).start();
            }
        }).start();

    }

    /**
     * Enter set, 500 ms: the root fades from the accent color to white while its bounds change.
     * Without notShare, a center-move and a circular reveal with FastOutSlowIn easing are added
     * instead of ChangeBounds.
     */
    @TargetApi(19)
    private TransitionSet buildShareElemEnterSet() {
        L.e("notShare", notShare + ":notShare");
        TransitionSet set = new TransitionSet();
        ColorTransition colorTransition = new ColorTransition(getResources().getColor(R.color.colorAccent), Color.WHITE);
        colorTransition.addTarget(R.id.root);
        set.addTransition(colorTransition);
        if (notShare) {
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.addTarget(R.id.root);
            set.addTransition(changeBounds);
        } else {
            ChangeCenterTransition changeCenterTransition = new ChangeCenterTransition();
            changeCenterTransition.addTarget(R.id.root);
            set.addTransition(changeCenterTransition);
            ShareElemEnterRevealTransition shareElemEnterRevealTransition = new ShareElemEnterRevealTransition(viewRoot);
            shareElemEnterRevealTransition.addTarget(R.id.root);
            set.addTransition(shareElemEnterRevealTransition);
            shareElemEnterRevealTransition.setInterpolator(new FastOutSlowInInterpolator());
        }
        set.setDuration(500);
        return set;
    }

    /**
     * Return set, 500 ms: mirrors the enter set, fading white back to accent, and either
     * ChangeBounds or a reveal plus position change depending on notShare.
     */
    @TargetApi(19)
    private TransitionSet buildShareElemReturnSet() {
        TransitionSet set = new TransitionSet();
        ColorTransition colorTransition = new ColorTransition(Color.WHITE, getResources().getColor(R.color.colorAccent));
        colorTransition.addTarget(R.id.root);
        set.addTransition(colorTransition);
        L.e("notShare", notShare + ":notShare");
        if (notShare) {
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.addTarget(R.id.root);
            set.addTransition(changeBounds);
        } else {
            ShareElemReturnRevealTransition shareElemReturnRevealTransition = new ShareElemReturnRevealTransition(viewRoot);
            shareElemReturnRevealTransition.addTarget(R.id.root);
            set.addTransition(shareElemReturnRevealTransition);
            shareElemReturnRevealTransition.setInterpolator(new FastOutSlowInInterpolator());
            ShareElemReturnChangePosition shareElemReturnChangePosition = new ShareElemReturnChangePosition();
            shareElemReturnChangePosition.addTarget(R.id.root);
            set.addTransition(shareElemReturnChangePosition);
        }
        set.setDuration(500);
        return set;
    }

    /**
     * Both header buttons request the keyboard to close and run the exit 200 ms later, choosing
     * the animated exit on API 22+ or finish with a slide animation below that.
     */
    private void initTitle() {
        header.setOnItemClickListener(new HeaderView.OnItemClickListener() {
            @Override
            public void onLeftClick(View v) {
                KeyBoardUtils.closeKeybord(PublishActivity.this, editText);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT > 21) {
                            backCircularReveal();
                        } else {
                            finish();
                            overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
                        }
                    }
                }, 200);
            }

            @Override
            public void onRightClick(View v) {
                // Checks run in order: network connectivity, then the login requirement, then
                // non-empty content, meaning at least one image or any typed text.
                if (!NetUtils.isConnected(PublishActivity.this)) {
                    Toast.makeText(PublishActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                } else if (SharedPreferencesUtils.shouldToLogin(PublishActivity.this)) {
                    Intent intent = new Intent(PublishActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (path.size() > 0 || !editText.getText().toString().equals("")) {
                        Intent intent = new Intent(PublishActivity.this, UploadImgService.class);
                        // BIND_AUTO_CREATE starts the service if needed. The actual upload call
                        // happens asynchronously in connection.onServiceConnected, not on this
                        // line.
                        bindService(intent, connection, BIND_AUTO_CREATE);

                        KeyBoardUtils.closeKeybord(PublishActivity.this, editText);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT > 21) {
                                    backCircularReveal();
                                } else {
                                    finish();
                                    overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
                                }
                                // Unbinds in the same delayed runnable, after the exit animation
                                // or finish has been triggered.
                                unbindService(connection);
                            }
                        }, 200);
                    } else {
                        Toast.makeText(PublishActivity.this, "需要填写内容！", Toast.LENGTH_SHORT).show();
                        hud.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Hides the header so only the root takes part in the return transition, then lets
     * finishAfterTransition run the return set before closing.
     */
    @TargetApi(21)
    private void backCircularReveal() {
        header.setVisibility(View.INVISIBLE);
        finishAfterTransition();

    }

    /**
     * Resets the grid to just the add cell, so reopening the view starts with no images listed.
     */
    private void initView() {
        uploadImg.clear();
        uploadImg.add("drawable://2130837730");
        adapter = new QuickAdapter<String>(this, R.layout.item_add_pic, uploadImg) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item, final int position) {
                helper.setImageUrl(R.id.imageView1, item);
                // The last position is the add cell: it never shows a delete button. Its image is
                // hidden once the limit is reached; for example, with limit 1 and one image the
                // count is 2, so the add cell goes blank.
                if (position == adapter.getCount() - 1) {
                    helper.getView(R.id.delete).setVisibility(View.GONE);
                    if (adapter.getCount() == publishNum + 1) {
                        helper.getView(R.id.imageView1).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.imageView1).setVisibility(View.VISIBLE);
                    }
                } else {
                    helper.getView(R.id.imageView1).setVisibility(View.VISIBLE);
                    helper.getView(R.id.delete).setVisibility(View.VISIBLE);
                    helper.getView(R.id.delete).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            // position is captured when the cell is bound; the recheck keeps the
                            // add cell from ever being deleted.
                            if (position != adapter.getCount() - 1) {
                                deleteImage(position);
                            }
                        }
                    });
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the last cell reacts. A full grid shows a toast naming the limit; otherwise
                // the source chooser opens.
                if (position == adapter.getCount() - 1) {
                    if (adapter.getCount() == publishNum + 1) {
                        Toast.makeText(PublishActivity.this, "图片数" + publishNum + "张已满", Toast.LENGTH_SHORT).show();
                    } else if (adapter.getCount() < (publishNum + 1)) {
                        AddImageDialog();
                    }
                }
            }
        });
    }

    /**
     * The confirm button removes the same index from path and the adapter, keeping them aligned.
     * The log line runs when the dialog opens, before any choice, so it prints the list unchanged.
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

    /**
     * Choice 0 opens the gallery with a pick limit of publishNum minus current images, in
     * single-photo mode when the limit is 1. For example, with limit 9 and 3 images already added,
     * up to 6 can be picked. Choice 1 launches the camera.
     */
    private void AddImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PublishActivity.this);
        builder.setItems(new String[]{"相册", "相机"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        GalleryConfig config2;
                        if (publishNum == 1) {
                            config2 = new GalleryConfig.Build()
                                    .limitPickPhoto(publishNum - path.size()).singlePhoto(true)
                                    .hintOfPick("不能再选了！")
                                    .build();
                            GalleryActivity.openActivity(PublishActivity.this, IMAGE_OPEN, config2);
                        } else {
                            config2 = new GalleryConfig.Build()
                                    .limitPickPhoto(publishNum - path.size()).singlePhoto(false)
                                    .hintOfPick("不能再选了！")
                                    .build();
                            GalleryActivity.openActivity(PublishActivity.this, IMAGE_OPEN, config2);
                        }
                        break;
                    case 1:
                        dialog.dismiss();
                        // Inserts an empty MediaStore row and passes its Uri as EXTRA_OUTPUT, so
                        // the camera writes the photo there and onActivityResult can look it up.
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                        //动作：图像捕获
                        Intent intentPhoto = new Intent("android.media.action.IMAGE_CAPTURE");
                        //指定图片输出地址
                        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intentPhoto, TAKE_PHOTO);
                        break;
                }
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_OPEN) {
                // Each picked path is compressed off the main thread. Results are inserted at
                // index 0, so gallery order [a, b] travels as [b, a] with what = 2, and handler
                // reverses it back.
                final List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
                hud.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> photos2 = new ArrayList<>();
                        for (String img : photos) {
                            String pathImage = qualityRatioCompressImg(img, 100, 720, 1280);
                            photos2.add(0, pathImage);
                        }
                        Message message = new Message();
                        message.what = 2;
                        message.obj = photos2;
                        handler.sendMessage(message);
                    }
                }).start();
            } else if (requestCode == TAKE_PHOTO) {

                // Resolves the camera Uri to a file path through the DATA column, then compresses
                // it on a worker thread and posts it with what = 1.
                Uri uri = imageUri;
                final String pathImage;
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    //返回 没找到选择图片
                    if (null == cursor) {
                        return;
                    }
                    //光标移动至开头 获取图片路径
                    if (cursor.moveToFirst()) {
                        pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (!TextUtils.isEmpty(pathImage)) {
                            hud.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String img = qualityRatioCompressImg(pathImage, 100, 720, 1280);
                                    Message message = new Message();
                                    message.what = 1;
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

    /**
     * Reads the EXIF rotation, then decodes only the bounds to pick a sample size. The image is
     * decoded downsampled in RGB_565, rotated upright if needed, and passed to qualityCompressImg
     * for JPEG size reduction.
     */
    public String qualityRatioCompressImg(String imgPath, int maxSize, int viewWidth, int viewHeight) {
        int rotate = 0;
        try {
            ExifInterface old = new ExifInterface(imgPath);
            int orientation = old.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            old.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_UNDEFINED);
            // Only the 90, 180 and 270 orientations set a rotation; any other value, or an
            // IOException, leaves rotate at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        // The larger ratio is truncated. For example, 3000x4000 against 720x1280 gives max(4.17,
        // 3.125), truncated to 4. A 600x800 image gives 0, which the next check raises to 1.
        int inSampleSize = (int) Math.max(w * 1.0f / viewWidth, h * 1.0f / viewHeight);
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap1 = BitmapFactory.decodeFile(imgPath, options);
        String s;
        // Rotation produces a new bitmap, so the unrotated one is recycled before compression.
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
            bitmap1.recycle();
            s = qualityCompressImg(tempBitmap, imgPath, maxSize);
        } else {
            s = qualityCompressImg(bitmap1, imgPath, maxSize);
        }
        return s;
    }

    /**
     * Encodes as JPEG at quality 100, then while the size in whole KB exceeds maxSize it
     * multiplies quality by 0.9 and re-encodes. The integer division means 102400 bytes counts as
     * 100 KB and passes a limit of 100. Qualities run 100, 90, 81, 72 and so on, and the loop
     * stops once the factor falls below 1.
     */
    public String qualityCompressImg(Bitmap tempBitmap, String outPath, int maxSize) {
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            float option = 100;
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, (int) option, byteArrayOutputStream);
            while (byteArrayOutputStream.toByteArray().length / 1024 > maxSize) {
                byteArrayOutputStream.reset();
                option *= 0.9f;
                if (option < 1) {
                    break;
                } else {
                    tempBitmap.compress(Bitmap.CompressFormat.JPEG, (int) option, byteArrayOutputStream);
                }
                L.e("byteArrayOutputStream", byteArrayOutputStream.toByteArray().length + "");
            }
            try {
                // Output goes to the public Pictures directory under the current time in
                // milliseconds, with no extension. If an IOException occurs before outPath is
                // reassigned, the input path is returned instead.
                File file = new File(Environment.
                        getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "");
                if (!file.exists()) {
                    file.createNewFile();
                }
                L.e("path", "---file.getAbsolutePath()---" + file.getAbsolutePath());
                outPath = file.getAbsolutePath();
                FileOutputStream outputStream = new FileOutputStream(outPath);
                outputStream.write(byteArrayOutputStream.toByteArray());
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap is recycled here, so callers must not touch it afterwards. A null or
            // already recycled bitmap returns null without writing anything.
            tempBitmap.recycle();
            return outPath;
        } else {
            return null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Uses the same exit as the header's left button, but without the keyboard delay.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT > 21) {
            backCircularReveal();
        } else {
            finish();
            overridePendingTransition(R.anim.alpha_show, R.anim.top_bottom_anim);
        }
    }

    /**
     * Created as a field, so it is bound to the main thread's looper and handleMessage runs on the
     * UI thread. what = 2 carries a reversed list of gallery paths; any other value carries one
     * camera path.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hud.dismiss();
            if (msg.what == 2) {
                List<String> photos = new ArrayList<>();
                for (String img : (List<String>) msg.obj) {
                    photos.add(0, "file://" + img);
                    path.add(0, img);
                }
                adapter.addAll(0, photos);
            } else {
                String newPathImage = (String) msg.obj;
                path.add(0, newPathImage);
                adapter.add(0, "file://" + newPathImage);
            }
        }
    };
}
