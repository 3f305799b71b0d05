/*
 * A callback with two methods: success passes a String, failure a VolleyError.
 */
package com.rallerel.mobile.interfaz;

import com.android.volley.VolleyError;

public interface VolleyCallback {
    void onResponse(String result);
    void onErrorResponse(VolleyError error);
}
