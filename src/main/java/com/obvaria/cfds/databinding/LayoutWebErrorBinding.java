/*
 * Holds the error panel of the web error layout, found once by id when the binding is built from
 * the inflated root.
 */
package com.obvaria.cfds.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.obvaria.cfds.R;

/**
 * Binding of layout layout_web_error.
 */
public class LayoutWebErrorBinding extends ViewDataBinding {

    public final LinearLayout layoutError;

    public LayoutWebErrorBinding(View root) {
        super(root);
        layoutError = root.findViewById(R.id.layout_error);
    }
}
