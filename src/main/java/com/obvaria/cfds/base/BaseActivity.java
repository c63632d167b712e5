/*
 * Gives activities one check for write access to external storage, asking the user when it is
 * missing so the caller can try again after it is granted.
 */
package com.obvaria.cfds.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Request code sent with the permission request, so a result callback can tell this request
     * apart from others.
     */
    private static final int REQUEST_WRITE_PERMISSION = 1;

    /**
     * True when external storage may be written; otherwise asks for it and returns false.
     */
    protected boolean loadWritePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_PERMISSION);
        return false;
    }
}
