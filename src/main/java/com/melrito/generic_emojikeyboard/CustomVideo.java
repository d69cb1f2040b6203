package com.melrito.generic_emojikeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

/**
 * A VideoView that reports vertical flings to a SimpleGestureListener, along with the position
 * given to setData.
 */
public class CustomVideo extends VideoView implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private String text;
    private int position;
    private EmojiStore store;
    private GestureDetector mDetector;
    private SimpleGestureListener listener;
    private int swipe_Min_Distance = 50;
    private int swipe_Max_Distance = 350;
    private int swipe_Min_Velocity = 100;
    private Context ctx;
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;

    interface SimpleGestureListener {
        void onSwipe(int direction, int position);
    }

    private void init(Context context) {
        ctx = context;
        mDetector = new GestureDetector(context, this);
        // The view handles its own touches and passes every event to the gesture detector, which
        // is the only path into onFling.
        setOnTouchListener(this);
    }

    public void setData(int position){
        this.position = position;
    }

    public void setListener(SimpleGestureListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The false here does not stop the gesture, because onTouch always returns true, so later
        // events of the gesture still arrive.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float distanceX=Math.abs(e1.getX()-e2.getX());
        float distanceY=Math.abs(e1.getY()-e2.getY());
        boolean result=false;
        // A fling longer than swipe_Max_Distance (350) on either axis is dropped before any
        // velocity check.
        if(distanceX>swipe_Max_Distance ||distanceY >swipe_Max_Distance)
            return false;
        velocityX=Math.abs(velocityX);
        velocityY=Math.abs(velocityY);

        // A horizontal fling that qualifies wins: with dx 120 and dy 200, both fast, no callback
        // runs and false is returned.
        if(velocityX>swipe_Min_Velocity && distanceX>swipe_Min_Distance){
            // Horizontal swipes are not handled
            if (e1.getX() > e2.getX()){ // right to left
            }else { // left to right
            }

            result = false;
        } else {
            if(velocityY>swipe_Min_Velocity && distanceY>swipe_Min_Distance){
                // Screen Y grows downward, so a start below the end means an upward swipe.
                if (e1.getY() > e2.getY()) // down to up
                    listener.onSwipe(SWIPE_UP, position);
                else // top to bottom
                    listener.onSwipe(SWIPE_DOWN, position);
                result= true;
            }
        }
        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.v("touch", "touch");
        mDetector.onTouchEvent(event);
        // Consuming every event keeps VideoView's own touch handling from running.
        return true;
    }

    public CustomVideo(Context context) {
        super(context);
        init(context);
    }

    public CustomVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomVideo(Context context, AttributeSet attrs, int defStyle, int defStyle2){
        super(context, attrs, defStyle, defStyle2);
        init(context);
    }
}
