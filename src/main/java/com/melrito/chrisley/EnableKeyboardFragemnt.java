/*
 * A setup screen that walks the user through turning on this keyboard, changing its look by the
 * step number from EnableMainActivity.determineSetupStepNumber(). onCreateView binds the views and
 * wires the clicks, then onStart and onResume apply the same step check again, so the screen
 * updates when the user comes back from system settings. onResume also sets currentPager, which
 * decides what the main button does in onClick. The bottom links open the store page, the
 * Apptentive message center, the privacy policy or the terms. onResume and onPause pair the
 * Facebook app-event activate and deactivate calls.
 */
package com.melrito.chrisley;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apptentive.android.sdk.Apptentive;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.melrito.chrisley.view.TextViewMontserratLightFont;

public class EnableKeyboardFragemnt extends Fragment implements View.OnClickListener {
    private LinearLayout options_layout, ll_bottom_layout;
    private Context mContext;
    public static final String MyPREFERENCES = "CurrentPagePref";
    ImageView pager, header_logo;
    TextViewMontserratLightFont terms, policy, rateus, feedback;
    ImageView circle_image_new;
    View layoutView;
    /**
     * Selects the pager button's action in onClick: 0 opens input-method settings, 1 opens the
     * keyboard picker. Only onResume changes it, to 1 or 2; at 2 no branch matches, and the button
     * is hidden anyway.
     */
    private int currentPager = 0;
    SharedPreferences sharedpreferences;
    FrameLayout frame_container;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the logger on the next line is created from it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.newLogger(getActivity()).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        layoutView = inflater.inflate(R.layout.activity_enable_keyboard, container, false);
        // Must run before setListeners and the step switch, since both use view fields that stay
        // null until they are bound here.
        initializeElements();
        setListeners();

        // Setup step 1: keyboard enabled, not yet selected; step 2: keyboard selected
        switch (EnableMainActivity.determineSetupStepNumber()) {
            // Any other step number matches no case, so the enable image set in initializeElements
            // and the layout's default pager image remain.
            case 1:
                pager.setImageResource(R.drawable.select_button);
                break;
            case 2:
                displayOptions();
                break;
        }
        return layoutView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike onCreateView, step 1 here also swaps the circle image from the enable picture to
        // the select picture.
        switch (EnableMainActivity.determineSetupStepNumber()) {
            case 1:
                circle_image_new.setImageResource(R.drawable.select_image);
                pager.setImageResource(R.drawable.select_button);

                break;
            case 2:
                displayOptions();
                break;
        }
    }


    /**
     * Shows the finished state: the pager is removed, the bottom links become INVISIBLE so they
     * still take up space, and the circle is dimmed to 20% opacity behind the options.
     */
    public void displayOptions() {
        pager.setVisibility(View.GONE);
        ll_bottom_layout.setVisibility(View.INVISIBLE);
        options_layout.setVisibility(View.VISIBLE);
        circle_image_new.setImageResource(R.drawable.emoji_circle);
        circle_image_new.setAlpha(0.2f);
        header_logo.setVisibility(View.VISIBLE);
        frame_container.setVisibility(View.VISIBLE);

    }


    private void setListeners() {
        pager.setOnClickListener(this);
        rateus.setOnClickListener(this);
        policy.setOnClickListener(this);
        feedback.setOnClickListener(this);
        terms.setOnClickListener(this);
    }

    private void initializeElements() {
        // Kept as the Activity; onClick casts it back to Activity for the message center.
        mContext = getActivity();
        terms = (TextViewMontserratLightFont) layoutView.findViewById(R.id.terms);
        policy = (TextViewMontserratLightFont) layoutView.findViewById(R.id.policy);
        rateus = (TextViewMontserratLightFont) layoutView.findViewById(R.id.rateus);
        feedback = (TextViewMontserratLightFont) layoutView.findViewById(R.id.feedback);
        pager = (ImageView) layoutView.findViewById(R.id.pager);
        options_layout = (LinearLayout) layoutView.findViewById(R.id.options_layout);
        ll_bottom_layout = (LinearLayout) layoutView.findViewById(R.id.ll_bottom_layout);
        circle_image_new = (ImageView) layoutView.findViewById(R.id.circle_image);
        // Starting picture for the enable step; onStart or displayOptions replace it for later
        // steps.
        circle_image_new.setImageResource(R.drawable.enable_image);
        frame_container = (FrameLayout) layoutView.findViewById(R.id.frame_container);
        header_logo = (ImageView) layoutView.findViewById(R.id.header_logo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rateus:
                // Tries the market: scheme first, and the catch falls back to the web store page
                // when no app handles that scheme.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                break;
            case R.id.feedback:
                Apptentive.showMessageCenter((Activity) mContext);
                break;
            case R.id.policy:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy)));
                startActivity(browserIntent);
                break;
            case R.id.terms:
                Intent terms_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.terms_of_use)));
                startActivity(terms_intent);
                break;

            case R.id.pager:
                if (currentPager == 0) {
                    Intent changeLanguageIntent = new Intent();
                    // Opens the system screen where keyboards are switched on.
                    changeLanguageIntent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    changeLanguageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(changeLanguageIntent);

                } else if (currentPager == 1) {
                    InputMethodManager imeManager;
                    imeManager = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Shows the system chooser for switching the active keyboard.
                    imeManager.showInputMethodPicker();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        switch (EnableMainActivity.determineSetupStepNumber()) {
            case 1:
                pager.setImageResource(R.drawable.select_button);
                currentPager = 1;
                break;
            case 2:
                currentPager = 2;
                displayOptions();
                break;
        }
        // Paired with deactivateApp in onPause, so each resume and pause is reported once.
        AppEventsLogger.activateApp(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(getActivity());
    }
}
