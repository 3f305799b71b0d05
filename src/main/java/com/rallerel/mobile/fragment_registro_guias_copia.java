/*
 * Android fragment that reads a pipe-separated QR code into order, client and guia fields, asks a
 * server whether that guia is registered, and posts a registration with an observation, GPS
 * coordinates and an optional Base64 JPEG photo. A scan goes through onActivityResult to
 * validarRegistro and ValidarRegistroGuiaPedido. The save button goes through
 * MostrarDialogoConfirmacion to GuardarRegistroAPI, which first compares the login's company code
 * with the scanned one. All requests share one Volley queue and one progressDialog field, and the
 * photo, coordinates and company data sit in fields these paths share.
 */
package com.rallerel.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.rallerel.mobile.global.PermissionsManager;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one form between the asynchronous callbacks of camera, scanner, location and
 * Volley, so a field set in one callback is read in another. The views and the queue are bound in
 * onCreateView and must exist before any handler or request runs.
 */
public class fragment_registro_guias_copia extends Fragment {
    static final int REQUEST_TAKE_PHOTO = 1;
    public LinearLayout linearLayoutHist;
    private static final int CAMERA_REQUEST = 1888;
    /**
     * SeguimientoActivo is what MostrarDialogoConfirmacion hands to GuardarRegistroAPI as its
     * Seguimiento argument; it starts at 0.
     */
    public Integer varEstado = 0, SeguimientoActivo = 0;
    ImageView imgFotografia;
    ImageButton btnEliminarFotografia;
    ImageButton btnQR, btnTomarFoto;
    ImageButton btnValidarRegistro;
    Button btnGuardar;
    ImageButton btnLimpiarTxt;
    EditText txtNroPedido, txtCliente, txtNroGuia;
    EditText txtObservacion;
    String currentPhotoPath;
    private String mCurrentPhotoPath;

    public static final int MY_DEFAULT_TIMEOUT = 15000;
    /**
     * onActivityResult compares requestCode to this value to pick the scanner result;
     * REQUEST_CODE_TAKE_PHOTO (0) marks the camera result, so the two branches cannot both match.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Each request method replaces this field with a new dialog, and the listeners read the field
     * when they run, so a callback dismisses whichever dialog was created last, not necessarily
     * the one shown with its own request.
     */
    ProgressDialog progressDialog = null;
    /**
     * Filled by ObtenerDatosEmpresaGuia from variables_globales.LOGIN_IDEMPRESA and null until it
     * first runs; _RucEmpresa goes into every request body as the company, and _CodigoEmpresa is
     * compared with _CodigoEmpresaQR before saving.
     */
    public String _CodigoEmpresa, _IdEmpresa, _RucEmpresa, _NombreEmpresa;
    /**
     * Set from fields 0, 1, 2 and 4 of a scanned code and read by GuardarRegistroAPI when saving.
     */
    public String _CodigoEmpresaQR, _RucEmpresaQR, _NombreEmpresaQR, _NombreClienteQR;
    public TextView tituloRegistroLetras;
    /**
     * Raw text returned by the scanner, logged by both server checks and shown in a dialog when
     * variables_globales.isdebug is set.
     */
    public String _qr_read;
    public String _modo_qr = "";
    /**
     * Only the exact string "PRODUCCION" selects the production URLs in all three request methods;
     * any other value, including "QA" or a different letter case, selects the QA URLs.
     */
    public String _ambiente = "PRODUCCION"; /* PRODUCCION, QA*/
    /**
     * Sent as IdEmpresa in every request body; it is a fixed string and is not tied to _IdEmpresa,
     * which ObtenerDatosEmpresaGuia derives from the login.
     */
    public String _dbEmpresaAPI = "3";

    public String _NroPedidoResult, _NroGuiaResult;
    public String _NroPedidoQR, _NroGuiaQR;

    /**
     * Request code for the camera capture; onActivityResult uses it to decode the photo when the
     * result is RESULT_OK.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 0;

    public String _mensaje_resultado;
    /**
     * MediaStore entry created in dispatchTakePictureIntent before the camera starts;
     * onActivityResult reads the photo back from it, so it must keep its value until the result
     * arrives.
     */
    private Uri photoURI;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Created in onCreateView; every request method adds to it, so they must only run after the
     * view exists.
     */
    private RequestQueue queue;
    private String strqr;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 101;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 123;

    /**
     * Stay 0.0 until obtenerUbicacion or its listener gets a GPS fix; GuardarRegistroAPI sends
     * whatever values they hold when the save is tapped.
     */
    private double latitud, longitud;
    /**
     * Non-null only when no last known GPS fix existed at view creation; onDestroyView uses it to
     * stop the updates.
     */
    private LocationListener locationListener;
    /**
     * Base64 of the 300x300 JPEG built by convertBitmapToBase64, or null with no photo;
     * JSONObject.put with a null value removes the key, so then the registration body carries no
     * Fotografia field at all.
     */
    private String base64Image;
    /**
     * Rotated full-size photo, kept so onPause can store it; the request itself uses base64Image.
     */
    Bitmap bmp = null;

    /**
     * Binds the views, wires the buttons, creates the request queue, starts the location lookup
     * and asks for camera and storage permissions. It runs again each time the view is recreated,
     * and each run creates a new queue and may register a new location listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registro_guias_copia, container, false);

        imgFotografia = view.findViewById(R.id.registroqr_Imagen);
        btnGuardar = view.findViewById(R.id.registroqr_btnGuardar);
        btnEliminarFotografia = view.findViewById(R.id.registroqr_btnEliminarFoto);
        btnQR = view.findViewById(R.id.registroqr_btncamara);
        btnTomarFoto = view.findViewById(R.id.registroqr_btnTomarFoto);


        txtNroPedido = view.findViewById(R.id.registroqr_NroPedido);
        txtCliente = view.findViewById(R.id.registroqr_Cliente);
        txtNroGuia = view.findViewById(R.id.registroqr_Guia);
        txtObservacion = view.findViewById(R.id.registroqr_Observacion);

        // TYPE_NULL keeps the on-screen keyboard from editing these three fields, so their values
        // come from setText in the scan result handler; the observation field stays typable.
        txtNroPedido.setInputType(InputType.TYPE_NULL);
        txtNroGuia.setInputType(InputType.TYPE_NULL);
        txtCliente.setInputType(InputType.TYPE_NULL);

        btnValidarRegistro = view.findViewById(R.id.btnValidarRegistro);

        btnLimpiarTxt = view.findViewById(R.id.registroqr_btnclear);

        btnLimpiarTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Limpiar();
            }
        });


        // The scanner's answer comes back in onActivityResult under REQUEST_CODE_QR_SCAN, which
        // parses it and runs the registration check.
        btnQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // _modo_qr is "Captura" after a scan and "Grabando" after a save.
                _modo_qr = "Captura";
                Intent i = new Intent(getActivity(), QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });

        // Saving goes through MostrarDialogoConfirmacion, which refuses an empty or non-integer
        // order number before any request is made.
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _modo_qr = "Grabando";
                MostrarDialogoConfirmacion();
            }
        });


        btnTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 13 (TIRAMISU) the pair checked is READ_MEDIA_IMAGES and CAMERA;
                // older versions check WRITE_EXTERNAL_STORAGE and CAMERA. Capture starts from this
                // click only when both permissions of the pair are already granted; otherwise the
                // pair is requested under code 225.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        dispatchTakePictureIntent();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        }
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                                        Manifest.permission.CAMERA},
                                225);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        dispatchTakePictureIntent();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        }
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA},
                                225);
                    }
                }
            }
        });

        btnEliminarFotografia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview and the photo that is sent and stored on pause are cleared.
                imgFotografia.setImageDrawable(null);
                bmp = null;
                base64Image = null;
            }
        });

        // Runs the registration check on whatever the order and guia fields show at the moment of
        // the tap.
        btnValidarRegistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("btnValidarRegistro", "NroPedido: " + txtNroPedido.getText().toString());
                Log.d("btnValidarRegistro", "NroGuia: " + txtNroGuia.getText().toString());

                // This button does not set _modo_qr; the result handling does not depend on it.
                validarRegistro();

                // Clearing right after the call does not empty the request:
                // ValidarRegistroGuiaPedido reads both fields into the body before it returns, and
                // validarRegistro has already copied them for its message.
                Limpiar();
            }
        });


        // With the debug flag on, the login values are logged and shown in a dialog each time the
        // view is created.
        if (variables_globales.isdebug) {
            mostrarInfoUsuario();
        }
        queue = Volley.newRequestQueue(getActivity());

        // Coordinates are looked up once here; if location permission is missing, only the
        // permission request is made and the coordinates stay 0.0.
        obtenerUbicacion();


        // Both checks go through PermissionsManager; the photo button makes its own check again
        // before each capture.
        if (!PermissionsManager.checkCameraPermission(getActivity())) {
            PermissionsManager.requestCameraPermission(getActivity());
        }

        if (!PermissionsManager.checkStoragePermission(getActivity())) {
            PermissionsManager.requestStoragePermission(getActivity());
        }

        return view;

    }

    /**
     * Builds the answer to a registration from the server's status and message. Example: status
     * 200 for guia G1 and pedido 123 shows "La Guia Nro. G1 con Pedido 123" and "Se registro
     * correctamente."; status 400 with message "x" shows "No se pudo Registrar." followed by "x".
     */
    private void showSuccessDialog(int status, String message) {
        // Crear el diálogo
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Resultado");
        // The numbers are read from the fields when the dialog is built, after the response
        // arrives, so they show what the form holds at that moment.
        String _NroPedido = txtNroPedido.getText().toString();
        String _NroGuia = txtNroGuia.getText().toString();

        builder.setMessage("La Guia Nro. " + _NroGuia + " con Pedido " + _NroPedido + "\n" +
                (status == 200 ? "Se registro correctamente." : "No se pudo Registrar.\n" + message));

        // Any status but 200 is a failure: it shows the server's message and keeps the form
        // filled, with a plain Close button. Only 200 clears the form on Aceptar.
        if (status != 200) {
            builder.setNeutralButton("Cerrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // Aceptar clears the form for the next guia; the dialog closes on its own after the
            // click.
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Limpiar();
                }
            });
        }

        // Mostrar el diálogo
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Saves the observation text and, when a photo exists, its Base64 form into the activity's
     * private preferences each time the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("MyApp", "onPause");

        String comentario = txtObservacion.getText().toString();

        // getPreferences gives one file per activity, so these keys share storage with anything
        // else that activity stores there.
        SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("comentario", comentario);
        // The photo is encoded again from bmp, giving the same 300x300 JPEG string as base64Image;
        // with no bmp the key is left as it was.
        if (bmp != null)
            editor.putString("base64Image", convertBitmapToBase64(bmp));

        editor.apply();
    }


    /**
     * Clearing runs here on destroy only, so the stored text and photo outlive pauses and view
     * recreation but not the fragment itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        limpiarData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops GPS updates so the listener stops writing the coordinates once the view is gone;
        // obtenerUbicacion may register a new one when the view is created again.
        if (locationListener != null) {
            ((LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }


    /**
     * clear() empties the whole preferences file of the activity, not just the two keys onPause
     * writes.
     */
    private void limpiarData() {
        SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Launches the camera app with a new MediaStore entry as its output; the result comes back to
     * onActivityResult under REQUEST_CODE_TAKE_PHOTO. If no app resolves the intent or the temp
     * file cannot be made, nothing is launched and no message is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    photoFile.delete();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "MyPicture");
                    // Only the TITLE and DESCRIPTION columns are set; the description embeds the
                    // current epoch milliseconds.
                    values.put(MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis());
                    // The camera writes to this new MediaStore entry. photoFile only decides
                    // whether the capture is launched at all, and is deleted above.
                    photoURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // With EXTRA_OUTPUT set, the camera writes the full image to photoURI, so
                    // onActivityResult reads the photo from there and not from the returned
                    // intent.
                    startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Creates an empty file in the app's external Pictures folder named JPEG_ plus a
     * yyyyMMdd_HHmmss stamp, then a number generated by createTempFile, then .jpg, so two calls in
     * the same second still get distinct names; its path goes to mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Handles both the camera and the scanner results; the camera branch runs first, and control
     * then falls through to the common result-code check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyApp", Integer.toString(requestCode));

        try {


            // Decodes the full-size image from photoURI, turns it upright from its EXIF tag, keeps
            // it in bmp, shows it and stores its Base64 form for the next save.
            if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
                try {
                    Bitmap tempBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoURI);
                    Bitmap rotatedBitmap = rotateImageIfRequired(getActivity(), tempBitmap, photoURI);
                    bmp = rotatedBitmap;
                    // Mostrar la imagen en el ImageView
                    imgFotografia.setImageBitmap(rotatedBitmap);

                    // Codificar la imagen en Base64
                    base64Image = convertBitmapToBase64(rotatedBitmap);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // A cancelled capture leaves its empty MediaStore entry, which is removed here.
                getActivity().getContentResolver().delete(photoURI, null, null);
            }

            // Any result other than RESULT_OK, whether from the camera or the scanner, shows the
            // generic toast; the second toast needs the scanner's decoding-error extra.
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(getContext(), "No se pudo obtener una respuesta", Toast.LENGTH_SHORT).show();
                if (data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image") != null) {
                    Toast.makeText(getContext(), "No se pudo escanear el código QR",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                // A RESULT_OK camera result also reaches this branch but does nothing more here,
                // since only the scanner's request code is handled.
                if (requestCode == REQUEST_CODE_QR_SCAN) {

                    if (data != null) {
                        //Getting the passed result
                        _qr_read = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");

                        // split() takes a regex, so the pipe must be escaped; an unescaped "|"
                        // would split between every character. The scanned text is expected to
                        // have at least six pipe-separated fields, e.g. "S|R|E|123|CLIENTE|G1"
                        // gives code S, pedido 123, cliente CLIENTE, guia G1. split() drops
                        // trailing empty fields, so "S|R|E|123|CLIENTE|" yields five elements; a
                        // code with fewer than six is refused before any field changes.
                        String[] valores = _qr_read.split("\\|");
                        if (valores.length < 6) {
                            Toast.makeText(getContext(), "No se pudo escanear el código QR", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The first three fields describe the company the guia belongs to; of
                        // these, only _CodigoEmpresaQR is compared later, in GuardarRegistroAPI.
                        _CodigoEmpresaQR = valores[0];
                        _RucEmpresaQR = valores[1];
                        _NombreEmpresaQR = valores[2];

                        txtNroPedido.setText(valores[3]);
                        txtCliente.setText(valores[4]);
                        txtNroGuia.setText(valores[5]);

                        // Kept apart from the text field because GuardarRegistroAPI sends this
                        // value as NombreCliente, not the text of txtCliente.
                        _NombreClienteQR = valores[4];
                    }

                    // Runs after every successful scan; when data is null no field changes, and
                    // the check uses the values already shown.
                    validarRegistro();
                }

            }


        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }
    }


    /**
     * Gate for saving: the order number must parse as an int. Examples: "123" and "+5" pass, ""
     * and "12a" fail, and "2147483648" fails because it overflows int.
     */
    private void MostrarDialogoConfirmacion() {


        if (txtNroPedido.getText().toString().equals("") || isNumeric(txtNroPedido.getText().toString()) == false) {
            androidx.appcompat.app.AlertDialog.Builder dialogo1 = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AlerDialogEstiloERP);
            dialogo1.setTitle("Registro de Etiquetas");
            dialogo1.setMessage("No se ha registrado una etiqueta valida");
            // The Ok button only closes the dialog; nothing is sent and the form is kept.
            dialogo1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogo1, int id) {

                }
            });
            dialogo1.show();
        } else {
            GuardarRegistroAPI(SeguimientoActivo);
        }
    }


    /**
     * Posts one registration. The progress dialog is shown before the network check, then the
     * login company is compared with the QR company, and only a match builds and sends the body.
     */
    public void GuardarRegistroAPI(Integer Seguimiento) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);

        if (!Funciones.isNetworkAvailable(getContext())) {
            // No hay conexión a Internet
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }

        // Refreshes _CodigoEmpresa, _RucEmpresa and _NombreEmpresa from the login before they are
        // compared and sent.
        ObtenerDatosEmpresaGuia();
        String _mensaje = "";

        // Objects.equals also handles a null on either side. Example: LOGIN_IDEMPRESA "2" gives
        // code N; a QR starting "S|" does not match, so the dialog says the session is in EMPRESA
        // B and the guia belongs to EMPRESA A, and the form is cleared with nothing sent.
        if (!Objects.equals(_CodigoEmpresa, _CodigoEmpresaQR)) {
            String _NombreEmpresaQR = "EMPRESA A";
            if (_CodigoEmpresaQR.equals("S")) {
                _NombreEmpresaQR = "EMPRESA A";
            } else if (_CodigoEmpresaQR.equals("N")) {
                _NombreEmpresaQR = "EMPRESA B";
            } else if (_CodigoEmpresaQR.equals("C")) {
                _NombreEmpresaQR = "EMPRESA C";
            } else if (_CodigoEmpresaQR.equals("I")) {
                _NombreEmpresaQR = "EMPRESA D";
            }
            _mensaje = "Atencion: " + "\n" + "Ud. inicio sesion en " + _NombreEmpresa + "\n" + "La guia corresponde a la empresa:" + "  " + _NombreEmpresaQR;

            Funciones.mostrarDialogo(getContext(), _mensaje, progressDialog);
            // After clearing, the empty order field makes the next save stop in
            // MostrarDialogoConfirmacion until a new scan fills it.
            Limpiar();
        } else {
            String _IdVendedor = variables_globales.LOGIN_NRODNI;
            String _Empresa = _RucEmpresa;
            String _EmpresaName = _NombreEmpresa;
            String _NroPedido = txtNroPedido.getText().toString();
            String _NombreCliente = _NombreClienteQR;
            String _NroGuia = txtNroGuia.getText().toString();
            // Example: guia G1, pedido 123 and observation "caja rota" give "Guia G1, Pedido 123,
            // OBS.:  caja rota", with two spaces after the colon.
            String _Observaciones = "Guia " + txtNroGuia.getText().toString() + ", Pedido " + txtNroPedido.getText().toString() + ", OBS.:  " + txtObservacion.getText().toString();

            // These two are sent as empty strings; the token that is sent travels in the
            // Authorization header.
            String _Token = "";
            String _ModeloCelular = "";
            String _url = "";

            // Same rule as in the check methods: only "PRODUCCION" exactly picks the production
            // URL.
            if (Objects.equals(_ambiente, "PRODUCCION")) {
                _url = variables_globales.URL_TrazabilidadPedido_RegistrarV1;
            } else {
                _url = variables_globales.URL_TrazabilidadPedido_RegistrarV1QA;
            }

            JSONObject body = new JSONObject();

            try {
                body.put("IdEmpresa", _dbEmpresaAPI);
                body.put("IdVendedor", _IdVendedor);
                body.put("Empresa", _Empresa);
                body.put("EmpresaName", _EmpresaName);
                body.put("NroPedido", _NroPedido);
                body.put("NombreCliente", _NombreCliente);
                body.put("NroGuia", _NroGuia);
                // The doubles are sent as JSON numbers; without a GPS fix both are 0.0.
                body.put("Latitud", latitud);
                body.put("Longitud", longitud);
                body.put("Fotografia", base64Image);
                body.put("ModeloCelular", _ModeloCelular);
                body.put("Token", _Token);
                body.put("Observaciones", _Observaciones);

                // Maps the failure to one message in a fixed order: a 404 response first, then no
                // connection, then a null message, then the message itself, so a 404 never falls
                // into the later branches.
                CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage;
                        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                            errorMessage = "Recurso no encontrado.";
                            Funciones.mostrarDialogo(contexto, errorMessage, progressDialog);
                        } else if (error instanceof NoConnectionError) {
                            errorMessage = "No hay conexión a internet.";
                            Funciones.mostrarDialogo(contexto, errorMessage, progressDialog);
                        } else if (error.getMessage() == null) {
                            errorMessage = "1.Verifique su conexión.";
                            Funciones.mostrarDialogo(contexto, errorMessage, progressDialog);
                        } else {
                            errorMessage = "2.Verifique su conexión: WS No disponible" + error.getMessage();
                            Funciones.mostrarDialogo(contexto, errorMessage, progressDialog);
                        }

                        // The progress dialog is dismissed after the error dialog is requested, on
                        // every branch.
                        progressDialog.dismiss();
                    }
                };


                Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Dismissed before parsing, so a malformed response still removes the
                            // spinner; a missing status or message throws JSONException, which is
                            // only printed, and no result dialog appears.
                            progressDialog.dismiss();

                            Integer _status = response.getInt("status");
                            String _message = response.getString("message");
                            Log.d("MyApp", _message);

                            // Any status is shown; only 200 counts as success in
                            // showSuccessDialog.
                            showSuccessDialog(_status, _message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };


                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, _url, body,
                        responseListener, errorListener) {
                    // Passing some request headers
                    @Override
                    public Map<String, String> getHeaders() {
                        // Volley asks for the headers when it sends the request, so the token read
                        // here is the one current at send time.
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "Bearer " + variables_globales.Token);
                        return headers;
                    }
                };


                // Volley calls the listeners on the main thread, so they can touch views and
                // dialogs directly.
                queue.add(jsonObjectRequest);

            } catch (JSONException e) {
                // Only the latitud and longitud puts can throw here, for NaN or infinite values;
                // then no request is sent and the dialog is dismissed.
                e.printStackTrace();
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Shrinks the photo to exactly 300x300 pixels whatever its aspect ratio, compresses it as JPEG
     * at quality 80 and returns the Base64 text. Example: a 4000x3000 photo is squashed to
     * 300x300; at 4 bytes per pixel that bitmap holds 360000 bytes, logged as 0.34 MB.
     */
    private String convertBitmapToBase64(Bitmap bitmap) {
        // Log para verificar el tamaño del Bitmap antes de escalarlo
        int originalSize = bitmap.getByteCount();
        Log.d("ConvertBitmap", "Tamaño original: " + convertBytesToMB(originalSize));

        // Escalar el Bitmap a una nueva altura y anchura
        int newWidth = 300; // Anchura deseada
        int newHeight = 300; // Altura deseada
        // The last argument false turns off filtering, so the image is scaled without smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

        // Log para verificar el tamaño del Bitmap después de escalarlo
        int scaledSize = scaledBitmap.getByteCount();
        Log.d("ConvertBitmap", "Tamaño después de escalar: " + convertBytesToMB(scaledSize));

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        // Base64.DEFAULT breaks the output into lines with newline characters, so the string sent
        // in the body contains line breaks.
        String base64String = Base64.encodeToString(byteArray, Base64.DEFAULT);

        // Log para verificar el tamaño del Bitmap después de comprimirlo
        int compressedSize = byteArray.length;
        Log.d("ConvertBitmap", "Tamaño después de comprimir kb: " + convertBytesToKB(compressedSize));
        Log.d("ConvertBitmap", "Tamaño después de comprimir mb: " + convertBytesToMB(compressedSize));
        return base64String;
    }


    /**
     * Divides by 1048576 and keeps two decimals: 360000 bytes gives 0.34 MB. String.format uses
     * the default locale, so a Spanish locale prints 0,34 MB.
     */
    private String convertBytesToMB(int bytes) {
        float mb = bytes / (1024 * 1024.0f);
        return String.format("%.2f MB", mb);
    }

    /**
     * Divides by 1024: 20480 bytes gives 20.00 KB, with the same locale rule for the decimal
     * separator.
     */
    private String convertBytesToKB(int bytes) {
        float kb = bytes / 1024.0f;
        return String.format("%.2f KB", kb);
    }



    /**
     * Copies both numbers before the request, so the message names them even if the form is
     * cleared while the request runs, then turns the server's Registrado value into a dialog or a
     * toast.
     */
    public void validarRegistro() {
        Log.d("ValidarRegistro", "Iniciando validación de registro");
        String _NroPedido = txtNroPedido.getText().toString();
        String _NroGuia = txtNroGuia.getText().toString();
        Log.d("ValidarRegistro", "NroPedido: " + _NroPedido);
        Log.d("ValidarRegistro", "NroGuia: " + _NroGuia);

        ValidarRegistroGuiaPedido(new ValidarRegistroCallback() {
            @Override
            public void onRegistroValidado(int registrado) {
                // A registered guia gets the dialog whatever mode the last scan or save left;
                // when registrado is 0 or less, the toast says it is not registered.
                if (registrado >= 1) {
                    String mensaje = "Validacion: " + "\n" +
                            "La Guia Nro. " + _NroGuia + "\n" +
                            "con Pedido " + _NroPedido + "\n" +
                    (registrado >= 1 ? "Esta registrado correctamente." : "No esta Registrado.");

                    mostrarMensajeRegistro(mensaje);
                }else{
                    Toast.makeText(getActivity(), "Guia " + _NroGuia +" No esta Registrado.", Toast.LENGTH_SHORT).show();
                }
            }

            // Any failure, including no network, no matching row or an unreadable response, ends
            // in a blocking dialog with the reason.
            @Override
            public void onError(String errorMessage) {
                mostrarMensajeRegistro("Error: " + errorMessage);
            }
        });
    }

    /**
     * Posts company, guia, order and user to the validation URL and reports the first row's
     * Registrado value, or an error, through callback. Every path dismisses the progress dialog
     * before calling back, and the no-network and JSON-build failures call back before this method
     * returns.
     */
    public void ValidarRegistroGuiaPedido(final ValidarRegistroCallback callback) {
        Log.d("ValidarRegistro", "Método ValidarRegistroGuiaPedido iniciado");
        Log.d("Lectura QR", String.valueOf(_qr_read));

        String _mensaje = "Atencion, data Capturada: \n" + "_qr_read " + _qr_read;

        // The scanned text is shown only when the isdebug flag is set.
        if (variables_globales.isdebug) {
            Funciones.mostrarDialogo(getContext(), _qr_read, progressDialog);
        }

        // Supplies the current login's _RucEmpresa, which is sent below as empresa.
        ObtenerDatosEmpresaGuia();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        // Not cancelable, so only a listener or one of the early returns below closes it.
        progressDialog.setCancelable(false);

        // The callback's onError runs synchronously here, so the toast and validarRegistro's error
        // dialog both appear.
        if (!Funciones.isNetworkAvailable(getContext())) {
            // No hay conexión a Internet
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            progressDialog.dismiss();
            callback.onError("No hay conexión a Internet");
            return;
        }

        String _url = "";

        // Selección del URL base según el ambiente
        if (Objects.equals(_ambiente, "PRODUCCION")) {
            _url = variables_globales.URL_TrazabilidadPedido_Validar;
        } else {
            _url = variables_globales.URL_TrazabilidadPedido_ValidarQA;
        }

        // Creación del objeto JSON body
        JSONObject body = new JSONObject();
        String _Empresa = _RucEmpresa;
        String _NroGuia = txtNroGuia.getText().toString();
        String _NroPedido = txtNroPedido.getText().toString();
        String _Usuario = variables_globales.LOGIN_NRODNI;

        try {
            // Keys here are lower case except IdEmpresa, unlike the capitalized keys of the
            // registration body.
            body.put("IdEmpresa", _dbEmpresaAPI);
            body.put("empresa", _Empresa);
            body.put("guia", _NroGuia);
            body.put("nroPedido", _NroPedido);
            body.put("usuario", _Usuario);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            callback.onError("Error al crear el JSON");
            return;
        }

        Log.d("ValidarRegistro", "JSON Body creado: " + body.toString());

        // Implementación del Listener para manejar errores
        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage;
                // Same order of cases as the registration errors, without the numbered prefixes in
                // the messages.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    errorMessage = "Recurso no encontrado.";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "No hay conexión a internet.";
                } else if (error.getMessage() == null) {
                    errorMessage = "Verifique su conexión.";
                } else {
                    errorMessage = "Verifique su conexión: WS No disponible " + error.getMessage();
                }
                Log.d("ValidarRegistro", "Error en la respuesta: " + errorMessage);
                Funciones.mostrarDialogo(contexto, errorMessage, progressDialog);
                progressDialog.dismiss();
                callback.onError(errorMessage);
            }
        };

        // Implementación del Listener para manejar la respuesta exitosa
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ValidarRegistro", "Respuesta recibida: " + response.toString());
                try {
                    // Obtener el campo "body" del JSON y deserializarlo en un JSONArray
                    String bodyString = response.getString("body");
                    Log.d("ValidarRegistro", "Valor de 'body': " + bodyString);
                    JSONArray bodyArray = new JSONArray(bodyString);

                    // Obtener el primer objeto del JSONArray
                    if (bodyArray.length() > 0) {
                        JSONObject firstObject = bodyArray.getJSONObject(0);
                        if (firstObject.has("Registrado")) {
                            // getInt also accepts a numeric string such as "1".
                            int _Registrado = firstObject.getInt("Registrado");
                            Log.d("ValidarRegistro", "Valor de 'Registrado': " + _Registrado);
                            progressDialog.dismiss();
                            callback.onRegistroValidado(_Registrado);
                            return;
                        }
                    }

                    // Si no se encuentra el campo o no hay resultados
                    progressDialog.dismiss();
                    callback.onError("No se encontró el registro");

                } catch (JSONException e) {
                    Log.d("ValidarRegistro", "Error al procesar el JSON: " + e.getMessage());
                    e.printStackTrace();
                    progressDialog.dismiss();
                    callback.onError("Error al procesar la respuesta del servidor");
                }
            }
        };

        // Creación de la solicitud de Volley
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, _url, body,
                responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        Log.d("ValidarRegistro", "Agregando solicitud a la cola");
        queue.add(jsonObjectRequest);
    }

    /**
     * Blocking message with only an OK button; setCancelable(false) keeps back presses and outside
     * taps from closing it.
     */
    public void mostrarMensajeRegistro(String mensaje) {
        Log.d("ValidarRegistro", "Mostrando mensaje: " + mensaje);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // orientacion de la foto
    private Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei = new ExifInterface(input);
        input.close();

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * createBitmap applies the rotation and fits the result, so a 4000x3000 image turned 90
     * degrees becomes 3000x4000. The input is recycled, so the caller must only use the returned
     * bitmap.
     */
    private Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }


    /**
     * Answer of the registration check: onRegistroValidado gets the server's Registrado value, and
     * onError gets a message ready to show.
     */
    public interface ValidarRegistroCallback {
        void onRegistroValidado(int registrado);

        void onError(String mensaje);
    }

    /**
     * Same shape for the existence check, carrying the server's Encontrado value.
     */
    public interface ValidarExisteCallback {
        void onExisteValidado(int encontrado);

        void onError(String mensaje);
    }



    /**
     * Reacts only when the server reports 0 or less, by saying the guia does not exist and
     * clearing the form; a positive count shows nothing.
     */
    public void validarExiste() {
        Log.d("ValidarExiste", "Iniciando validación Empresa/Guia/Pedido");
        String _NroPedido = txtNroPedido.getText().toString();
        String _NroGuia = txtNroGuia.getText().toString();
        Log.d("ValidarExiste", "NroPedido: " + _NroPedido);
        Log.d("ValidarExiste", "NroGuia: " + _NroGuia);

        ValidarExisteGuiaPedido(new ValidarExisteCallback() {
            @Override
            public void onExisteValidado(int encontrado) {
                if (encontrado <= 0) {
                    mostrarMensajeExiste ("La guía no existe.");
                    Limpiar();
                }
            }

            @Override
            public void onError(String errorMessage) {
                mostrarMensajeExiste("Error: " + errorMessage);
            }
        });
    }

    /**
     * Works like ValidarRegistroGuiaPedido but posts to the existence URL, sends no usuario key
     * and reads Encontrado from the first row.
     */
    public void ValidarExisteGuiaPedido(final ValidarExisteCallback callback) {
        Log.d("ValidarEncontrado", "Método ValidarExisteGuiaPedido");
        Log.d("Lectura QR", String.valueOf(_qr_read));

        // Needed for _RucEmpresa, which is sent below as empresa.
        ObtenerDatosEmpresaGuia();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        if (!Funciones.isNetworkAvailable(getContext())) {
            // No hay conexión a Internet
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            progressDialog.dismiss();
            callback.onError("No hay conexión a Internet");
            return;
        }

        String _url = "";


        if (Objects.equals(_ambiente, "PRODUCCION")) {
            _url = variables_globales.URL_TrazabilidadPedido_Existe;
        } else {
            _url = variables_globales.URL_TrazabilidadPedido_ExisteQA;
        }

        // Creación del objeto JSON body
        JSONObject body = new JSONObject();
        String _Empresa = _RucEmpresa;
        String _NroGuia = txtNroGuia.getText().toString();
        String _NroPedido = txtNroPedido.getText().toString();

        try {
            body.put("IdEmpresa", _dbEmpresaAPI);
            body.put("empresa", _Empresa);
            body.put("guia", _NroGuia);
            body.put("nroPedido", _NroPedido);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            callback.onError("Error al crear el JSON");
            return;
        }

        Log.d("ValidarEncontrado", "JSON Body creado: " + body.toString());

        // Implementación del Listener para manejar errores
        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage;
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    errorMessage = "Recurso no encontrado.";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "No hay conexión a internet.";
                } else if (error.getMessage() == null) {
                    errorMessage = "Verifique su conexión.";
                } else {
                    errorMessage = "Verifique su conexión: WS No disponible " + error.getMessage();
                }
                Log.d("ValidarRegistro", "Error en la respuesta: " + errorMessage);
                Funciones.mostrarDialogo(contexto, errorMessage, progressDialog);
                progressDialog.dismiss();
                callback.onError(errorMessage);
            }
        };

        // Implementación del Listener para manejar la respuesta exitosa
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ValidarEncontrado", "Respuesta recibida: " + response.toString());
                try {
                    // Obtener el campo "body" del JSON y deserializarlo en un JSONArray
                    String bodyString = response.getString("body");
                    Log.d("ValidarEncontrado", "Valor de 'body': " + bodyString);
                    JSONArray bodyArray = new JSONArray(bodyString);

                    // Obtener el primer objeto del JSONArray
                    if (bodyArray.length() > 0) {
                        JSONObject firstObject = bodyArray.getJSONObject(0);
                        // A first row without Encontrado, or no rows at all, falls through to the
                        // error below.
                        if (firstObject.has("Encontrado")) {
                            int _Encontrado = firstObject.getInt("Encontrado");
                            Log.d("ValidarRegistro", "Valor de 'Encontrado': " + _Encontrado);
                            progressDialog.dismiss();
                            callback.onExisteValidado(_Encontrado);
                            return;
                        }
                    }

                    // Si no se encuentra el campo o no hay resultados
                    progressDialog.dismiss();
                    callback.onError("No se Encontró el registro");

                } catch (JSONException e) {
                    Log.d("ValidarEncontrado", "Error al procesar el JSON: " + e.getMessage());
                    e.printStackTrace();
                    progressDialog.dismiss();
                    callback.onError("Error al procesar la respuesta del servidor");
                }
            }
        };

        // Creación de la solicitud de Volley
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, _url, body,
                responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        Log.d("ValidarRegistro", "Agregando solicitud a la cola");
        queue.add(jsonObjectRequest);
    }


    /**
     * Same blocking dialog as mostrarMensajeRegistro, logged under its own tag.
     */
    public void mostrarMensajeExiste(String mensaje) {
        Log.d("ValidarExiste", "Mostrando mensaje: " + mensaje);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Integer.parseInt decides: an optional sign and decimal digits within int range. " 12" with a
     * space and "1.5" give false, and so does null, since parseInt throws NumberFormatException
     * for null.
     */
    public static boolean isNumeric(String cadena) {
        boolean resultado;
        try {
            Integer.parseInt(cadena);
            resultado = true;
        } catch (NumberFormatException excepcion) {
            resultado = false;
        }
        return resultado;
    }


    /**
     * Called from the clear button, after the validate button's check, after an accepted
     * successful save, after a company mismatch, and when validarExiste finds no guia.
     */
    private void Limpiar() {

        txtCliente.setText("");
        txtNroGuia.setText("");
        txtNroPedido.setText("");
        txtObservacion.setText("");
        // The text fields, preview and photo are cleared, but the fields read from the QR code keep
        // their values.
        imgFotografia.setImageDrawable(null);
        bmp = null;
        base64Image = null;
    }


    //region MÉTODOS NECESARIOS PARA EL USO DE CAMARA DE FOTOS
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * Copies in 1024-byte chunks until read returns 0 or less, then closes both streams, so the
     * caller cannot reuse either; exceptions are only printed.
     */
    private void copyInputStreamToFile(InputStream in, OutputStream out) {

        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the longer side to maxSize and keeps the ratio. Example: 4000x3000 with maxSize 1000
     * gives ratio 1.33, width 1000, height 750; 3000x4000 gives height 1000, width 750. A square
     * image takes the else branch and becomes maxSize by maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
    //endregion

    private void ObtenerDatosEmpresaGuia() {

        String _IdUsuario_Empresa = variables_globales.LOGIN_IDEMPRESA;
        _IdEmpresa = "1";

        // A switch on a null String throws NullPointerException, so LOGIN_IDEMPRESA must be set
        // before this runs. Ids 1, 2, 5 and 7 map to S, N, C and I; any other id, such as "3",
        // falls back to S.
        switch (_IdUsuario_Empresa) {
            case "1":
                _CodigoEmpresa = "S";
                break;
            case "2":
                _CodigoEmpresa = "N";
                break;
            case "5":
                _CodigoEmpresa = "C";
                break;
            case "7":
                _CodigoEmpresa = "I";
                break;
            default:
                _CodigoEmpresa = "S";
                break;
        }

        // Maps the code back to its id, so _IdEmpresa is "1", "2", "5" or "7"; an unknown login id
        // ends as "1", not as the id given.
        if (_CodigoEmpresa.equals("S")) {
            _IdEmpresa = "1";
        } else if (_CodigoEmpresa.equals("N")) {
            _IdEmpresa = "2";
        } else if (_CodigoEmpresa.equals("C")) {
            _IdEmpresa = "5";
        } else if (_CodigoEmpresa.equals("I")) {
            _IdEmpresa = "7";
        }
        else {
            _IdEmpresa = "1";
        }


        // Each code picks a fixed tax number; the default set before the chain equals the S value.
        _RucEmpresa = "20191503482";

        if (_CodigoEmpresa.equals("S")) {
            _RucEmpresa = "20191503482";
        } else if (_CodigoEmpresa.equals("N")) {
            _RucEmpresa = "20509089923";
        } else if (_CodigoEmpresa.equals("C")) {
            _RucEmpresa = "20607720992";
        } else if (_CodigoEmpresa.equals("I")) {
            _RucEmpresa = "20337935029";
        }
        else {
            _RucEmpresa = "20191503482";
        }

        // The name chain has no else branch, but the default set just before it covers any other
        // code.
        _NombreEmpresa = "EMPRESA A";
        if (_CodigoEmpresa.equals("S")) {
            _NombreEmpresa = "EMPRESA A";
        } else if (_CodigoEmpresa.equals("N")) {
            _NombreEmpresa = "EMPRESA B";
        } else if (_CodigoEmpresa.equals("C")) {
            _NombreEmpresa = "EMPRESA C";
        } else if (_CodigoEmpresa.equals("I")) {
            _NombreEmpresa = "EMPRESA D";
        }

    }



    /**
     * Fills latitud and longitud from the GPS provider only: from the last known fix if there is
     * one, otherwise through a listener for future fixes. Without fine location permission it only
     * asks for it under LOCATION_PERMISSION_REQUEST_CODE.
     */
    private void obtenerUbicacion() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation returns a cached fix without waiting, so it can be old; null
            // means the GPS provider has none.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitud = location.getLatitude();
                longitud = location.getLongitude();
            } else {
                // Zero time and zero distance ask for every fix. This method runs only from
                // onCreateView, so if permission was granted later, the coordinates stay 0.0 until
                // the view is created again. The listener is removed in onDestroyView.
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Runs on every fix and overwrites the coordinates, so a save sends the
                        // latest fix received.
                        latitud = location.getLatitude();
                        longitud = location.getLongitude();
                        Log.d("MyApp latitud", String.valueOf(latitud));
                        Log.d("MyApp longitud", String.valueOf(longitud));
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {}

                    @Override
                    public void onProviderEnabled(String provider) {}

                    @Override
                    public void onProviderDisabled(String provider) {}
                };
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Debug helper: builds one text from the login globals, putting a note in place of each null
     * value, logs each value and shows the text in a dialog.
     */
    private void mostrarInfoUsuario() {
        // Verificar si las variables son nulas antes de usarlas
        String _usuario = (variables_globales.LOGIN_USUARIO != null) ? variables_globales.LOGIN_USUARIO : "La variable LOGIN_USUARIO es null";
        String _correo = (variables_globales.LOGIN_CORREO != null) ? variables_globales.LOGIN_CORREO : "La variable LOGIN_CORREO es null";
        String _nombreusuario = (variables_globales.LOGIN_NOMBREUSUARIO != null) ? variables_globales.LOGIN_NOMBREUSUARIO : "La variable LOGIN_NOMBREUSUARIO es null";
        String _ruc = (variables_globales.LOGIN_RUC != null) ? variables_globales.LOGIN_RUC : "La variable LOGIN_RUC es null";
        String _perfil = (variables_globales.LOGIN_PERFIL != null) ? variables_globales.LOGIN_PERFIL : "La variable LOGIN_PERFIL es null";
        String _dni = (variables_globales.LOGIN_NRODNI != null) ? variables_globales.LOGIN_NRODNI : "La variable LOGIN_NRODNI es null";
        String _idempresa = (variables_globales.LOGIN_IDEMPRESA != null) ? variables_globales.LOGIN_IDEMPRESA : "La variable LOGIN_IDEMPRESA es null";
        String _codigousuario = (variables_globales.CODIGO_USUARIO != null) ? variables_globales.CODIGO_USUARIO : "La variable LOGIN_USUARIO es null";

        Log.d("_LOGIN_USUARIO", _usuario);
        Log.d("_LOGIN_CORREO", _correo);
        Log.d("_LOGIN_NOMBREUSUARIO", _nombreusuario);
        Log.d("_LOGIN_RUC", _ruc);
        Log.d("_LOGIN_PERFIL", _perfil);
        Log.d("_LOGIN_NRODNI", _dni);
        Log.d("_LOGIN_IDEMPRESA", _idempresa);
        Log.d("_CODIGO_USUARIO", _codigousuario);

        // Crear un String que contenga todas las variables
        String info = "LOGIN_USUARIO : " + _usuario + "\n" +
                "LOGIN_CORREO: " + _correo + "\n" +
                "LOGIN_NOMBREUSUARIO: " + _nombreusuario + "\n" +
                "LOGIN_RUC: " + _ruc + "\n" +
                "LOGIN_PERFIL: " + _perfil + "\n" +
                "LOGIN_NRODNI: " + _dni + "\n" +
                "LOGIN_IDEMPRESA: " + _idempresa + "\n" +
                "CODIGO_USUARIO: " + _codigousuario;

        // Mostrar la información en un diálogo usando el método de la clase Funciones
        Funciones.showInfoDialog(getContext(), "Datos del Usuario", info);
    }


}
