/*
 * Runnable example rather than a check. It starts a local analytics HTTP server that prints each
 * record it gets. Then it builds the setup activity and prints its step and visible view tree.
 * Finally it creates the keyboard service and prints its grid items and video URIs. Records are
 * sent while the service is created, so the server must be up before then, and a fixed sleep lets
 * them arrive before it stops.
 */
package com.melrito.chrisley;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrito.generic_emojikeyboard.EmojiStore;
import com.melrito.generic_emojikeyboard.ServiceEmojiKeyboard;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import analytics.AnalyticsServer;

/**
 * The README's start: Robolectric, as the host, launches the setup app and the keyboard, while the
 * analytics stand-in prints the records it receives. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        HttpServer server = AnalyticsServer.start(AnalyticsServer.PORT, record -> System.out.println("analytics server got: " + record));
        EnableMainActivity activity = Robolectric.buildActivity(EnableMainActivity.class).setup().get();
        System.out.println("setup step: " + EnableMainActivity.determineSetupStepNumber());
        // getRootView climbs to the window's root, so the whole screen is printed, not only the
        // circle image.
        print(activity.findViewById(R.id.circle_image).getRootView(), "");

        // Creating the service runs onCreate, which triggers the analytics records.
        ServiceEmojiKeyboard keyboard = Robolectric.setupService(ServiceEmojiKeyboard.class);
        View view = keyboard.onCreateInputView();
        GridView grid = view.findViewById(R.id.grid_emojis);
        for (int i = 0; i < grid.getCount(); i++) {
            EmojiStore item = (EmojiStore) grid.getAdapter().getItem(i);
            System.out.println("emoji grid: " + item.getCategory() + " " + item.getUrlPath());
        }
        RecyclerView videos = view.findViewById(R.id.list_videos);
        for (int i = 0; i < videos.getAdapter().getItemCount(); i++) {
            // No layout pass runs, so each position gets a fresh holder bound by hand.
            RecyclerView.ViewHolder holder = videos.getAdapter().createViewHolder(videos, 0);
            videos.getAdapter().bindViewHolder(holder, i);
            System.out.println("video list: " + shadowOf((android.widget.VideoView)
                    holder.itemView.findViewById(R.id.grid_item_video)).getVideoURIString());
        }
        // There is no acknowledgement to wait on, so records still in flight after two seconds are
        // lost when the server stops.
        Thread.sleep(2000);
        server.stop(0);
    }

    /** Prints the shown views: their ids, texts and images. */
    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Only positive ids with 0x7f as their top byte are looked up. getResourceEntryName throws
        // for an id that has no resource name.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // A drawable not created from a resource reports 0 and prints as a question mark.
            line += " image " + (image > 0 ? view.getResources().getResourceEntryName(image) : "?");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth-first, adding two spaces of indent per level.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
