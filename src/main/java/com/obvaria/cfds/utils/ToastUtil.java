/*
 * Shows transient messages through one lazily created, shared Toast whose custom layout holds a
 * TextView found by android.R.id.message. Each public show method goes through a private makeText
 * that creates or reuses the Toast, sets its duration, writes the text into that TextView and
 * returns the Toast to be shown. A new message therefore replaces the text of the same Toast
 * instead of creating another.
 */
package com.obvaria.cfds.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvaria.cfds.App;
import com.obvaria.cfds.R;

public class ToastUtil {
    /**
     * Created once on first use and shared by every show method; mMessageTv is set at the same
     * time, so it is non-null whenever mToast is.
     */
    private static Toast mToast;
    private static TextView mMessageTv;
    private static Handler mHandler = new Handler();

    public static void showShortToastMsg(String msg) {
        // Null or empty strings are skipped silently; the resource-id overloads have no such
        // check.
        if (!TextUtils.isEmpty(msg)) {
            makeText(msg, Toast.LENGTH_SHORT, 100).show();
        }
    }

    public static void showShortToastMsg(int resId) {
        makeText(resId, Toast.LENGTH_SHORT, 100).show();
    }

    public static void showLongToastMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            makeText(msg, Toast.LENGTH_LONG, 100).show();
        }
    }

    public static void showLongToastMsg(int resId) {
        makeText(resId, Toast.LENGTH_LONG, 100).show();
    }

    public static void showCenterToast(String msg){
        // Unlike the other String overloads, this one has no emptiness check, so an empty message
        // is still shown.
        makeText(msg, Toast.LENGTH_SHORT).show();
    }

    private static Toast makeText(CharSequence text, int duration, int anchorY) {
        initToast(duration, anchorY);
        mMessageTv.setText(text);
        return mToast;
    }

    private static Toast makeText(CharSequence text, int duration) {
        initCenterToast(duration);
        mMessageTv.setText(text);
        return mToast;
    }

    @Deprecated
    public static void makeText(CharSequence text, View anchor) {
        if (!TextUtils.isEmpty(text)) {
            int[] anchorLocation = new int[2];
            anchor.getLocationInWindow(anchorLocation);
            // Bottom edge of the anchor in window coordinates, e.g. a top at 200 with height 48
            // gives 248.
            int anchorY = anchorLocation[1] + anchor.getHeight();

            makeText(text, Toast.LENGTH_SHORT, anchorY).show();
        }
    }

    public static void makeText(int resid, View anchor) {
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        int anchorY = anchorLocation[1] + anchor.getHeight();

        makeText(resid, Toast.LENGTH_SHORT, anchorY).show();
    }

    private static Toast makeText(int resid, int duration, int anchorY) {
        initToast(duration, anchorY);
        mMessageTv.setText(resid);
        return mToast;
    }

    private static void initToast(int duration, int anchorY) {
        if (mToast == null) {
            // The layout is inflated through the application context with no parent, and gravity
            // is set only here at creation; later calls change just the duration.
            mToast = new Toast(App.get());
            View v = ((LayoutInflater) App.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.gravity_toast_layout, null);
            mMessageTv = v.findViewById(android.R.id.message);
            mToast.setView(v);
            mToast.setMargin(0, 0);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setDuration(duration);
    }

    private static void initCenterToast(int duration) {
        if (mToast == null) {
            mToast = new Toast(App.get());
            View v = ((LayoutInflater) App.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.gravity_toast_layout, null);
            mMessageTv = v.findViewById(android.R.id.message);
            mToast.setView(v);
            mToast.setMargin(0, 0);
        }
        mToast.setDuration(duration);
        // Gravity is reapplied on every call, not only when the Toast is first created.
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }
}
