// Stand-in for the Oxygine engine's Java glue (not rebuilt): an observer of the engine's activity.
package org.oxygine.lib.extension;

import android.app.Activity;

public class ActivityObserver {
    protected Activity _activity;

    public void onCreate() {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}

    /** True lets the activity go on to its default back handling. */
    public boolean onBackPressed() {
        return true;
    }
}
