/*
 * A RecyclerView adapter that plays one CustomVideo per EmojiTones entry, streamed from the
 * parent's URL. Each bind wires listeners for prepare, play and pause, completion, share and
 * sound, which keep the playback position, duration and sound state in the view holder. Videos
 * start muted and paused on an early frame. CustomVideo reports swipes back to onSwipe, which
 * sends the video through ServiceEmojiKeyboard or passes its URL to the host's ShareTextInterface.
 */
package com.melrito.generic_emojikeyboard;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AdapterVideos extends RecyclerView.Adapter<AdapterVideos.VideoViewHolder> implements CustomVideo.SimpleGestureListener {

    private Context self;
    private final ArrayList<EmojiStore> mobileValues;
    private final ArrayList<EmojiTones> mobileTones;
    /**
     * Receives URLs to share. It is set by casting the constructor's first context, so that
     * context must implement ShareTextInterface or the constructor throws ClassCastException.
     */
    private ShareTextInterface mShareTextInterface;
    protected boolean toneSelector;
    /**
     * Captured when the adapter is attached; onSwipe uses it to look up the swiped holder.
     */
    private RecyclerView recyclerView;

    /**
     * ctx is cast to the share callback, while context is stored and used to build the
     * MediaController.
     */
    public AdapterVideos(Context ctx,Context context, ArrayList<EmojiTones> i_mobileTones) {

//Regular Constructor
        Log.i("AdapterEmoji", "Init");
        this.self = context;

        this.mobileTones = i_mobileTones;
        this.mobileValues = new ArrayList<EmojiStore>();
        for (EmojiTones elem : i_mobileTones) {
            mobileValues.add(elem.getParent());
        }

        mShareTextInterface= (ShareTextInterface) ctx;
        toneSelector = false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public AdapterVideos.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_object_videos, parent, false);
        return new AdapterVideos.VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterVideos.VideoViewHolder holder,final int position) {
        // A recycled holder plays its new item from the start, with the play button shown.
        holder.currentposition = 1;
        holder.playBtn.setAlpha(1f);

        // A fresh array for each bind, captured only by this bind's listeners. Only slot
        // [position] is filled, by onPrepared; the completion and sound listeners read that slot.
        final MediaPlayer[] mediaPlayer = new MediaPlayer[mobileValues.size()];
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.bringToFront();
        holder.overlay.bringToFront();


        MediaController mc = new MediaController(self);
        mc.setAnchorView(holder.videoView);
        mc.setMediaPlayer(holder.videoView);
        final Uri video = Uri.parse(mobileTones.get(position).getParent().getUrlPath());
        // Gives the CustomVideo its adapter position, which it passes back to onSwipe along with
        // the direction.
        holder.videoView.setData(position);
        holder.videoView.setListener(this);
        holder.videoView.setVideoURI(video);
        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer[position] = mp;
                holder.overlay.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playBtn.setVisibility(View.VISIBLE);
                // Stored so the play button's resume check can bound its seek.
                holder.duration = holder.videoView.getDuration();
                // Start and pause immediately so the first frame is shown
                holder.videoView.start();
                holder.videoView.pause();

                // Shows the frame at 100 ms as the preview.
                holder.videoView.seekTo(100);
                // Muted by default; the sound icon stays hidden until playback starts.
                mediaPlayer[position].setVolume(0,0);
                holder.iv_sounde_on_off.setImageResource(R.drawable.sounds_off);
                holder.iv_sounde_on_off.setVisibility(View.INVISIBLE);
                holder.sound_status = false;

            }
        });


        holder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.videoView.isPlaying()==false ) {
                    // Seeks only to a saved position strictly between 1 and the duration; for
                    // example, paused at 4000 ms of 10000 it resumes at 4000, while the starting
                    // value 1 plays from the current frame.
                    if (holder.currentposition > 1 && holder.currentposition < holder.duration)
                        holder.videoView.seekTo(holder.currentposition);
                    holder.iv_sounde_on_off.setVisibility(View.VISIBLE);
                    holder.videoView.start();
                    holder.playBtn.setAlpha(0f);
                } else {
                    // The position is saved before pausing so the next tap can resume from it.
                    holder.currentposition = holder.videoView.getCurrentPosition();
                    holder.videoView.pause();
                    holder.playBtn.setAlpha(1f);
                }
            }



        });

        holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Returns to the 100 ms preview frame, resets the position to 1, and mutes again,
                // matching the state after prepare.
                holder.videoView.seekTo(100);
                holder.currentposition = 1;
                holder.playBtn.setVisibility(View.VISIBLE);
                holder.playBtn.setAlpha(1f);
                mediaPlayer[position].setVolume(0,0);
                holder.sound_status = false;
                holder.iv_sounde_on_off.setImageResource(R.drawable.sounds_off);
                holder.iv_sounde_on_off.setVisibility(View.INVISIBLE);

            }
        });

        holder.iv_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the string form of the parsed video URI.
                if(mShareTextInterface!= null)
                    mShareTextInterface.onText(String.valueOf(video));
            }
        });

        holder.iv_sounde_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sound toggle works only during playback; taps while paused are ignored.
                if(holder.videoView.isPlaying()) {

                    if(holder.sound_status) {
                        holder.sound_status= false;
                        mediaPlayer[position].setVolume(0,0);
                        holder.iv_sounde_on_off.setImageResource(R.drawable.sounds_off);
                    }
                    else {
                        holder.sound_status= true;
                        mediaPlayer[position].setVolume(1,1);
                        holder.iv_sounde_on_off.setImageResource(R.drawable.sounds_on);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mobileValues.size();
    }

    @Override
    public void onSwipe(int direction,int position) {
        // The holder is null when that position has no bound view on screen, so the overlay is
        // hidden only when one is found.
        VideoViewHolder swiped = (VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (swiped != null)
            swiped.overlay.setVisibility(View.GONE);
        // Swipe up sends the video, swipe down shares its URL
        switch (direction) {

            // Only up and down are handled; other directions do nothing.
            case CustomVideo.SWIPE_UP :

                ServiceEmojiKeyboard.sendVideo(mobileTones.get(position).getParent(), mobileTones.get(position).getText());
                break;

            case CustomVideo.SWIPE_DOWN :
               if(mShareTextInterface!= null)
                mShareTextInterface.onText(mobileTones.get(position).getParent().getUrlPath());
                break;
        }
    }



    public class VideoViewHolder extends RecyclerView.ViewHolder{

        private final ProgressBar progressBar;
        private final CustomVideo videoView;
        private RelativeLayout overlay;
        private ImageButton playBtn;
        private ImageView iv_video_share,iv_sounde_on_off;
        /**
         * 1 means "no saved position" to the play button, and -1 means the duration is not known
         * until prepared.
         */
        private int currentposition=1,duration=-1;
        /**
         * Whether this cell's sound is on. Reset to false when prepared or finished.
         */
        private boolean sound_status=false;

        public VideoViewHolder(View itemView) {

            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            videoView  = (CustomVideo) itemView.findViewById(R.id.grid_item_video);
            overlay  = (RelativeLayout) itemView.findViewById(R.id.share_overlay);
            playBtn = (ImageButton) itemView.findViewById(R.id.playbtn);
            iv_video_share =(ImageView) itemView.findViewById(R.id.iv_video_share);
            iv_sounde_on_off =(ImageView) itemView.findViewById(R.id.iv_sounde_on_off);
        }
    }

    public interface ShareTextInterface{
       void onText(String videoURL);
    }

}
