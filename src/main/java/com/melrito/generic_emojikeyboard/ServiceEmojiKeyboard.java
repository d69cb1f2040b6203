/*
 * Input method service that parses a JSON catalog from assets. It shows non-video items in an
 * emoji grid and nav_4 items in a horizontal video list, then types or shares the chosen item into
 * the app being edited. onCreate stores the instance in a static field and builds the
 * PackageValidator. The adapters call the static addImageBitmap, sendImage and sendVideo, which
 * all reach the service through that field and act on whatever input connection is current.
 * onStartInputView and onFinishInputView keep is_visible in step with the shown view.
 */
package com.melrito.generic_emojikeyboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/**
 * The emoji keyboard: its view holds the emoji grid and the video list of the catalog in assets.
 * The adapters reach it through the static methods, which act on the editor being typed in.
 */
public class ServiceEmojiKeyboard extends InputMethodService implements AdapterVideos.ShareTextInterface {
    private static final String TAG = "ServiceEmojiKeyboard";
    /**
     * True while the keyboard view is shown.
     */
    public static boolean is_visible = false;
    /**
     * Set in every onCreate, so the most recently created service is the one the static methods
     * use.
     */
    private static ServiceEmojiKeyboard self;
    private PackageValidator validator;

    @Override
    public void onCreate() {
        super.onCreate();
        self = this;
        // The new instance is not kept; only its constructor's work matters. EventLogTest shows
        // that this work stores a vendor id in the app's preferences once.
        new EventLog(this);
        // EventLogTest shows the rule for return_valid(..., false). A package is refused if it is
        // this app, is in exclusions, or contains a contains entry, unless it is listed in valid.
        validator = new PackageValidator(stringList(R.array.exclusions), stringList(R.array.contains),
                stringList(R.array.valid), this);
    }

    private ArrayList<String> stringList(int id) {
        // Copied into an ArrayList because Arrays.asList gives a fixed-size view of the array.
        return new ArrayList<String>(Arrays.asList(getResources().getStringArray(id)));
    }

    @Override
    public View onCreateInputView() {
        View view = getLayoutInflater().inflate(R.layout.keyboard, null);
        ArrayList<EmojiTones> images = new ArrayList<EmojiTones>();
        ArrayList<EmojiTones> videos = new ArrayList<EmojiTones>();
        // The try-with-resources block closes the asset stream on success and on parse failure
        // alike.
        try (InputStream in = getAssets().open("catalog.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < items.length(); i++) {
                // Catalog order is kept within each list. With the test catalog, five items land
                // in the grid and two in the video list.
                EmojiTones item = readItem(items.getJSONObject(i));
                (item.getParent().getCategory().equals(getString(R.string.nav_4)) ? videos : images).add(item);
            }
        } catch (IOException | JSONException e) {
            // On failure, items parsed before the bad one stay in their lists, and the views are
            // still built from them.
            Log.e(TAG, "Can't Read: catalog", e);
        }
        ((GridView) view.findViewById(R.id.grid_emojis)).setAdapter(new AdapterEmoji(this, images));
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_videos);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The service is passed twice: once as the Context, and once as the ShareTextInterface
        // whose onText types a video's URL.
        list.setAdapter(new AdapterVideos(this, this, videos));
        return view;
    }

    /**
     * A catalog item keeps the name of its local copy only when that file is in the files dir.
     */
    private EmojiTones readItem(JSONObject item) throws JSONException {
        String local = item.optString("local", null);
        // getFileStreamPath resolves the name inside the files dir. A listed file that is not
        // there is dropped, so loading falls back to the URL.
        if (local != null && !getFileStreamPath(local).exists()) {
            local = null;
        }
        ArrayList<EmojiTones> tones = new ArrayList<EmojiTones>();
        JSONArray children = item.optJSONArray("tones");
        // A missing tones key leaves the list empty; nesting depth is limited only by the JSON.
        for (int i = 0; children != null && i < children.length(); i++) {
            tones.add(readItem(children.getJSONObject(i)));
        }
        // category, url and text are required. If one is missing, getString throws JSONException,
        // which ends the whole catalog loop in onCreateInputView.
        return new EmojiTones(new EmojiStore(item.getString("category"), local, item.getString("url")),
                item.getString("text"), tones);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        is_visible = true;
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        is_visible = false;
    }

    /**
     * Puts the emoji's text into the editor, carrying its image (the local copy, else the URL).
     */
    public static void addImageBitmap(final EmojiTones emoji, boolean tone) {
        String local = emoji.getParent().getLocalPath();
        String path = local != null ? "file://" + self.getFileStreamPath(local).getAbsolutePath()
                : emoji.getParent().getUrlPath();
        // The load is asynchronous, and this target overrides only onResourceReady, so nothing is
        // typed until a bitmap arrives.
        Glide.with(self).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                SpannableString text = new SpannableString(emoji.getText());
                // The span covers every character of the text, so the editor draws the bitmap in
                // their place. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
                // span.
                text.setSpan(new ImageSpan(self, bitmap), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This uses the connection current when the bitmap arrives, not when the tap
                // happened. A cursor position of 1 leaves the cursor after the inserted text.
                self.getCurrentInputConnection().commitText(text, 1);
            }
        });
    }

    public static void sendImage(EmojiStore store, String text) {
        send(store, text, "image/*");
    }

    public static void sendVideo(EmojiStore store, String text) {
        send(store, text, "video/*");
    }

    /**
     * Sends the item to the app being typed in when it may receive items, else types the text.
     */
    private static void send(EmojiStore store, String text, String type) {
        // This is the package of the app whose editor is focused, as set by the framework's
        // startInput.
        String target = self.getCurrentInputEditorInfo().packageName;
        if (self.validator.return_valid(target, false)) {
            // setPackage limits the share to that one app. EXTRA_STREAM carries the item's URL,
            // never the local copy. NEW_TASK is needed because a Service context has no task to
            // start an activity in.
            self.startActivity(new Intent(Intent.ACTION_SEND).setType(type).setPackage(target)
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(store.getUrlPath()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // A refused app, such as this app itself, gets the item's text typed instead.
            self.getCurrentInputConnection().commitText(text, 1);
        }
    }

    @Override
    public void onText(String videoURL) {
        // Called by AdapterVideos when a video is shared as text; its argument is typed as is.
        getCurrentInputConnection().commitText(videoURL, 1);
    }
}
