package com.rallerel.mobile.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Response;

// Cada pantalla lo extiende y escribe su propio onErrorResponse.
public abstract class CustomErrorListener implements Response.ErrorListener {

    protected Context contexto;

    public CustomErrorListener(Context contexto, ProgressDialog progressDialog) {
        this.contexto = contexto;
    }
}
