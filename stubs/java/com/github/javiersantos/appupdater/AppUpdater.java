// Stand-in for AppUpdater (com.github.javiersantos:AppUpdater), which no registry here serves: the check never goes online.
package com.github.javiersantos.appupdater;

import android.content.Context;

/** Checks for a newer version of the app; with no store to ask, the installed version is the latest and nothing is shown. */
public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public void start() {
    }
}
