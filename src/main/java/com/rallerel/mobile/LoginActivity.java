/*
 * Signs a user in. The button sends the trimmed user name and the password as a JSON POST to the
 * login URL through a Volley queue, with a progress dialog up while it waits. A reply whose "d" is
 * null counts as wrong credentials. Otherwise the fields of "d" are copied into static fields of
 * variables_globales and MainActivity replaces this screen. Those fields include the Token that
 * other requests send as a Bearer header. Empty fields, no network and Volley errors each end in a
 * message instead.
 */
package com.rallerel.mobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText txtUsuario, txtClave;
    Button btnIngresar;
    private RequestQueue queue;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Ingreso");
        txtUsuario = findViewById(R.id.txtUsuario);
        txtClave = findViewById(R.id.txtClave);
        btnIngresar = findViewById(R.id.btnIngresar);
        queue = Volley.newRequestQueue(this);
        // Only the user name is trimmed; the password is sent exactly as typed, so leading or
        // trailing spaces count.
        btnIngresar.setOnClickListener(v -> ingresar(txtUsuario.getText().toString().trim(), txtClave.getText().toString()));
    }

    private void ingresar(String usuario, String clave) {
        if (usuario.isEmpty() || clave.isEmpty()) {
            Toast.makeText(this, "Ingrese usuario y clave", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog is made for each attempt; every path below dismisses it, either through
        // mostrarDialogo or directly on success.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // setContentView comes after show() because the dialog builds its own layout when first
        // shown, which would replace a custom layout set earlier.
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);
        // This is checked after the dialog is up; mostrarDialogo closes it again, so the
        // no-network case shows both a toast and a dialog.
        if (!Funciones.isNetworkAvailable(this)) {
            Toast.makeText(this, "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(this, "Verifique su conexión.", progressDialog);
            return;
        }
        JSONObject jsonBody = new JSONObject();
        // put fails only on a null name or a non-finite number, so with two String values the
        // catch is not expected to run.
        try {
            jsonBody.put("usuario", usuario);
            jsonBody.put("clave", clave);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomErrorListener errorResponse = new CustomErrorListener(this, progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError gets its own text; every other failure, including timeouts and
                // HTTP error codes, gets the generic one.
                if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else {
                    Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                }
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, variables_globales.URL_Login, jsonBody, response -> {
            try {
                // isNull is also true when "d" is missing, so an absent key and a JSON null both
                // read as a rejected login.
                if (response.isNull("d")) {
                    Funciones.mostrarDialogo(this, "Usuario o clave incorrectos", progressDialog);
                    return;
                }
                JSONObject d = response.getJSONObject("d");
                // Each getString throws if its key is missing, which lands in the catch below
                // before MainActivity starts; fields already stored by then stay set.
                variables_globales.LOGIN_IDEMPRESA = d.getString("IdEmpresa");
                variables_globales.LOGIN_RUC = d.getString("Ruc");
                variables_globales.LOGIN_USUARIO = d.getString("Usuario");
                variables_globales.LOGIN_NRODNI = d.getString("NroDni");
                variables_globales.LOGIN_NOMBREUSUARIO = d.getString("NombreUsuario");
                variables_globales.LOGIN_PERFIL = d.getString("Perfil");
                variables_globales.LOGIN_CORREO = d.getString("Correo");
                variables_globales.CODIGO_USUARIO = d.getString("CodigoUsuario");
                variables_globales.Token = d.getString("Token");
                progressDialog.dismiss();
                // finish() removes the login screen, so back from MainActivity does not return to
                // it.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } catch (JSONException e) {
                Funciones.mostrarDialogo(this, "Error al procesar la respuesta del servidor", progressDialog);
            }
        }, errorResponse);
        queue.add(request);
    }
}
