/*
 * Holds the alert dialog's title, message and two buttons, each found once by id in the inflated
 * root; a field is null where the layout lacks that id, because findViewById returns null then.
 */
package com.obvaria.cfds.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvaria.cfds.R;

/**
 * Binding of layout dialog_app_alert.
 */
public class DialogAppAlertBinding extends ViewDataBinding {

    public final Button btnLeft;
    public final Button btnRight;
    public final TextView tvMessage;
    public final TextView tvTitle;

    public DialogAppAlertBinding(View root) {
        super(root);
        btnLeft = root.findViewById(R.id.btn_left);
        btnRight = root.findViewById(R.id.btn_right);
        tvMessage = root.findViewById(R.id.tv_message);
        tvTitle = root.findViewById(R.id.tv_title);
    }
}
