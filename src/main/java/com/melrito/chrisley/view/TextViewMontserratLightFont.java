/*
 * A TextView created from layout XML through its two-argument constructor, which loads the
 * Montserrat Light typeface from the app's assets for every new instance.
 */
package com.melrito.chrisley.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the Montserrat Light font from assets.
 */
public class TextViewMontserratLightFont extends TextView {

    public TextViewMontserratLightFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf"));
    }
}
