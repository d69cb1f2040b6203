/*
 * A grid adapter that shows one cell per EmojiTones entry, choosing the layout and image loader by
 * the entry's category (nav_1, nav_2, nav_3 or nav_5 strings). The constructor builds mobileValues
 * from each tone's parent, so both lists share indexes. getView loads the picture from the app's
 * private file when a local path exists and from the URL otherwise. It then routes taps to
 * ServiceEmojiKeyboard, starts a fly-in animation of random length, and tags the cell with its
 * local path for reuse. The toneSelector flag turns taps off.
 */
package com.melrito.generic_emojikeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Adapter view for the Gif view provided by ActivityMain
 */
public class AdapterEmoji extends BaseAdapter {

    private Context self;
    /**
     * The parent EmojiStore of each tone, at the same index as in mobileTones; getCount and
     * getItem read this list.
     */
    private final ArrayList<EmojiStore> mobileValues;
    private final ArrayList<EmojiTones> mobileTones;
    private final float scale;
    /**
     * The image view of the cell built by the latest getView call; the click listener and
     * animation are attached to it right after it is set.
     */
    private ImageView imageView;

    private static String TAG="Adapter Emoji";
    private static int TONE_IMAGE_DIMS = 30;
    private static int TONE_POPUP_MARGIN = 20;
    private static int TONE_OVERLAY_PADDING = 10;
    private static int TONE_TAB_PADDING = 20;

    /**
     * While true, a tap on a cell sends nothing.
     */
    protected boolean toneSelector;

    public AdapterEmoji(Context context, ArrayList<EmojiTones> i_mobileTones) {

//Regular Constructor
        Log.i("AdapterEmoji", "Init");
        this.self = context;

        this.mobileTones = i_mobileTones;
        this.mobileValues = new ArrayList<EmojiStore>();
        // Adds one parent per tone, so the two lists always have the same size.
        for (EmojiTones elem : i_mobileTones) {
            mobileValues.add(elem.getParent());
        }

        Log.e("Mobile tons",""+mobileTones.size());
        scale = context.getResources().getDisplayMetrics().density;
        toneSelector = false;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View gridView = null;
        // May be null; it also serves as the cell's reuse tag.
        final String localPath = mobileTones.get(position).getParent().getLocalPath();
        Log.i(TAG,"URL: "+mobileTones.get(position).getParent().getUrlPath());
        Log.i(TAG,"Local: "+mobileTones.get(position).getParent().getLocalPath());
        Log.i(TAG,"Text: "+mobileTones.get(position).getText());
        LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tags are compared with ==, so a recycled view is kept only when its tag is the same
        // String object as this item's path; otherwise a new cell is inflated.
        if (convertView != null && convertView.getTag() == localPath){
            gridView = convertView;
        } else {
                Log.i(TAG,"Path: "+localPath);
                if (mobileValues.get(position).getCategory().equals(self.getResources().getString(R.string.nav_1))) {
                    gridView = inflater.inflate(R.layout.grid_object_small, parent, false);
                    imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
                    if(mobileTones.get(position).getParent().getLocalPath()!= null) {
                        if(localPath!=null) {
                            File imgFile = self.getFileStreamPath(localPath);
                            // A tone with children has other tone variants, so a plus badge is
                            // drawn over the emoji.
                            if (mobileTones.get(position).getChildren().size() > 0) {
                                // Overlay a "tone available" marker on the emoji
                                Resources r = self.getResources();
                                Drawable[] layers = new Drawable[2];
                                // getFileStreamPath resolves the path inside the app's private
                                // files directory.
                                Drawable d = new BitmapDrawable(r, BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                                layers[0] = d;
                                layers[1] = r.getDrawable(R.drawable.icon_tone_plus);
                                LayerDrawable layerDrawable = new LayerDrawable(layers);
                                // Insets in pixels of the emoji's intrinsic size, put the badge in
                                // the top-right corner; for a 70x70 emoji: left 70*5/7=50, top
                                // 70/8=8, right 8, bottom 50, leaving a 12x12 badge area. The top
                                // inset is derived from the width.
                                layerDrawable.setLayerInset(1, layerDrawable.getDrawable(0).getIntrinsicWidth() * 5 / 7, layerDrawable.getDrawable(0).getIntrinsicWidth() / 8, layerDrawable.getDrawable(0).getIntrinsicWidth() / 8, layerDrawable.getDrawable(0).getIntrinsicHeight() * 5 / 7);
                                imageView.setImageDrawable(layerDrawable);
                            } else {
                                Picasso.with(self).load(imgFile).into(imageView);
                            }
                        }
                    } else{
                        // With no local copy, the image is loaded from its URL.
                        Picasso.with(self).load(mobileTones.get(position).getParent().getUrlPath()).into(imageView);
                    }

                } else if(mobileValues.get(position).getCategory().equals(self.getResources().getString(R.string.nav_2))) {
                    // Large cells decode the local file directly with BitmapFactory instead of
                    // going through Picasso.
                    gridView = inflater.inflate(R.layout.grid_object_large, parent, false);
                   imageView =(ImageView) gridView.findViewById(R.id.grid_item_image);
                    if(mobileTones.get(position).getParent().getLocalPath() != null) {
                        File imgFile = self.getFileStreamPath(localPath);
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        imageView.setImageBitmap(myBitmap);

                    }
                    else
                        Picasso.with(self).load(mobileTones.get(position).getParent().getUrlPath()).into(imageView);
                } else {
                    if (mobileValues.get(position).getCategory().equals(self.getResources().getString(R.string.nav_3))) {
                        gridView = inflater.inflate(R.layout.grid_object_gifs, parent, false);
                        imageView =(ImageView) gridView.findViewById(R.id.grid_item_image);
                        if(mobileTones.get(position).getParent().getLocalPath() != null) {
                            Log.i(TAG,"file://" + self.getFilesDir().getAbsolutePath() + "/"+localPath);
                            Glide.with(self).load("file://" + self.getFilesDir().getAbsolutePath() + "/"+localPath).into(imageView);
                        }
                        else
                            Glide.with(self).load(mobileTones.get(position).getParent().getUrlPath()).into(imageView);
                    } else {
                        if (mobileValues.get(position).getCategory().equals(self.getResources().getString(R.string.nav_5))) {
                            // nav_5 cells load the local file or the URL with Picasso, like small
                            // cells without a badge.
                            gridView = inflater.inflate(R.layout.grid_object_promojis, parent, false);
                            imageView =(ImageView) gridView.findViewById(R.id.grid_item_image);
                            if(mobileTones.get(position).getParent().getLocalPath() != null) {
                                File f =  self.getFileStreamPath(localPath);

                                Log.i(TAG, "file://" + self.getFilesDir().getAbsolutePath() + "/" + localPath);


                                Picasso.with(self).load(f).into(imageView);
                            }
                            else
                                Picasso.with(self).load(mobileTones.get(position).getParent().getUrlPath()).into(imageView);
                        }
                    }
                }
                // nav_1 and nav_2 items go to addImageBitmap(tone, false) while
                // ServiceEmojiKeyboard.is_visible is true; every other case sends the parent image
                // with the tone's text.
                imageView.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     if (!AdapterEmoji.this.toneSelector) {
                                                         if (mobileValues.get(position).getCategory().equals(self.getResources().getString(R.string.nav_1)) || mobileValues.get(position).getCategory().equals(self.getResources().getString(R.string.nav_2))) {
                                                             if (ServiceEmojiKeyboard.is_visible) {
                                                                 ServiceEmojiKeyboard.addImageBitmap(mobileTones.get(position), false);
                                                             } else
                                                                 ServiceEmojiKeyboard.sendImage(mobileTones.get(position).getParent(),mobileTones.get(position).getText());
                                                         } else
                                                             ServiceEmojiKeyboard.sendImage(mobileTones.get(position).getParent(),mobileTones.get(position).getText());
                                                     }
                                                 }

                                             }
                );
                Animation anim1 = AnimationUtils.loadAnimation(self.getApplicationContext(), R.anim.fly_in_from_center);
                // getRandom(300) returns 1 to 300, so each cell flies in over 601 to 900 ms.
                anim1.setDuration(getRandom(300) + 600);

                imageView.setAnimation(anim1);
                imageView.bringToFront();
                anim1.start();

                // Records the path that the reuse check compares against on later calls.
                gridView.setTag(localPath);
            }

        return gridView;
    }

    /**
     * Returns a value from 1 to max inclusive, using a new Random on each call.
     */
    private int getRandom(int max) {
        Random rand = new Random();
        return rand.nextInt(max) + 1;
    }

    @Override
    public int getCount() {
        Log.i("AdapterEmoji", "Count");
        Log.i("AdapterEmoji", "Count: " + mobileValues.size());

        return mobileValues.size();
    }

    @Override
    public Object getItem(int position) {
        Log.i("AdapterEmoji", "GetItem");
        Log.i("AdapterEmoji", "GetItem: " + position);
        return mobileValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        Log.i("AdapterEmoji", "GetId");
        Log.i("AdapterEmoji", "GetId: " + position);
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

}
