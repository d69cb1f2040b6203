/*
 * Builds an ACTION_SEND intent for any image type and lists the package of every activity that
 * resolves it, in the PackageManager's order. An app with several matching activities appears once
 * per activity.
 */
package com.melrito.generic_emojikeyboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * Finds the activities on the device that take a shared item.
 */
public class ActivityStackService {

    public static Intent getSampleIntent() {
        return new Intent(Intent.ACTION_SEND).setType("image/*");
    }

    public static ArrayList<ActivityStackStore> listValidActivities(PackageManager pm, Intent intent) {
        ArrayList<ActivityStackStore> activities = new ArrayList<ActivityStackStore>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            activities.add(new ActivityStackStore(info.activityInfo.packageName));
        }
        return activities;
    }
}
