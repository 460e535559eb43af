/*
 * Collects the package name of every installed application into a new list, in the order the
 * package manager returns them. Flag 0 asks for no extra metadata.
 */
package com.evlazo.thestreamapp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public List<String> getInstalledAppsPackageNameList(Context context) {
        List<String> packageNames = new ArrayList<>();
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            packageNames.add(applicationInfo.packageName);
        }
        return packageNames;
    }
}
