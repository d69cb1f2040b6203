package com.melrito.generic_emojikeyboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Decides which packages an item may be shared to, using the valid, contains and exclusions lists
 * supplied by the caller.
 */
public class PackageValidator {
    private PackageManager pm;
    private String packageName;
    private ArrayList<String> valid;
    private ArrayList<String> contains;
    private ArrayList<String> exclusions;
    private ArrayList<String> packages;
    private static String TAG = "PackageValidator";

    // Sets the attributes from the application, adds this application's package to the exclusions and records the sharing targets once.
    PackageValidator(ArrayList<String> exclusions, ArrayList<String> contains, ArrayList<String> valid, Context context){
        Verifier verify =  new Verifier(context);

        this.exclusions = exclusions;
        this.contains = contains;
        this.valid = valid;
        this.packages = new ArrayList<String>();
        packageName = context.getPackageName();
        pm = context.getPackageManager();
        // The caller's exclusions list is changed in place, so this app's own package fails the
        // check made without only_valid.
        this.exclusions.add(packageName);

        // collects the packages of activities matching the sample intent that are not already valid
        String sharing_string = "";
        // Sharing targets on the device that are not in valid go into packages, and return_valid
        // accepts them when only_valid is set.
        for(ActivityStackStore other_packages : ActivityStackService.listValidActivities(pm, ActivityStackService.getSampleIntent())){
            if(!valid.contains(other_packages.getApplicationPackage())) {
                // The list keeps a trailing comma, e.g. "a.b,c.d,".
                sharing_string += other_packages.getApplicationPackage() + ",";
                this.packages.add(other_packages.getApplicationPackage());
            }
        }
        JSONObject map = new JSONObject();
        try {
            map.put("SharingTo", sharing_string);
        } catch(Exception e){
            Log.e(TAG, "Can't Read: Sharing To");
        }

        // The event is sent only when checkBundle does not report the tag. The tag is inserted
        // before the send.
        if(!verify.checkBundle(context.getResources().getString(R.string.mixpanel_tag_6))){
            verify.insertBundle(context.getResources().getString(R.string.mixpanel_tag_6));
            EventLog.saveRecord(context, context.getResources().getString(R.string.mixpanel_tag_6),
                    map);
        }
    }

    public String getPackageName() {
        return this.packageName;
    }

    // With only_valid the package must be valid or a collected target; otherwise it must be neither excluded nor match a contains entry.
    public boolean return_valid(String package_to_check, boolean only_valid){
        boolean result = false;
        Log.i(TAG, "only_valid: " + only_valid);

        if(only_valid) {
            if(valid.contains(package_to_check) || packages.contains(package_to_check)){
                result = true;
            }
        } else {
            if (exclusions.contains(package_to_check)
                    || containsPackage(package_to_check)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Matching is by substring. An entry "face" blocks any package name containing it, unless that
     * exact name is in valid.
     */
    private boolean containsPackage(String looking_string){
        boolean result= false;

        for(String package_string : contains)
            if(looking_string.contains(package_string)) {
                if (!valid.contains(looking_string)) {
                    result = true;
                    break;
                }
            }
        return result;
    }
}
