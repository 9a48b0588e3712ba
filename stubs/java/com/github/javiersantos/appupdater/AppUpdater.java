// Stand-in for AppUpdater (com.github.javiersantos:AppUpdater), which no registry here serves: the check never goes online.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;

/** Checks for a newer version of the app; with no store to ask, the installed version is the latest and nothing is shown. */
public class AppUpdater {

    private final Context context;
    private String btnDisable = "Don't show again";
    private String installedVersion;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        btnDisable = text;
        return this;
    }

    public void start() {
        try {
            installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            installedVersion = null;
        }
    }
}
