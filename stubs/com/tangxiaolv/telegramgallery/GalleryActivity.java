/*
 * Stand-in for TelegramGallery (com.tangxiaolv.telegramgallery.GalleryActivity): a plain photo
 * picker. It lists the device's pictures (MediaStore, newest first) in a grid; a tap picks or
 * unpicks one (in single mode it returns at once), "完成" returns. The result intent carries the
 * picked file paths as the ArrayList<String> extra "PHOTOS".
 */
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends Activity {
    public static final String PHOTOS = "PHOTOS";
    private static final String CONFIG = "GALLERY_CONFIG";

    private GalleryConfig config;
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private TextView title;
    private BaseAdapter adapter;

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (GalleryConfig) getIntent().getSerializableExtra(CONFIG);
        if (config == null) {
            config = new GalleryConfig.Build().build();
        }
        loadPaths();

        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(0xff333333);
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(this);
        done.setText("完成");
        done.setTextColor(Color.WHITE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPicked();
            }
        });
        bar.addView(done);
        root.addView(bar);

        // The library groups photos into albums and has a preview, but this stub shows one flat
        // grid of all pictures.
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(paths.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateTitle();
    }

    private void loadPaths() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void toggle(String path) {
        if (config.singlePhoto) {
            picked.clear();
            picked.add(path);
            finishWithPicked();
            return;
        }
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() >= config.limitPickPhoto) {
            Toast.makeText(this, config.hintOfPick, Toast.LENGTH_SHORT).show();
        } else {
            picked.add(path);
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private void updateTitle() {
        title.setText("选择图片 " + picked.size() + "/" + config.limitPickPhoto);
    }

    private void finishWithPicked() {
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(PHOTOS, picked);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(GalleryActivity.this);
                int size = parent.getWidth() / 3;
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        size > 0 ? size : (int) (110 * getResources().getDisplayMetrics().density)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = paths.get(position);
            Glide.with(GalleryActivity.this).load(new File(path)).centerCrop().into(imageView);
            // picked photos are shown dimmed
            imageView.setAlpha(picked.contains(path) ? 0.4f : 1f);
            return imageView;
        }
    }
}
