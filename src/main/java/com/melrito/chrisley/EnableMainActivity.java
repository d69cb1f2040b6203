/*
 * Launcher activity of the setup flow. onCreate saves the application context in a static field
 * and adds the setup fragment only on a first creation. determineSetupStepNumber depends on that
 * field, so it works only after some onCreate has run. It builds this app's keyboard id and looks
 * for it among the enabled input methods. When it finds it, it compares the id with the secure
 * default-input-method setting.
 */
package com.melrito.chrisley;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.melrito.generic_emojikeyboard.ServiceEmojiKeyboard;

/**
 * Launcher activity of the setup app: shows EnableKeyboardFragemnt, which asks this activity which
 * setup step the user is at.
 */
public class EnableMainActivity extends FragmentActivity {
    private static Context self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept rather than the activity, so the static field does not
        // hold a finished activity.
        self = getApplicationContext();
        // On a recreation the FragmentManager restores the fragment itself, so adding one here
        // again would stack a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new EnableKeyboardFragemnt()).commit();
        }
    }

    /**
     * 0: this app's keyboard is not enabled; 1: enabled but not the current keyboard; 2: current.
     */
    public static int determineSetupStepNumber() {
        // The short flattened name keeps the full class name because the service's package differs
        // from the app package. That matches the id form that InputMethodInfo.getId and the
        // setting use.
        String keyboard = new ComponentName(self, ServiceEmojiKeyboard.class).flattenToShortString();
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getId().equals(keyboard)) {
                String current = Settings.Secure.getString(self.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                // A null or different default setting gives 1, never 2.
                return keyboard.equals(current) ? 2 : 1;
            }
        }
        return 0;
    }
}
