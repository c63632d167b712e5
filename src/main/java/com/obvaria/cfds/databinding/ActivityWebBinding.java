/*
 * Holds the web screen's container and progress bar, each found once by id in the inflated root,
 * so the screen reads fields instead of searching the views again.
 */
package com.obvaria.cfds.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvaria.cfds.R;

/**
 * Binding of layout activity_web.
 */
public class ActivityWebBinding extends ViewDataBinding {

    public final FrameLayout layoutContainer;
    public final ProgressBar progress;

    public ActivityWebBinding(View root) {
        super(root);
        layoutContainer = root.findViewById(R.id.layout_container);
        progress = root.findViewById(R.id.progress);
    }
}
