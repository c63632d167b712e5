/*
 * Calls JsObj's JavaScript-facing methods directly on a plain activity and WebView. msgNotice
 * parses a JSON string with topic, content and url and posts a notification whose tap opens
 * WebActivity on that url. It must post nothing for malformed JSON, for the text undefined, or for
 * a message that lacks content and url. copy puts its text on the system clipboard.
 */
package com.obvaria.cfds.web.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obvaria.cfds.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsObjTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit builds a new instance for every test method, so each test gets a fresh activity,
     * WebView and JsObj, and notifications from one test can't leak into another.
     */
    private final JsObj jsObj = new JsObj(activity, new WebView(activity));

    @Test
    public void msgNoticePostsNotificationThatOpensItsUrl() {
        jsObj.msgNotice("{\"topic\":\"行情提醒\",\"content\":\"黄金上涨\",\"url\":\"http://127.0.0.1/n/1\"}");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("行情提醒", shadowOf(notification).getContentTitle().toString());
        assertEquals("黄金上涨", shadowOf(notification).getContentText().toString());
        // The notification's pending intent must name WebActivity and carry the message's url in
        // its url extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n/1", open.getStringExtra("url"));
    }

    @Test
    public void msgNoticeIgnoresBadOrIncompleteMessages() {
        jsObj.msgNotice("{oops");
        jsObj.msgNotice("undefined");
        // A topic alone is not enough; after all three calls no notification may be posted.
        jsObj.msgNotice("{\"topic\":\"only a topic\"}");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void copyPutsTextOnTheClipboard() {
        jsObj.copy("邀请码 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
