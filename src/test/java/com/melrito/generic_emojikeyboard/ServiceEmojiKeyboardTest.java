/*
 * Robolectric tests of the keyboard service against a real EditText. startKeyboard copies one
 * catalog image into the files dir, creates the service, binds an input connection for a given
 * package and builds the input view. Grid cells come from the adapter's getView, and video cells
 * from createViewHolder plus bindViewHolder, because no layout pass runs. Images load on
 * background threads, so the tests sleep and idle the main looper until a drawable or text
 * appears. Shares are read as activities started from the service's shadow.
 */
package com.melrito.generic_emojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceEmojiKeyboardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceEmojiKeyboard service;
    private InputMethod inputMethod;
    private EditText editor;
    private View keyboard;

    @Before
    public void startKeyboard() throws Exception {
        // The emoji with tones has its local copy in the files dir.
        try (InputStream in = context.getAssets().open("catalog/smile.png");
             OutputStream out = context.openFileOutput("smile.png", Context.MODE_PRIVATE)) {
            // This must happen before onCreateInputView, because readItem checks whether the file
            // exists only while it parses the catalog.
            in.transferTo(out);
        }
        service = Robolectric.setupService(ServiceEmojiKeyboard.class);
        // The InputMethod interface lets the test start input the way the framework would.
        inputMethod = (InputMethod) service.onCreateInputMethodInterface();
        editor = new EditText(context);
        // Input starts before the view is built, so the validator sees com.chat.app as the target
        // app.
        startInput("com.chat.app");
        keyboard = service.onCreateInputView();
        service.onStartInputView(new EditorInfo(), false);
    }

    private void startInput(String packageName) {
        EditorInfo info = new EditorInfo();
        info.packageName = packageName;
        // Committed text lands in the editor through its own connection. The package travels in
        // the separate EditorInfo given to startInput.
        inputMethod.startInput(editor.onCreateInputConnection(new EditorInfo()), info);
    }

    /** Lets the image loaders' background threads finish and their results reach the main looper. */
    private static void waitFor(ImageView view) throws InterruptedException {
        // At most 100 rounds of a 20 ms sleep plus 250 ms of looper time. The loop never fails
        // itself; the caller's assertNotNull does.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private ImageView cell(int position) {
        GridView grid = keyboard.findViewById(R.id.grid_emojis);
        // A null convertView makes the adapter build a fresh cell on each call.
        return (ImageView) grid.getAdapter().getView(position, null, grid);
    }

    private RecyclerView.ViewHolder videoCell(int position) {
        RecyclerView list = keyboard.findViewById(R.id.list_videos);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The catalog has two nav_4 items.
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private Intent sent() {
        // This returns null when nothing was started, and each call consumes one started activity.
        return shadowOf(service).getNextStartedActivity();
    }

    @Test
    public void gridShowsEachItemWithTheLoaderOfItsCategory() throws Exception {
        // There are five grid items. Cell 0 has tones, so its drawable is layered with the
        // tone-plus icon as layer 1.
        assertEquals(5, ((GridView) keyboard.findViewById(R.id.grid_emojis)).getAdapter().getCount());
        ImageView withTones = cell(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LayerDrawable layers = (LayerDrawable) withTones.getDrawable();
        assertEquals(R.drawable.icon_tone_plus, shadowOf(layers.getDrawable(1)).getCreatedFromResId());

        // Position 0 is skipped. Cell 3 loads through Glide and the rest through Picasso. Cell 1
        // is 48 pixels wide and cells 2 to 4 are 96.
        String[] loaders = {null, "PicassoDrawable", "PicassoDrawable", "GlideBitmapDrawable", "PicassoDrawable"};
        int[] widths = {0, 48, 96, 96, 96};
        for (int position = 1; position < 5; position++) {
            ImageView cell = cell(position);
            assertEquals(widths[position], cell.getLayoutParams().width);
            waitFor(cell);
            Drawable drawable = cell.getDrawable();
            assertNotNull("item " + position, drawable);
            assertEquals(loaders[position], drawable.getClass().getSimpleName());
        }
    }

    @Test
    public void tappingAnEmojiTypesItOrSendsTheItem() throws Exception {
        cell(0).performClick();
        // The local copy loads asynchronously, so the loop waits up to 100 rounds for text to
        // reach the editor.
        for (int i = 0; i < 100 && editor.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The editor holds the item's text, carrying one ImageSpan with the loaded bitmap.
        assertEquals("\ud83d\ude00", editor.getText().toString());
        assertEquals(1, editor.getText().getSpans(0, editor.length(), ImageSpan.class).length);

        // Tapping cell 3 shares it to com.chat.app instead of typing it.
        cell(3).performClick();
        Intent gif = sent();
        assertEquals(Intent.ACTION_SEND, gif.getAction());
        assertEquals("com.chat.app", gif.getPackage());
        // The stream is the item's catalog URL, not a files-dir path.
        assertEquals("file:///android_asset/catalog/party.gif", gif.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // With the view hidden and is_visible false, tapping still shares an image.
        service.onFinishInputView(false);
        cell(1).performClick();
        assertEquals("image/*", sent().getType());
    }

    @Test
    public void appThatMayNotReceiveItemsGetsTheText() {
        // Restarting input for this app's own package makes the validator refuse it, so no share
        // starts and the item's text is typed.
        startInput(context.getPackageName());
        cell(4).performClick();
        assertNull(sent());
        assertEquals("Promoji", editor.getText().toString());
    }

    @Test
    public void videoCellPlaysPausesTogglesSoundAndShares() {
        RecyclerView.ViewHolder holder = videoCell(0);
        View cell = holder.itemView;
        CustomVideo video = cell.findViewById(R.id.grid_item_video);
        ShadowVideoView player = shadowOf(video);
        // Video cell 0 plays a raw resource of this app.
        assertEquals("android.resource://com.melrito.chrisley/raw/video_one", player.getVideoURIString());
        player.setDuration(5000);
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Once prepared, the overlay and progress bar are gone, and the video waits paused at
        // position 100.
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(View.GONE, cell.findViewById(R.id.share_overlay).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.progressbar).getVisibility());
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(100, video.getCurrentPosition());

        ImageView sound = cell.findViewById(R.id.iv_sounde_on_off);
        sound.performClick();
        // While paused, the sound toggle is ignored and keeps the sounds_off image.
        assertEquals("no sound toggle while paused", R.drawable.sounds_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        View play = cell.findViewById(R.id.playbtn);
        // Play starts the video, fades the play button to alpha 0, shows the sound button, and
        // makes the sound toggle work.
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals("play button hidden while playing", 0f, play.getAlpha(), 0f);
        assertEquals(View.VISIBLE, sound.getVisibility());
        sound.performClick();
        assertEquals(R.drawable.sounds_on, shadowOf(sound.getDrawable()).getCreatedFromResId());

        video.seekTo(2500);
        // Pausing at 2500 remembers that position. The seek to 0 that follows is undone when play
        // resumes at 2500.
        play.performClick();
        assertFalse(video.isPlaying());
        video.seekTo(0);
        play.performClick();
        assertEquals("resumes where it stopped", 2500, video.getCurrentPosition());

        // The share button types the video's URI through onText.
        cell.findViewById(R.id.iv_video_share).performClick();
        assertEquals("android.resource://com.melrito.chrisley/raw/video_one", editor.getText().toString());

        ((RecyclerView) keyboard.findViewById(R.id.list_videos)).getAdapter().bindViewHolder(holder, 1);
        // After the holder is rebound to position 1, the play button is visible again. The saved
        // position is cleared, so play starts from 100 instead of 2500.
        assertEquals("recycled cell shows its play button", 1f, play.getAlpha(), 0f);
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        play.performClick();
        assertEquals("recycled cell plays from the start", 100, video.getCurrentPosition());
    }

    @Test
    public void swipingUpSendsTheVideoAndDownTypesItsUrl() {
        CustomVideo video = videoCell(1).itemView.findViewById(R.id.grid_item_video);
        MotionEvent low = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0);
        MotionEvent high = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 150, 0);
        assertTrue(video.onFling(low, high, 0, -800));
        Intent sent = sent();
        assertEquals("video/*", sent.getType());
        assertEquals("com.chat.app", sent.getPackage());

        // The reverse swipe, with velocity 800, types the second video's URI into the editor.
        assertTrue(video.onFling(high, low, 0, 800));
        assertEquals("android.resource://com.melrito.chrisley/raw/video_two", editor.getText().toString());
    }
}
