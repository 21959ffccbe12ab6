/*
 * A BaseAdapter that turns each URL in its list into one full-width image row, and can optionally
 * put a play button over the row. getView starts a Glide request. The request's URL model picks a
 * size variant from the target width. When the bitmap arrives, the row is rescaled to the screen
 * width, the bitmap is stored in BigImgMap under its URL and the listener is told. refresh must
 * run before the list first draws, because getView and its click handlers read type, which stays
 * null until then. The type value "1" switches every row into video mode.
 */
package com.belbenor.aishang.mDynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.old.network.BigImgMap;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;

import java.util.ArrayList;

public class LinearLayoutAdapter extends BaseAdapter{
    private ArrayList<String> data;
    private Context context;
    private OnLoadFinishListener listener;
    private String type;
    private String videoPath;
    public LinearLayoutAdapter(ArrayList<String> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data != null?data.size():0;
    }

    @Override
    public String getItem(int position) {
        return data != null? data.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never used, so no Glide target or
        // click listener carries over from another position.
        View root =LayoutInflater.from(context).inflate(R.layout.item_circle_detail, null);
        final ImageView view = (ImageView)root.findViewById(R.id.imageViewItem);
        view.setTag(data.get(position));
        ImageView itemVideoPlayer = (ImageView) root.findViewById(R.id.itemVideoPlayer);
        // When type is "1", every row shows the play overlay and sends the single shared
        // videoPath, whichever row was tapped.
        if (type.equals("1")){
            itemVideoPlayer.setVisibility(View.VISIBLE);
            itemVideoPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemVideoPlay(videoPath);
                    }
                }
            });
        }else{
            itemVideoPlayer.setVisibility(View.GONE);
        }
        // Video items use the plain URL; images get a size suffix matching the target width
        Glide.with(context).using(new MutImgUrlLoader(context)).load(new MutImgDataModel() {
            @Override
            public String buildUrl(int width,int height) {
                // The thresholds are checked from the largest down. For example, width 1200 fails
                // the 1440 test and passes the 1080 test, so an image gets "-img1080". Width 300
                // passes none of them and also falls back to "-img1080".
                return width>=1440?(type.equals("1")?getItem(position):getItem(position)+"-img1440"):width>=1080?(type.equals("1")?getItem(position):getItem(position)+"-img1080"):width>=720?(type.equals("1")?getItem(position):getItem(position)+"-img720"):width>=480?(type.equals("1")?getItem(position):getItem(position)+"-img480"):(type.equals("1")?getItem(position):getItem(position)+"-img1080");
            }
        }).asBitmap().animate(R.anim.alpha_show).thumbnail(0.1f).override(DeviceUtil.getWidth(context), DeviceUtil.getHeight(context)).error(R.drawable.ic_default_img).diskCacheStrategy(DiskCacheStrategy.NONE).into(new BitmapImageViewTarget(view){
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure the row keeps full screen width with a fixed 200dp height, so the
                // error drawable still takes up visible space. It also gets the same 10dp bottom
                // margin as a loaded row.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = DeviceUtil.getWidth(context);
                params.height = DeviceUtil.dp2px(context, 200);
                params.setMargins(0,0,0, DeviceUtil.dp2px(context, 10));
                view.setLayoutParams(params);
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            protected void setResource(Bitmap resource) {
                int widthTest = resource.getWidth();
                int heightTest = resource.getHeight();
                // The row height follows the bitmap's aspect ratio at screen width. For example, a
                // 1080px screen and a 540x300 bitmap give a scale of 2.0 and a height of 600px.
                float scalew = ((float) DeviceUtil.getWidth(context)) / widthTest;
                int height = (int) (heightTest*scalew);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = DeviceUtil.getWidth(context);
                params.height = height;
                params.setMargins(0,0,0, DeviceUtil.dp2px(context, 10));
                view.setLayoutParams(params);
                super.setResource(resource);
                // The decoded bitmap is stored under its base URL, not under the suffixed URL that
                // was actually requested.
                BigImgMap.addImg(getItem(position),resource);
                if (listener != null){
                    // loadFinished fires once for each image that loads, and never for a failed
                    // one.
                    listener.loadFinished();
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // A tap on the image in video mode plays the video, like the overlay.
                    // Otherwise the tap reports the image view, its URL and its position.
                    if (type.equals("1")){
                        listener.onItemVideoPlay(videoPath);
                    }else{
                        listener.onClick(view,getItem(position),position);
                    }
                }
            }
        });
        L.e("out", data.get(position));
        return root;
    }
    /**
     * The existing list object is emptied and refilled rather than replaced, so this.data must not
     * be null. type and videoPath apply to every row drawn after this call.
     */
    public void refresh(ArrayList<String> data,String type,String videoPath){
        this.type = type;
        this.videoPath = videoPath;
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    public void setListener(OnLoadFinishListener listener) {
        this.listener = listener;
    }
    /**
     * Callbacks for image loads, image taps and video playback. All of them are optional, because
     * each call site checks for null first.
     */
    public interface OnLoadFinishListener{
        void loadFinished();
        void onClick(View view, String url, int position);
        void onItemVideoPlay(String videoPath);
    }
}
