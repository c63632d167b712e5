/*
 * Volley error callback type under this package's name, adding nothing to Response.ErrorListener.
 */
package com.obvaria.cfds.network;

import com.android.volley.Response;

public interface ResponseErrorListener extends Response.ErrorListener {}
