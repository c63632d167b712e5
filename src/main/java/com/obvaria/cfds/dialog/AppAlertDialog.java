/*
 * Shows a two-button alert whose layout is inflated through data binding in the constructor, with
 * each button's click routed to an optional listener kept in a field. The left button always
 * dismisses after its listener runs, while the right button dismisses only while
 * mRightClickAutoDismiss is true. The nested Builder stores title, message and button texts, then
 * creates the dialog and applies them in build(). show() widens the window to the screen minus
 * side padding once the base dialog is shown.
 */
package com.obvaria.cfds.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvaria.cfds.R;
import com.obvaria.cfds.databinding.DialogAppAlertBinding;
import com.obvaria.cfds.utils.DisplayUtil;

public class AppAlertDialog extends AppCompatDialog {

    /**
     * Receives the dialog itself and the clicked view, so a listener can act on the dialog without
     * keeping its own reference.
     */
    public interface OnDialogButtonClickListener {
        void onClick(AppAlertDialog dialog, View v);
    }

    private DialogAppAlertBinding mBinding;
    private OnDialogButtonClickListener leftListener;
    private OnDialogButtonClickListener rightListener;

    /**
     * Read by the right button's handler; while true, a right click closes the dialog once its
     * listener has run.
     */
    private boolean mRightClickAutoDismiss = true;

    public AppAlertDialog(Context context) {
        super(context, R.style.Dialog_No_Boarder);
        // Inflated with no parent and not attached, because setContentView on the next line
        // supplies the dialog window as the parent.
        mBinding = DataBindingUtil
                .inflate(LayoutInflater.from(context), R.layout.dialog_app_alert, null, false);
        setContentView(mBinding.getRoot());
        // The listener runs before dismiss, so it still sees the dialog showing; with a null
        // listener the click only dismisses.
        mBinding.btnLeft.setOnClickListener(v -> {
            if (leftListener != null) {
                leftListener.onClick(this, v);
            }
            dismiss();
        });
        mBinding.btnRight.setOnClickListener(v -> {
            if (rightListener != null) {
                rightListener.onClick(this, v);
            }
            if (mRightClickAutoDismiss) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        mBinding.tvTitle.setText(title);
    }

    public void setMessage(CharSequence message) {
        mBinding.tvMessage.setText(message);
    }

    /**
     * A null listener is allowed; the click then only dismisses.
     */
    public void setLeftButton(CharSequence text, OnDialogButtonClickListener listener) {
        mBinding.btnLeft.setText(text);
        leftListener = listener;
    }

    public void setRightButton(CharSequence text, OnDialogButtonClickListener listener) {
        mBinding.btnRight.setText(text);
        rightListener = listener;
    }

    /**
     * Calling setOnClickListener on a returned button replaces the constructor's handler, dropping
     * both listener dispatch and the automatic dismiss.
     */
    public Button getLeftButton() {
        return mBinding.btnLeft;
    }

    public Button getRightButton() {
        return mBinding.btnRight;
    }

    public TextView getTitleView() {
        return mBinding.tvTitle;
    }

    public TextView getMessageView() {
        return mBinding.tvMessage;
    }

    @Override
    public void show() {
        super.show();
        // Example: at a density of 3, padding is 60px, so a 1080px-wide screen gives a width of
        // 1080 - 120 = 960px; height wraps the content.
        int padding = (int) DisplayUtil.dp2px(20, getContext());
        int width = DisplayUtil.getScreenWidth() - padding * 2;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence leftChar;
        private CharSequence rightChar;
        private OnDialogButtonClickListener leftListener;
        private OnDialogButtonClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The string resource is resolved at once with the builder's context, so the context must
         * be valid when this is called.
         */
        public Builder setTitle(@StringRes int strId) {
            this.title = context.getString(strId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(@StringRes int strId) {
            this.message = context.getString(strId);
            return this;
        }

        public Builder setLeftButton(CharSequence text, OnDialogButtonClickListener listener) {
            this.leftChar = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, OnDialogButtonClickListener listener) {
            this.rightChar = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setLeftButton(@StringRes int strId, OnDialogButtonClickListener listener) {
            this.leftChar = context.getString(strId);
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(@StringRes int strId, OnDialogButtonClickListener listener) {
            this.rightChar = context.getString(strId);
            this.rightListener = listener;
            return this;
        }

        /**
         * Title and message are always applied, even when null; a button is configured only if its
         * text was set, so a listener given without text is dropped.
         */
        public AppAlertDialog build() {
            AppAlertDialog dialog = new AppAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (leftChar != null) {
                dialog.setLeftButton(leftChar, leftListener);
            }
            if (rightChar != null) {
                dialog.setRightButton(rightChar, rightListener);
            }
            return dialog;
        }
    }
}
