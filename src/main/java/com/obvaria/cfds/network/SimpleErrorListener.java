/*
 * Default error listener that only logs the Volley error through Logger, so the output appears
 * only in debug builds.
 */
package com.obvaria.cfds.network;

import com.android.volley.VolleyError;
import com.obvaria.cfds.utils.Logger;

/**
 * Error listener that logs the error; subclasses add their own handling.
 */
public class SimpleErrorListener implements ResponseErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.e("SimpleErrorListener", volleyError);
    }
}
