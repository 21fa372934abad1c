// Stand-in for the Oxygine/SDL engine's activity (not rebuilt): where the native game would draw it
// shows a plain solid-colour view, and it hands its lifecycle and back button to the observers.
package org.oxygine.lib.extension;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Start and resume reach observers after the platform call, while pause, stop and destroy reach
 * them before it; back continues only when every observer returns true.
 */
public class OxygineActivity extends Activity {
    protected static FrameLayout mLayout;
    private final ArrayList<ActivityObserver> observers = new ArrayList<ActivityObserver>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new FrameLayout(this);
        mLayout.setBackgroundColor(Color.rgb(0, 60, 30));
        setContentView(mLayout);
    }

    public void addObserver(ActivityObserver observer) {
        observer._activity = this;
        observers.add(observer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ActivityObserver o : observers) o.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityObserver o : observers) o.onResume();
    }

    @Override
    protected void onPause() {
        for (ActivityObserver o : observers) o.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (ActivityObserver o : observers) o.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (ActivityObserver o : observers) o.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        boolean goOn = true;
        for (ActivityObserver o : observers) goOn &= o.onBackPressed();
        if (goOn) super.onBackPressed();
    }
}
