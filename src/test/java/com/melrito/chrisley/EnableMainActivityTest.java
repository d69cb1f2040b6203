/*
 * Robolectric tests of the setup flow. setStep fakes the enabled input method list and the
 * default-input-method setting. The tests check determineSetupStepNumber and what the setup
 * fragment shows and launches at each step. Since the rule reads a context stored by onCreate, an
 * activity is always built before the rule is queried. Tests of the screen set the step before
 * building, because the fragment reads it at creation. One test changes the step between creation
 * and a stop-resume cycle to cover returning from settings.
 */
package com.melrito.chrisley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.melrito.generic_emojikeyboard.ServiceEmojiKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EnableMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This must equal ComponentName.flattenToShortString of the service. The class lies outside
     * the app package, so its full name stays after the slash.
     */
    private final String keyboardId = "com.melrito.chrisley/com.melrito.generic_emojikeyboard.ServiceEmojiKeyboard";

    /** Step 0: not enabled; step 1: enabled, another keyboard current; step 2: current. */
    private void setStep(int step) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The InputMethodInfo built from the package and the service class name has an id equal to
        // keyboardId, which the rule matches on.
        shadowOf(imm).setEnabledInputMethodInfoList(step == 0 ? Collections.<InputMethodInfo>emptyList()
                : Collections.singletonList(new InputMethodInfo("com.melrito.chrisley",
                ServiceEmojiKeyboard.class.getName(), "Emoji Keyboard", null)));
        // Any other id works for steps 0 and 1, so step 1 means enabled but not the default.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                step == 2 ? keyboardId : "com.other/.Keyboard");
    }

    private static int imageOf(View view) {
        // This is the resource id Robolectric recorded when the drawable was inflated, so an image
        // can be compared with an R.drawable value.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stepRuleFollowsEnabledAndCurrentKeyboard() {
        // Built only to run onCreate, which sets the static context the rule needs.
        Robolectric.buildActivity(EnableMainActivity.class).setup();
        for (int step = 0; step <= 2; step++) {
            setStep(step);
            assertEquals(step, EnableMainActivity.determineSetupStepNumber());
        }
        // After the loop the default setting still names this keyboard from step 2. Only another
        // app's keyboard is enabled now, so being default without being enabled must still give 0.
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(
                        new InputMethodInfo("com.other", "com.other.Keyboard", "Other", null)));
        assertEquals("another app's keyboard", 0, EnableMainActivity.determineSetupStepNumber());
    }

    @Test
    public void stepZeroShowsEnableAndPagerOpensInputMethodSettings() {
        // Set before building, so the fragment sees step 0 on creation.
        setStep(0);
        EnableMainActivity activity = Robolectric.buildActivity(EnableMainActivity.class).setup().get();
        assertEquals(R.drawable.enable_image, imageOf(activity.findViewById(R.id.circle_image)));
        assertEquals(View.GONE, activity.findViewById(R.id.options_layout).getVisibility());
        activity.findViewById(R.id.pager).performClick();
        // At step 0 the pager button opens the system input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void returningEnabledShowsSelectStepAndPagerOpensPicker() {
        setStep(0);
        ActivityController<EnableMainActivity> controller = Robolectric.buildActivity(EnableMainActivity.class).setup();
        setStep(1);
        // The step changed while the screen was up, so this stop-restart-resume cycle checks that
        // the fragment reads the step again on resume and switches to the select images.
        controller.pause().stop().restart().start().resume();
        EnableMainActivity activity = controller.get();
        assertEquals(R.drawable.select_image, imageOf(activity.findViewById(R.id.circle_image)));
        assertEquals(R.drawable.select_button, imageOf(activity.findViewById(R.id.pager)));
        activity.findViewById(R.id.pager).performClick();
        // At step 1 the click starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void stepTwoShowsOptionsAndFacebookIsInitialised() {
        setStep(2);
        EnableMainActivity activity = Robolectric.buildActivity(EnableMainActivity.class).setup().get();
        // At step 2 the step widgets are hidden, the options and header are shown, and the circle
        // turns into a faded emoji image at alpha 0.2.
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.options_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_logo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        ImageView circle = activity.findViewById(R.id.circle_image);
        assertEquals(R.drawable.emoji_circle, imageOf(circle));
        assertEquals(0.2f, circle.getAlpha(), 0.001f);
        // Reaching step 2 must have initialised the Facebook SDK.
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    public void rateUsOpensStoreAndFallsBackToWebPage() {
        setStep(2);
        EnableMainActivity activity = Robolectric.buildActivity(EnableMainActivity.class).setup().get();
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. So the choice of store or web page depends on what is
        // registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.melrito.chrisley");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        activity.findViewById(R.id.rateus).performClick();
        // Only the web intent resolves at first, so the first click falls back to the web page.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        Uri market = Uri.parse("market://details?id=com.melrito.chrisley");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        activity.findViewById(R.id.rateus).performClick();
        // Once the market intent resolves too, the same button opens the store page.
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackPolicyAndTermsOpenTheirPages() {
        setStep(2);
        EnableMainActivity activity = Robolectric.buildActivity(EnableMainActivity.class).setup().get();
        activity.findViewById(R.id.feedback).performClick();
        // Feedback leaves exactly one log line under that tag.
        assertEquals(1, ShadowLog.getLogsForTag("Apptentive").size());
        activity.findViewById(R.id.policy).performClick();
        // The policy and terms buttons open the URLs held in the privacy_policy and terms_of_use
        // strings.
        assertEquals(context.getString(R.string.privacy_policy), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.terms).performClick();
        assertEquals(context.getString(R.string.terms_of_use), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
