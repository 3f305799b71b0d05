/*
 * Static helpers for screens: a connectivity check to run before a request, and two one-button
 * dialogs, one of which also closes a pending progress dialog.
 */
package com.rallerel.mobile.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Funciones {

    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network reports itself connected; it says nothing about
        // whether the server answers, so requests can still fail.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // Muestra el mensaje y cierra el ProgressDialog recibido (puede ser null o estar cerrado).
    public static void mostrarDialogo(Context context, String mensaje, ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The context must be able to show a window, such as an activity; the null listener makes
        // Aceptar simply close the dialog.
        new AlertDialog.Builder(context)
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    public static void showInfoDialog(Context context, String titulo, String mensaje) {
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }
}
