/*
 * Immutable holder of one resolved activity's package name, made once per match by
 * ActivityStackService.listValidActivities.
 */
package com.melrito.generic_emojikeyboard;

/**
 * An activity that can receive shared items, by its application's package.
 */
public class ActivityStackStore {
    private final String applicationPackage;

    public ActivityStackStore(String applicationPackage) {
        this.applicationPackage = applicationPackage;
    }

    public String getApplicationPackage() {
        return applicationPackage;
    }
}
