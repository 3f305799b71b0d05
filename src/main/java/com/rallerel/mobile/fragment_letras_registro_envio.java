/*
 * Runs the screen where a user collects letras by barcode, attaches a photo of a remito sheet and
 * sends both to a web service under the user's active seguimiento. onCreateView wires the views,
 * restores the saved comment and image, starts a GPS fix and last asks the server for the active
 * seguimiento, whose reply sets SeguimientoActivo, the titles and the history list. A scan opens
 * the form fragment with this fragment as its listener, and onDataUpdated appends each returned
 * letra to data. Registrar and Finalizar post JSON through the shared Volley queue, using data,
 * the photo fields, the coordinates and SeguimientoActivo. Each request method puts a new progress
 * dialog in the shared field, and its callbacks dismiss it.
 */
package com.rallerel.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.rallerel.mobile.adaptadores.adapter_letras_registro_envio;
import com.rallerel.mobile.adaptadores.adapter_letras_registro_historico;
import com.rallerel.mobile.global.PermissionsManager;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.interfaz.DataUpdateListener;
import com.rallerel.mobile.model.letraEmitida;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataUpdateListener so the form fragment opened by abrirFormulario can hand each
 * filled-in letra back through onDataUpdated.
 */
public class fragment_letras_registro_envio extends Fragment implements DataUpdateListener {
    private DataUpdateListener dataUpdateListener;
    /**
     * onActivityResult matches this code to recognise the camera result started by
     * dispatchTakePictureIntent.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 0;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    /**
     * Sent with the fine-location request in obtenerUbicacion. The permission result goes to the
     * activity, because the request is made on it.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 123;

    /**
     * Container of the history list; hideRecyclerViewHistorico hides the whole container when the
     * server reports no active seguimiento.
     */
    public LinearLayout linearLayoutHist;
    private ImageButton btnAbrirFormulario;
    private TextInputLayout textInputLayoutComentario;

    private Button btnAgregarImagen, btnRegistrar,btnFinalizar;
    private RecyclerView recyclerViewRegistro, recyclerViewHistorico;
    /**
     * adapter wraps the data list itself, so changes to data show after a notify call.
     * adapterHistorico is replaced by a new adapter each time the history is loaded.
     */
    RecyclerView.Adapter adapter, adapterHistorico;

    public TextView tituloRegistroLetras; //titulo


    /**
     * Letras scanned in this fragment instance and not yet sent. onDataUpdated adds to it and
     * keeps at most one entry per id_letra. registraLetraEmitida sends its ids. The list lives on
     * the instance, so it survives the view being rebuilt after a return from the back stack.
     */
    private List<letraEmitida> data = new ArrayList<>();
    /**
     * Starts the history adapter with an empty list. cargarLetrasHistoricos builds its own list
     * and a new adapter rather than filling this one.
     */
    private List<letraEmitida> dataHistorica = new ArrayList<>();

    /**
     * Full-size bitmap of the last photo taken in this instance; null until a camera result
     * arrives. Registrar chooses its request by it, and Finalizar requires it.
     */
    Bitmap bmp = null;
    ImageView imgFotografia ;
    /**
     * Shared by every request method. Each one assigns a new dialog here before sending, and the
     * response handlers dismiss whatever dialog the field holds when they run.
     */
    ProgressDialog progressDialog =null;

    /**
     * Set by createImageFile to the absolute path of the temp file it creates.
     */
    private String mCurrentPhotoPath;


    //Cola  de peticiones Http
    private RequestQueue queue;

    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 101;
    /**
     * Base64 text of the 300x300 JPEG made from the last photo, sent as "Fotografia". It is null
     * until a photo is taken in this instance.
     */
    private String base64Image;
    //variables para giardar la ubicacion fotografica y geo
    private Uri photoURI;
    /**
     * Both coordinates stay 0.0 until a GPS fix is read, and requests send whatever value is here
     * at the moment the body is built.
     */
    private double latitud;
    private double longitud;
    /**
     * The listener is set only when no last known fix existed; onDestroyView removes it only in
     * that case.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * SeguimientoActivo is 0 until ObtenerSeguimientoActivo receives a non-zero id, and 0 blocks
     * Finalizar. varEstado becomes 1 when the server confirms the send.
     */
    public Integer SeguimientoActivo = 0, varEstado = 0;




    /**
     * The launcher is registered as a field initializer because activity-result launchers must be
     * registered before the fragment reaches the started state. The scan result text goes straight
     * to abrirFormulario.
     */
    ActivityResultLauncher<ScanOptions> barLaucher = registerForActivityResult(new ScanContract(), result -> {

        abrirFormulario(result.getContents());

    });



    /**
     * Steps run in order: find views, restore saved text and image, start location and permission
     * checks, build adapters, attach listeners, and only then call ObtenerSeguimientoActivo, whose
     * reply touches the title, btnFinalizar and the history container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_letras_registro_envio, container, false);
        // Restores the camera output URI, so a photo result that arrives after the fragment is
        // recreated can still be read in onActivityResult.
        if (savedInstanceState != null) {
            photoURI = savedInstanceState.getParcelable("photoURI");
        }
        linearLayoutHist = view.findViewById(R.id.row_listado_historico);
        // Configuración del RecyclerView
        tituloRegistroLetras = view.findViewById(R.id.tituloRegistroLetras);
        recyclerViewRegistro = view.findViewById(R.id.recyclerViewRegistro);
        recyclerViewRegistro.setLayoutManager(new LinearLayoutManager(getContext()));
        imgFotografia = view.findViewById(R.id.imagenScreen);

        // Configuración del ImageButton
        btnAbrirFormulario = view.findViewById(R.id.btnAbrirFormulario);
        btnAgregarImagen = view.findViewById(R.id.btnAgregarImagen);
        btnRegistrar = view.findViewById(R.id.btnRegistrar);
        TextView emptyTextView = view.findViewById(R.id.textViewEmpty);
        textInputLayoutComentario = view.findViewById(R.id.editTextComentario);
        btnFinalizar = view.findViewById(R.id.btnFinalizar);

        //recycler view para el historico de letras
        recyclerViewHistorico = view.findViewById(R.id.recyclerViewHistorico);
        recyclerViewHistorico.setLayoutManager(new LinearLayoutManager(getContext()));




        //definiendo la cola de peticiones http
        queue = Volley.newRequestQueue(getActivity());
        // If fine location is not yet granted, this only asks for it; nothing in this method calls
        // it again after a grant, so the coordinates stay at 0.0 until a later view creation.
        obtenerUbicacion();
        if (!PermissionsManager.checkCameraPermission(getActivity())) {
            PermissionsManager.requestCameraPermission(getActivity());
        }

        if (!PermissionsManager.checkStoragePermission(getActivity())) {
            PermissionsManager.requestStoragePermission(getActivity());
        }

        // Uses the activity's own preferences file. onPause writes to it, and onDestroy clears all
        // of it.
        SharedPreferences sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE);

        // RECUPERANDO EN CASO DE HABER ENTRADO AL FRAGMENT y NO IR A LOS FORMULARIOS O ENVIADO
        String comentario = sharedPref.getString("comentario", "");
        // Restores the comment that onPause saved, or an empty string on first entry.
        textInputLayoutComentario.getEditText().setText(comentario);

        // Recuperar la imagen almacenada en formato base64
        String base64SavedImage = sharedPref.getString("base64Image", "");
        // The restored image is only displayed: bmp and base64Image stay null, so a restored image
        // alone does not satisfy Registrar or Finalizar.
        if (!base64SavedImage.isEmpty()) {
            byte[] decodedString = Base64.decode(base64SavedImage, Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode, and setting a null bitmap
            // leaves the view empty.
            Bitmap decodedImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            // Mostrar la imagen en el ImageView
            imgFotografia.setImageBitmap(decodedImage);
        }


        ImageView img = view.findViewById(R.id.imageEmpty);
        TextView textEmpty = view.findViewById(R.id.textEmpty);
        ImageView imageView = view.findViewById(R.id.imageEmpty);
        Glide.with(this)
                .load(R.drawable.box_empty)
                .into(imageView);

        // Runs once per view creation. On first entry data is empty and the empty-box art shows.
        // Back from the form, the same instance still holds the letras added so far, so the list
        // shows instead. onDataUpdated only notifies the adapter and does not change these
        // visibilities.
        if (data.isEmpty()) {
            recyclerViewRegistro.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            textEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerViewRegistro.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            textEmpty.setVisibility(View.GONE);
        }

        // REGISTRO DE LETRAS
        // Creación del adaptador y asignación al RecyclerView
        adapter = new adapter_letras_registro_envio(data, getContext()); // Pasamos el contexto al adaptador
        recyclerViewRegistro.setAdapter(adapter);

        // HISTORICO DE LETRAS EMITIDAS EN UN SEGUIMIENTO
        // Creación del adaptador y asignación al RecyclerView
        adapterHistorico = new adapter_letras_registro_historico(dataHistorica, getContext()); // Pasamos el contexto al adaptador
        // Starts with the empty dataHistorica; cargarLetrasHistoricos swaps in a filled adapter
        // when the history arrives.
        recyclerViewHistorico.setAdapter(adapterHistorico);



        // Configuración del clic del ImageButton
        btnAbrirFormulario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the barcode scan; its result comes back through barLaucher.
                scanCode();
            }
        });

        btnAgregarImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code goes to the activity with the permission request. This listener does
                // not retry after a grant, so the user taps again to open the camera.
                int CAMERA_STORAGE_PERMISSION_REQUEST_CODE = 225;


                // From Android 13 (TIRAMISU), image access is asked through READ_MEDIA_IMAGES.
                // Earlier versions check WRITE_EXTERNAL_STORAGE instead, and both paths also need
                // CAMERA.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int readMediaImagesPermissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
                    int cameraPermissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

                    // Comprueba si ambos permisos han sido concedidos.
                    if (readMediaImagesPermissionStatus == PackageManager.PERMISSION_GRANTED && cameraPermissionStatus == PackageManager.PERMISSION_GRANTED) {
                        // Aquí comienza tu código para capturar la imagen.
                        dispatchTakePictureIntent();
                    } else {
                        // Si falta algún permiso, solicítalo.
                        boolean mostrarExplicacion = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                                CAMERA_STORAGE_PERMISSION_REQUEST_CODE
                        );
                    }
                } else {
                    // Para versiones anteriores de Android, comprueba el permiso WRITE_EXTERNAL_STORAGE.
                    int writeStoragePermissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    int cameraPermissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    // Comprueba si ambos permisos han sido concedidos.
                    if (writeStoragePermissionStatus == PackageManager.PERMISSION_GRANTED && cameraPermissionStatus == PackageManager.PERMISSION_GRANTED) {
                        // Aquí comienza tu código para capturar la imagen.
                        dispatchTakePictureIntent();
                    } else {
                        // Si falta algún permiso, solicítalo.
                        boolean mostrarExplicacion = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                CAMERA_STORAGE_PERMISSION_REQUEST_CODE
                        );
                    }
                }
            }
        });

        // An empty list with a photo sends only the header request. A non-empty list sends only
        // the letras request. An empty list without a photo sends nothing. bmp is set only by a
        // photo taken in this instance, not by the image restored from preferences.
        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no active seguimiento found, SeguimientoActivo is 0 and both requests send
                // 0 as id_Seguimiento.
                if (data.isEmpty() && (bmp!=null)){
                    Toast.makeText(getContext(), "Registrando Hoja de Remito",Toast.LENGTH_SHORT).show();
                    registraSeguimiento(SeguimientoActivo);
                }
                else if (data.isEmpty() && (bmp==null)){ Toast.makeText(getContext(),"No hay datos para registrar",Toast.LENGTH_SHORT).show(); }
                else{
                    registraLetraEmitida( SeguimientoActivo);
                }
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While SeguimientoActivo is 0, which includes the time before
                // ObtenerSeguimientoActivo answers, a tap does nothing.
                if(SeguimientoActivo!=0){
                    if (bmp==null){  Toast.makeText(getContext(), "Falta agregar imagen de Hoja de remito ",Toast.LENGTH_SHORT).show();}
                    else {
                        // A confirmation dialog comes before the send, so a single tap never posts
                        // on its own.
                        confirmarEnvioSeguimiento(SeguimientoActivo);
                    }
                }
            }

        });


        // Called last so every view that its response handler updates is already found and wired.
        ObtenerSeguimientoActivo();
        return view;
    }


    // Asigna la foto capturada al ImageView y la convierte a base64
    private void asignarFotoRemito() {
        try {
            bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoURI);
            imgFotografia.setImageBitmap(bmp);
            base64Image = convertBitmapToBase64(bmp); // Conviértelo a base64
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A camera app must resolve the intent and a temp file must be created before anything is
     * launched. The camera is told to write to the new MediaStore URI, not to the temp file. Any
     * exception here is swallowed, so a failed launch shows nothing to the user.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Asegúrate de que haya una actividad de cámara para manejar el Intent
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Crea el archivo donde debería ir la imagen
                File photoFile = null;
                try {
                    // An IOException leaves photoFile null, which skips the launch below.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Se ignora el error; photoFile queda en null
                }
                // Continúa solo si el archivo fue creado correctamente
                if (photoFile != null) {

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "MyPicture");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis());

                    // photoURI is kept in a field, and in the saved state, because onActivityResult
                    // reads the image back from it; each call creates a new MediaStore row.
                    photoURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    // URI guardado para acceso futuro
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Request code 0 routes the result to onActivityResult, which reads the image
                    // back from photoURI.
                    startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
                }
            }
        } catch (Exception ex) {
            // Captura la información del error
            ex.getMessage();
        }

    }
    /**
     * Builds the prefix from the current time in yyyyMMdd_HHmmss form. createTempFile adds random
     * digits between the prefix and ".jpg", so two calls in the same second still get different
     * names.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures folder. If it is unavailable and null is returned,
        // createTempFile falls back to the system temp directory.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefijo */
                ".jpg",         /* sufijo */
                storageDir      /* directorio */
        );

        // Guarda una ruta de archivo para usar con ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Scales to exactly 300x300 whatever the aspect ratio, so non-square photos are stretched.
     * Example at 4 bytes per pixel: a 4000x3000 bitmap logs "45.78 MB" (48,000,000 bytes) and the
     * scaled one logs "0.34 MB" (360,000 bytes).
     */
    private String convertBitmapToBase64(Bitmap originalBitmap) {
        Log.d("ConvertBitmap", "Tamaño original: " + convertBytesToMB(originalBitmap.getByteCount()));

        // Escalar la imagen a un tamaño menor
        int scaledWidth = 300; // Ancho deseado
        int scaledHeight = 300; // Altura deseada
        // The false filter flag selects nearest-neighbour sampling, which is faster but coarser
        // than bilinear.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, false);

        Log.d("ConvertBitmap", "Tamaño después de escalar: " + convertBytesToMB(scaledBitmap.getByteCount()));

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 80 drops the alpha channel; the compressed size depends on the picture,
        // and the log lines below report it.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream); // Ajusta esto para cambiar la calidad y el tamaño

        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts a line break every 76 output characters, so the string sent to
        // the server contains newlines.
        String base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        int compressedSizeBytes = imageBytes.length;
        Log.d("ConvertBitmap", "Tamaño después de comprimir kb: " + convertBytesToKB(compressedSizeBytes));
        Log.d("ConvertBitmap", "Tamaño después de comprimir mb: " + convertBytesToMB(compressedSizeBytes));
        return base64;
    }

    /**
     * Divides by 1,048,576. Example: 1,572,864 bytes gives "1.50 MB". String.format uses the
     * default locale, so some devices print "1,50 MB".
     */
    private String convertBytesToMB(int bytes) {
        float mb = bytes / (1024f * 1024);
        return String.format("%.2f MB", mb);
    }
    /**
     * Divides by 1024. Example: 20,480 bytes gives "20.00 KB", with the same locale effect on the
     * decimal separator.
     */
    private String convertBytesToKB(int bytes) {
        float kb = bytes / (1024f );
        return String.format("%.2f KB", kb);
    }

    /**
     * Inside this method, data is the result Intent and shadows the letras list field. Only a
     * successful camera result is handled; a cancelled capture keeps the previous bmp and
     * base64Image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyApp", Integer.toString(requestCode));
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                try {
                    // Reads the full image from photoURI, which is why that URI is kept in a field
                    // and in the saved state. The bitmap is then shown and encoded for sending.
                    bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoURI);
                    imgFotografia.setImageBitmap(bmp);
                    base64Image = convertBitmapToBase64(bmp); // Conviértelo a base64
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("error", e.getMessage());
            }
        }
    }

    /**
     * Locks orientation, beeps on a read and uses CaptureAct as the capture screen; the scanned
     * text comes back through barLaucher.
     */
    private void scanCode() {
        ScanOptions options = new ScanOptions();
        options.setPrompt("Scanea codigo barras - Letra");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);
        barLaucher.launch(options);
    }

    /**
     * Passes the scanned text to the form under "id_letra". The form can reach this fragment both
     * as DataUpdateListener and as target fragment. replace with addToBackStack destroys only this
     * view: onDestroyView stops the queue and location updates, while data and the preferences
     * stay intact. Coming back runs onCreateView again, which rebuilds the queue and asks for the
     * active seguimiento again.
     */
    private void abrirFormulario(String contents) {

            // Crear un nuevo Bundle y colocar tus datos en él
            Bundle bundle = new Bundle();
            bundle.putString("id_letra", contents);

            // Crear una nueva instancia del segundo fragment
            fragment_letras_formulario_envio nuevoFragment = new fragment_letras_formulario_envio();

            nuevoFragment.setDataUpdateListener(this);

            // Pasar el Bundle al nuevo fragment
            nuevoFragment.setArguments(bundle);
            nuevoFragment.setTargetFragment(this, 0);

            // Obtener el FragmentManager y comenzar una nueva transacción
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            // Reemplazar el primer fragment con el nuevo fragment
            transaction.replace(R.id.escenario, nuevoFragment); // 'R.id.escenario' es el ID del contenedor donde se mostrará el fragment

            // Agregar la transacción a la pila de retroceso
            transaction.addToBackStack(null);

            // Hacer que la transacción sea efectiva
            transaction.commit();
    }

    /**
     * Called by the form fragment with one letra. The new item gets 0 as its first field, the
     * flags true and false, and two empty strings. An id_letra already in data is rejected with a
     * toast, so each id appears at most once.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onDataUpdated(Integer idLetra, String nroLetra, Integer nroCuota, Integer idFinanciamiento, String idAceptante, String signo,String importe, String emision, String vencimiento) {
        // Este método se llamará cuando el formulario envíe los datos de una letra
        letraEmitida newItem = new letraEmitida(0, idLetra, nroLetra, nroCuota, idFinanciamiento, idAceptante, signo, importe, emision, vencimiento, true, false,"","");
        if (idLetraExists(idLetra)==false) {
            data.add(newItem);
            adapter.notifyDataSetChanged(); // Notificar al adaptador para actualizar la vista
            Log.d("MiApp", "Nuevo objeto agregado: Nombre=" + idLetra + ", Apellido=" + nroCuota + ", Edad=" + idFinanciamiento);
        }
        else{ Toast.makeText(getContext(), "Id_letra ya existe en la lista", Toast.LENGTH_SHORT).show();}
    }

    /**
     * Linear scan of data; equals is called on the stored id, so ids are compared by value.
     * Example: ids 15 and 27 in the list and 27 given returns true on the second item.
     */
    private boolean idLetraExists(Integer idLetra) {
        for (letraEmitida item : data) {
            if (item.getIdletra().equals(idLetra)) {
                return true; // El id_letra ya existe en la lista
            }
        }
        return false; // No se encontró el id_letra en la lista
    }


    /**
     * Uses only the GPS provider. A last known fix is used at once. Without one, updates are
     * requested with 0 ms and 0 m limits, so every fix overwrites the coordinates, until the view
     * goes (onDestroyView).
     */
    private void obtenerUbicacion() {
        // Verifica si el permiso de ubicación está otorgado
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // Obtiene el proveedor de ubicación
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is asked, so indoors without a cached fix the coordinates can
            // stay 0.0 until the first update arrives.
            String proveedor = LocationManager.GPS_PROVIDER;

            // Obtiene la última ubicación conocida
            Location lastKnownLocation = locationManager.getLastKnownLocation(proveedor);
            if (lastKnownLocation != null) {
                latitud = lastKnownLocation.getLatitude();
                longitud = lastKnownLocation.getLongitude();

            } else {
                // Si no hay una ubicación conocida, solicita actualizaciones de ubicación
                locationManager.requestLocationUpdates(proveedor, 0, 0, locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Actualiza las coordenadas cuando hay una nueva ubicación disponible
                        latitud = location.getLatitude();
                        longitud = location.getLongitude();
                        Log.d("MyApp latitud", String.valueOf(latitud));
                        Log.d("MyApp longitud", String.valueOf(longitud));
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                });
            }
        } else {
            // Solicita permiso de ubicación si no está otorgado
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Posts the header with the photo and no letras. Registrar calls it only when data is empty
     * and a photo exists. The dialog is shown before the network check so that
     * Funciones.mostrarDialogo can receive it. The early return leaves nothing queued.
     */
    public void registraSeguimiento(Integer IdSeguimiento) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);

        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(),"No hay conexión a Internet",Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo( getContext(),"Verifique su conexión.",progressDialog);
            return;
        }

        String url ;

        // In QA the full URL comes from a constant; otherwise the endpoint path is appended to
        // URL_BASE.
        if(variables_globales.ambienteQA==true) {  url = variables_globales.URL_RegistrarSeguimientoCabV2QA;  }
        else { url = variables_globales.URL_BASE + "APP/APP_RegistrarSeguimientoCabV2";   }

        // Crear el objeto JSON para enviar en el cuerpo de la solicitud
        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            jsonBody.put("id_Seguimiento", IdSeguimiento);
            jsonBody.put("Id_Vendedor", variables_globales.CODIGO_USUARIO);
            jsonBody.put("Usuario", variables_globales.LOGIN_NOMBREUSUARIO);
            // put with a double throws JSONException for NaN or infinity, which the catch below
            // handles by closing the dialog and sending nothing.
            jsonBody.put("Latitud", latitud);
            jsonBody.put("Longitud", longitud);
            jsonBody.put("Observacion", textInputLayoutComentario.getEditText().getText().toString());

            // LocalDate carries no time. JSONObject stores the object and writes its toString, an
            // ISO year-month-day text. It needs API 26 or later.
            jsonBody.put("FechaRegistro", LocalDate.now());

            // JSONObject.put with a null value removes the key, so if no photo was taken in this
            // instance "Fotografia" is left out of the body.
            jsonBody.put("Fotografia", base64Image);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            return;
        }


        // Checks run in order: an HTTP 404 first, then no connection, then an error without a
        // message, else the message is appended to the text. The dialog is dismissed after any of
        // these.
        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Aquí puedes manejar el error y mostrar el diálogo.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                }
                else if (error.getMessage()==null) {
                    Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                }
                else {
                    Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible" +error.getMessage(),progressDialog);
                }

                progressDialog.dismiss();
            }
        };


        // Crear una solicitud POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog is dismissed before parsing, so a reply without "status"
                            // or "message" still closes it; the JSONException is only logged.
                            progressDialog.dismiss();
                            Integer status = response.getInt("status");
                            String mensaje = response.getString("message");
                            Log.d("MyApp",mensaje);


                            // Any status other than 400 gets an Aceptar button that leaves for the
                            // seguimiento screen.
                            showSuccessDialog(status, mensaje);

                        } catch (JSONException e) {
                            // Maneja cualquier excepción
                            e.printStackTrace();
                        }
                    }
                },
                customErrorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };


        // Agregar la solicitud a la cola de peticiones
        queue.add(jsonObjectRequest);
    }



    /**
     * Same header fields and handling as registraSeguimiento, plus "lstDetalle" built from data.
     * Registrar calls it whenever data is not empty, with or without a photo. The list is not
     * cleared here, and on success the user is sent to the seguimiento screen.
     */
    public void registraLetraEmitida(Integer IdSeguimiento) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);

        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(),"No hay conexión a Internet",Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo( getContext(),"Verifique su conexión.",progressDialog);
            return;
        }

        String url ;

        if(variables_globales.ambienteQA==true) {  url = variables_globales.URL_RegistrarLetrasV2QA;  }
        else { url = variables_globales.URL_BASE + "APP/APP_RegistrarLetrasV2";   }

        // Logs "String" when a photo was encoded in this instance and "null" when "Fotografia"
        // will be left out.
        Log.d("El tipo de la variable es: ", base64Image != null ? base64Image.getClass().getSimpleName() : "null");

        // Crear el objeto JSON para enviar en el cuerpo de la solicitud
        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            jsonBody.put("id_Seguimiento", IdSeguimiento);
            jsonBody.put("Id_Vendedor", variables_globales.CODIGO_USUARIO);
            jsonBody.put("Usuario", variables_globales.LOGIN_NOMBREUSUARIO);
            jsonBody.put("Latitud", latitud);
            jsonBody.put("Longitud", longitud);
            jsonBody.put("Observacion", textInputLayoutComentario.getEditText().getText().toString());

            jsonBody.put("FechaRegistro", LocalDate.now());

            jsonBody.put("Fotografia", base64Image);

            JSONArray jsonArrayDetalle = new JSONArray();

            // One object per letra in list order. Example: ids 15 and 27 give
            // [{"Id_Letra":15},{"Id_Letra":27}].
            for (letraEmitida item : data) {
                // Crea un objeto JSON para cada letraEmitida y agrégalo al JSONArray
                try {
                    // The inner try keeps a failing item from aborting the rest of the array.
                    JSONObject jsonObjectDetalle = new JSONObject();
                    jsonObjectDetalle.put("Id_Letra", item.getIdletra());

                    jsonArrayDetalle.put(jsonObjectDetalle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The array is attached even when it holds no items.
            jsonBody.put("lstDetalle", jsonArrayDetalle);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            return;
        }


        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Aquí puedes manejar el error y mostrar el diálogo.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                }
                else if (error.getMessage()==null) {
                    Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                }
                else {
                    Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible" +error.getMessage(),progressDialog);
                }

                progressDialog.dismiss();
            }
        };


        // Crear una solicitud POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressDialog.dismiss();
                            Integer status = response.getInt("status");
                            String mensaje = response.getString("message");
                            Log.d("MyApp",mensaje);
                            showSuccessDialog(status, mensaje);

                        } catch (JSONException e) {
                            // Maneja cualquier excepción
                            e.printStackTrace();
                        }
                    }
                },
                customErrorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };



        // Agregar la solicitud a la cola de peticiones
        queue.add(jsonObjectRequest);


    }

    /**
     * Status 400 offers only Cerrar and the user stays here with the list intact. Any other status
     * offers Aceptar, which redirects. The dialog stays cancelable, so back or a tap outside
     * closes it without redirecting.
     */
    private void showSuccessDialog(int status,String mensaje) {
        // Crea un AlertDialog y configura su contenido
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Resultado");
        builder.setMessage(mensaje);

        if (status==400){

            builder.setNeutralButton("Cerrar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else{
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Al hacer clic en "Aceptar" se redirige al seguimiento
                redirectToAnotherFragment();
            }
        });
        }
        // Muestra el AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Método para redirigir a otro fragmento
    private void redirectToAnotherFragment() {
        fragment_letras_seguimiento  otroFragmento = new fragment_letras_seguimiento();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.escenario, otroFragmento); // 'R.id.escenario' es el ID del contenedor
        // donde mostrarás el fragmento
        transaction.addToBackStack(null);
        transaction.commit();
    }


    // GUARDANDO DATOS EN CASO DE CERRAR LA APP
    @Override
    public void onPause() {
        super.onPause();
        Log.e("MyApp", "onPause");
        String comentario = textInputLayoutComentario.getEditText().getText().toString();

        // Guarda el texto en SharedPreferences
        SharedPreferences sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("comentario", comentario);

        // Convertir la imagen a base64
            if (bmp != null) {
                String imagenBase64 = convertBitmapToBase64(bmp);
                editor.putString("base64Image", imagenBase64);
            }

        // apply writes to disk in the background; the in-memory preferences are updated at once,
        // so the next onCreateView reads the new values.
        editor.apply();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // La cámara puede seguir abierta si la actividad se recrea
        super.onSaveInstanceState(outState);
        // Keeps the MediaStore URI across recreation while the camera app is in front, so
        // onActivityResult can still load the picture.
        outState.putParcelable("photoURI", photoURI);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue, so requests still pending are no longer delivered to this view.
        // onCreateView creates a new queue if the view is rebuilt.
        queue.stop();
        // The listener exists only when obtenerUbicacion found no last known fix.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onDestroy() {
        // Runs only when the fragment instance itself ends, not when it waits on the back stack,
        // so the saved comment and image survive trips to the form.
        super.onDestroy();
        // Borra los datos guardados al destruir el Fragment
        limpiarData();
    }


    /**
     * clear removes every key in the activity's preferences file, not only "comentario" and
     * "base64Image".
     */
    private void limpiarData() {
        // Obtener una referencia a las SharedPreferences
        SharedPreferences sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE);

        // Crear un editor para SharedPreferences
        SharedPreferences.Editor editor = sharedPref.edit();

        // Borrar todos los datos
        editor.clear();

        // Aplicar los cambios
        editor.apply();
    }



    /**
     * Loads the letras already registered for the seguimiento into the history list. It shows no
     * dialog of its own and hands the error path the dialog left in the field by
     * ObtenerSeguimientoActivo, which calls it before dismissing that dialog.
     */
    private void cargarLetrasHistoricos(Integer IdSeguimiento) {
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(),"No hay conexión a Internet",Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo( getContext(),"Verifique su conexión.",progressDialog);
            return;
        }

        String url;

        // Same QA switch as the other requests: a full constant URL in QA, otherwise URL_BASE plus
        // the endpoint path.
        if(variables_globales.ambienteQA==true) {  url = variables_globales.URL_ObtenerHistorialDetQA;  }
        else { url = variables_globales.URL_BASE + "APP/APP_ObtenerHistorialDet";   }


        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            jsonBody.put("Id_Seguimiento",  IdSeguimiento);
            jsonBody.put("Id_Vendedor", variables_globales.CODIGO_USUARIO);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Same error order as the other requests; the dismiss acts on whatever dialog the field
        // holds when the error arrives.
        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Aquí puedes manejar el error y mostrar el diálogo.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                }
                else if (error.getMessage()==null) {
                    Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                }
                else {
                    Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible" +error.getMessage(),progressDialog);
                }

                progressDialog.dismiss();
            }
        };

        // Crear una solicitud POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Obtén el objeto JSON "body"
                            JSONObject bodyJson = response.getJSONObject("body");

                            // Obtén el valor de la clave "value" en "body"
                            String valueString = bodyJson.getString("value");

                            // Parsea la cadena "value" como un array JSON
                            JSONArray valueArray = new JSONArray(valueString);

                            // Crea una lista para almacenar los objetos letraEmitida
                            List<letraEmitida> letrasListHistorico = new ArrayList<>();

                            // Recorre el array JSON y crea objetos letraEmitida
                            for (int i = 0; i < valueArray.length(); i++) {
                                JSONObject letraJson = valueArray.getJSONObject(i);

                                // Obtén los campos individuales de cada objeto JSON
                                double id_letra = letraJson.optDouble("Id_Letra");
                                // optInt and optBoolean give 0 and false for missing keys;
                                // optString gives an empty string.
                                int nroCuota = letraJson.optInt("NroCuota");
                                String idAceptante = letraJson.optString("Id_Aceptante");
                                String AceptanteNombre = letraJson.optString("AgendaNombre");
                                String Importe = letraJson.optString("Importe");
                                String Emision = letraJson.optString("Emision");
                                String Vcmto = letraJson.optString("Vcmto");
                                String FechaRegistro = letraJson.optString("FechaRegistro");
                                boolean FlagRecepcionado = letraJson.optBoolean("FlagRecepcionado");


                                // Crea un objeto letraEmitida utilizando los campos obtenidos
                                letraEmitida letra = new letraEmitida( 0, (int) id_letra, "123", nroCuota,0,idAceptante,"", Importe, Emision, Vcmto, true, FlagRecepcionado, FechaRegistro, null);

                                // Agrega el objeto a la lista
                                letrasListHistorico.add(letra);
                            }

                            // Ahora tienes una lista de objetos letraEmitida
                            adapterHistorico = new adapter_letras_registro_historico(letrasListHistorico, getContext());
                            recyclerViewHistorico.setAdapter(adapterHistorico);


                        } catch (JSONException e) {
                            // Maneja cualquier excepción
                            e.printStackTrace();
                        }
                    }
                },
                customErrorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };


        // Agregar la solicitud a la cola de peticiones
        queue.add(jsonObjectRequest);
    }

   /**
    * Asks for confirmation before the final send; only Sí calls EnviarSeguimiento, and Cancelar
    * just closes the dialog.
    */
   private void confirmarEnvioSeguimiento(Integer IdSeguimiento) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle("Confirmar Envio");
        builder.setMessage("¿Estás seguro de que deseas enviar este elemento?");

        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acción a realizar si se hace clic en "Sí"
                EnviarSeguimiento(IdSeguimiento);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acción a realizar si se hace clic en "Cancelar": cerrar el diálogo
                dialog.dismiss();
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Marks the seguimiento as sent. The dialog is made non-cancelable, so the user waits for the
     * reply or error. The body holds only the company and the seguimiento id.
     */
    private void EnviarSeguimiento(Integer IdSeguimiento) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);



        // As in the other requests, the dialog is already showing when the offline message is
        // given, and no request is queued.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(),"No hay conexión a Internet",Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo( getContext(),"Verifique su conexión.",progressDialog);
            return;
        }

        String url ;

        if(variables_globales.ambienteQA==true) {  url = variables_globales.URL_SeguimientoEnviarQA;  }
        else { url = variables_globales.URL_BASE + "APP/APP_SeguimientoEnviar";   }

        // Crear el objeto JSON para enviar en el cuerpo de la solicitud
        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            jsonBody.put("id_Seguimiento", IdSeguimiento);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }


        // Same error order as the other requests, ending with a dismiss of the field's dialog.
        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Aquí puedes manejar el error y mostrar el diálogo.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                }
                else if (error.getMessage()==null) {
                    Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                }
                else {
                    Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible" +error.getMessage(),progressDialog);
                }

                progressDialog.dismiss();
            }
        };


        // Crear una solicitud POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Obtén el objeto JSON "body"
                            JSONObject bodyJson = response.getJSONObject("body");

                            // Obtén el valor de la clave "value" en "body"
                            String valueString = bodyJson.getString("value");

                            try {
                                // Only the first element of the value array is read. An empty
                                // array, a missing FlagEnviado, or a value other than 0 or 1 shows
                                // no message.
                                JSONArray jsonArray = new JSONArray(valueString);
                                if (jsonArray.length() > 0) {
                                    // Obtener el primer objeto JSON dentro del arreglo
                                    JSONObject valueObject = jsonArray.getJSONObject(0);

                                    // Verificar si existe el campo "FlagEnviado" en el objeto
                                    if (valueObject.has("FlagEnviado")) {
                                        // Obtener el valor de "FlagEnviado"

                                        int FlagEnviado = valueObject.getInt("FlagEnviado");

                                        // Verificar el valor de FlagEnviado
                                        if (FlagEnviado == 1) {
                                            // varEstado is set only on confirmation; a reply of 0
                                            // leaves its earlier value.
                                            varEstado = FlagEnviado;
                                            // El valor de FlagEnviado es 1
                                            Funciones.showInfoDialog(getContext(), "Registro de Letras", "Documento Finalizado");

                                        } else if (FlagEnviado == 0) {
                                            // El valor de FlagEnviado es 0
                                            Funciones.showInfoDialog(getContext(), "Registro de Letras", "No se Finalizo el documento");

                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Dismissed after the inner try, so an unparseable value string still
                            // closes the dialog.
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            // Maneja cualquier excepción
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                customErrorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };


        // Agregar la solicitud a la cola de peticiones
        queue.add(jsonObjectRequest);
    }

    /**
     * Called at the end of onCreateView to find the user's open seguimiento. The reply decides the
     * titles, whether the history loads, and whether Finalizar stays enabled. The dialog is
     * non-cancelable until the reply or an error arrives.
     */
    private void ObtenerSeguimientoActivo() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(),"No hay conexión a Internet",Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo( getContext(),"Verifique su conexión.",progressDialog);
            return;
        }

        String url ;

        // Same QA switch as the other requests: a full constant URL in QA, otherwise URL_BASE plus
        // the endpoint path.
        if(variables_globales.ambienteQA==true) {  url = variables_globales.URL_ObtenerSeguimientoActivoQA;  }
        else { url = variables_globales.URL_BASE + "APP/APP_ObtenerSeguimientoActivo";   }

        // Crear el objeto JSON para enviar en el cuerpo de la solicitud
        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            jsonBody.put("Id_Vendedor", variables_globales.CODIGO_USUARIO);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }


        // Same error order as the other requests, ending with a dismiss of the field's dialog.
        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Aquí puedes manejar el error y mostrar el diálogo.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                }
                else if (error.getMessage()==null) {
                    Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                }
                else {
                    Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible" +error.getMessage(),progressDialog);
                }

                progressDialog.dismiss();
            }
        };


        // Crear una solicitud POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Hay un JSON dentro de JSON
                            // Obtén el objeto JSON "body"
                            JSONObject bodyJson = response.getJSONObject("body");

                            // Obtén el valor de la clave "value" en "body"
                            String valueString = bodyJson.getString("value");

                            try {
                                // Example: a value of [{"Id_Seguimiento":57}] sets
                                // SeguimientoActivo to 57, titles both views "Seguimiento Nro: 57"
                                // and loads its history. An empty array or a missing key changes
                                // nothing, so SeguimientoActivo stays 0 and Finalizar stays
                                // enabled but inert.
                                JSONArray jsonArray = new JSONArray(valueString);
                                if (jsonArray.length() > 0) {
                                    // Obtener el primer objeto JSON dentro del array
                                    JSONObject valueObject = jsonArray.getJSONObject(0);

                                    // Verificar si existe el campo "Id_Seguimiento" en el objeto
                                    if (valueObject.has("Id_Seguimiento")) {
                                        // Obtener el valor de "Id_Seguimiento"
                                        int idSeguimiento = valueObject.getInt("Id_Seguimiento");


                                          if(idSeguimiento!=0){

                                              SeguimientoActivo = idSeguimiento;
                                              tituloRegistroLetras.setText("Seguimiento Nro: "+SeguimientoActivo);
                                              getActivity().setTitle("Seguimiento Nro: "+SeguimientoActivo);
                                              // Called before the dismiss below, so the history
                                              // request is queued while this dialog is still in
                                              // the field.
                                              cargarLetrasHistoricos(SeguimientoActivo);
                                          }
                                          else if (idSeguimiento==0) {
                                              tituloRegistroLetras.setText("Nuevo Seguimiento");
                                              getActivity().setTitle("Nuevo Seguimiento");
                                              // A zero id means no open seguimiento: Finalizar is
                                              // disabled and the empty history block is hidden.
                                              btnFinalizar.setEnabled(false);
                                              hideRecyclerViewHistorico();
                                          }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Dismissed after the inner try, so a value that does not parse as an
                            // array still closes the dialog.
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                customErrorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        // Agregar la solicitud a la cola de peticiones
        queue.add(jsonObjectRequest);
    }


    /**
     * Sets a fixed height, given in dp, on the history list. Example: 200 dp at density 3.0
     * becomes 600 px.
     */
    private void changeRecyclerViewHeight(int newHeightInDp) {
        ViewGroup.LayoutParams layoutParams = recyclerViewHistorico.getLayoutParams();
        layoutParams.height = dpToPx(newHeightInDp);
        recyclerViewHistorico.setLayoutParams(layoutParams);
    }

    /**
     * Adds 0.5 before truncating, so halves round up. Example: 11 dp at density 1.5 is 16.5, plus
     * 0.5 is 17.0, giving 17 px.
     */
    private int dpToPx(int dp) {
        final float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void hideRecyclerViewHistorico() {
        // Hides the container with the history list in it, not only the list.
        linearLayoutHist.setVisibility(View.GONE);
    }

}
