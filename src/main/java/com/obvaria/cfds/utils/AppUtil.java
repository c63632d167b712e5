/*
 * Small helpers that open a URI in another app and put plain text on the clipboard.
 */
package com.obvaria.cfds.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtil {

    /**
     * Hands the URI to the app that opens it; does nothing when no app does.
     */
    public static void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity is null when no installed app handles the URI, and startActivity would
        // then throw, so the call is skipped.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void copy(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label and replaces the current clipboard content.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
