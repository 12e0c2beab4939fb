/*
 * Connects StartingActivity to its views by id: it assigns the footer banner field and attaches a
 * debounced click listener on the start button that calls btnStartOnClick. The button is kept so
 * unbind can detach its listener; unbind clears every reference and throws if it is called a
 * second time.
 */
package com.car.radio.remote.smart.Activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.car.radio.remote.smart.R;
import com.google.android.gms.ads.AdView;

public class StartingActivity_ViewBinding implements Unbinder {
    private StartingActivity target;

    private View view7f07005f;

    @UiThread
    public StartingActivity_ViewBinding(StartingActivity target) {
        // Searches the whole window decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StartingActivity_ViewBinding(final StartingActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing; the quoted text names the member in that error.
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.footerAdView, "field 'mAdView'", AdView.class);
        view = Utils.findRequiredView(source, R.id.btnStart, "method 'btnStartOnClick'");
        view7f07005f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.btnStartOnClick(v);
            }
        });
    }

    @CallSuper
    public void unbind() {
        StartingActivity startingActivity = target;
        if (startingActivity != null) {
            // Clearing target first is what makes a repeat call reach the exception below.
            target = null;
            startingActivity.mAdView = null;
            view7f07005f.setOnClickListener(null);
            view7f07005f = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
