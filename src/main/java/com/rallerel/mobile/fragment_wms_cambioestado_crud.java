/*
 * Builds a two-line stock state-change movement from the fragment arguments, shows it in a
 * RecyclerView and sends it to a web service once it passes validation. On creation it adds a
 * negative line classed CUARENTENA and a positive line classed DISPONIBLE for the same article,
 * lot and cell, then asks the server for a suggested document number. Pressing save runs a chain
 * of steps: local checks on the document number and on the sum of units, then a server check that
 * the document number is unused, then one server check per row that its cell exists, and only then
 * the POST of the header and all rows. The steps share the data list, the progressDialog field,
 * the accumulated error strings and the _txt header values, and each Volley callback starts the
 * next step.
 */
package com.rallerel.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rallerel.mobile.adaptadores.adapter_wms_cambioestado_crud;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.interfaz.CambioEstadoUpdateListener;
import com.rallerel.mobile.model.cambioEstadoMovimiento;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that row button events from the adapter and row additions
 * from other screens all land on this fragment and change the same data list.
 */
public class fragment_wms_cambioestado_crud extends Fragment implements CambioEstadoUpdateListener, adapter_wms_cambioestado_crud.OnEventosClickListener {
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    LinearLayout row_listado;
    /**
     * Single list of movement rows, handed to every adapter created here. The balance sum, the
     * cell validation loop and the save payload all read the rows back through the adapter or this
     * list.
     */
    private List<cambioEstadoMovimiento> data = new ArrayList<>();
    RecyclerView rcvCrud;
    /**
     * Shared by every request in this fragment: each new dialog replaces the previous one in this
     * field, and the validation callbacks dismiss whichever dialog the field holds when the
     * response arrives.
     */
    ProgressDialog progressDialog = null;
    private RequestQueue queue;
    /**
     * Copies of the fragment arguments, taken in onCreateView; they stay null if no arguments were
     * passed.
     */
    String _artIDNivel, _artcodigoAlternativo, _artcodigoDeArticulo, _artcodigoDeCelda, _artcodigoDeClasificacion, _artcodigoDeFamilia, _artcodigoDeLote, _artdescripcion1, _artempresa, _artstock,_artstockA,_artstockB,_fecha_actual;
    /**
     * Header defaults for a new movement; _txtnumeroDeMovimiento, _txtfecha, _txtestado and
     * _txtLinea are overwritten on each save click before any request is built.
     */
    String _txtLinea="0", _txttipoDeLinea="A",_txtcodigoDeClasificcion="CUARENTENA", _txtnumeroDeMovimiento="0", _txttipoDeMovimiento="105", _txtfecha= "", _txtestado = "0";
    String _txtUnidades = "0";
    int _numeroLinea = 0, _paramNroLinea = 0;
    double sumaTotal = 0;
    EditText txtnumeroDeMovimiento;
  /**
   * Sent as IdEmpresa and empresaWMS in every request below, so changing them changes the target
   * company for document, cell, correlative and save calls alike.
   */
  public   String varEmpresaGS = "8", varEmpresaWMS = "SILMP", varArticulo = "10251005030443", varNroMovimiento = "992024030601";
    Button btnGuardarMovimiento;
    /**
     * True only until the first onCreateView, so when the view is rebuilt from the back stack the
     * two initial rows are not added again to the retained data list.
     */
    boolean isInitialLoad = true;
    /**
     * Collects header and sum errors as newline-prefixed messages; it is cleared at the start of
     * each validation run and shown in a single dialog if non-empty.
     */
    private String _errorDatosMovimiento = "";
    /**
     * Collects one message per failed cell check across asynchronous callbacks; it is cleared
     * before each run of validarDatosLinea.
     */
    private String _errorValidacionCeldas = ""; public Integer varEstado = 99;
    /**
     * Hold the last counts returned by the document and cell checks; the initial values are
     * replaced as soon as the first response is read.
     */
    int valorRegistros = 99, valorCeldas = 0;
    public String msgValidaCeldas = "";
    /**
     * Last non-empty number returned by the correlative service; it is also written into the
     * document field and the activity title.
     */
    public String nroDocumentoSugerido = "";
    /**
     * Wires the views, creates the adapter and the request queue, copies the arguments, seeds the
     * rows once, hooks the save button, and finally requests a suggested document number. The
     * queue must exist before obtenerNumeroDocumentoSugerido runs, because that call adds its
     * request to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_wms_cambioestado_crud, container, false);
        layoutManager = new LinearLayoutManager(getActivity());
        txtnumeroDeMovimiento = vista.findViewById(R.id.crud_txtnumeroDeMovimiento);
        btnGuardarMovimiento = vista.findViewById(R.id.btnGuardarMovimiento);
        rcvCrud = vista.findViewById(R.id.rcvCrud);
        rcvCrud.setHasFixedSize(true);
        // Configurar el LayoutManager en el RecyclerView
        rcvCrud.setLayoutManager(layoutManager);
        rcvCrud.setItemAnimator(new DefaultItemAnimator());
        // First adapter over data; crearArrayInicialListMovimiento replaces it on the initial
        // load, and onViewCreated then reads back whichever adapter is set.
        adapter = new adapter_wms_cambioestado_crud(data, getContext(), this); // Pasa "this" como OnEventosClickListener
        rcvCrud.setAdapter(adapter);

        // A new queue is made for each view; onDestroyView stops it.
        queue = Volley.newRequestQueue(getActivity());

        Bundle parametros = getArguments();
        // Without arguments every _art field stays null, and the initial-row step below then fails
        // when it parses _artstock.
        if (parametros != null) {
            String empresa = parametros.getString("empresa");
            String codigoDeArticulo = parametros.getString("codigoDeArticulo");
            String codigoDeCelda = parametros.getString("codigoDeCelda");
            String codigoAlternativo = parametros.getString("codigoAlternativo");
            String descripcion1 = parametros.getString("descripcion1");
            String codigoDeLote = parametros.getString("codigoDeLote");
            String codigoDeClasificacion = parametros.getString("codigoDeClasificacion");
            String IDNivel = parametros.getString("IDNivel");
            String stock = parametros.getString("stock");
            String stockA = parametros.getString("stockA");
            String stockB = parametros.getString("stockB");
            String codigoDeFamilia = parametros.getString("codigoDeFamilia");
            _artempresa = empresa;
            _artcodigoDeArticulo = codigoDeArticulo;
            _artcodigoDeCelda = codigoDeCelda;
            _artcodigoAlternativo = codigoAlternativo;
            _artdescripcion1 = descripcion1;
            _artcodigoDeLote = codigoDeLote;
            _artcodigoDeClasificacion = codigoDeClasificacion;
            _artIDNivel = IDNivel;
            _artstock = stock;
            _artstockA = stockA;
            _artstockB = stockB;
            _artcodigoDeFamilia = codigoDeFamilia;
        }

        // Runs only on the first view creation of this instance; rebuilt views reuse the rows
        // already in data.
        if (isInitialLoad) {
            crearArrayInicialListMovimiento();
            isInitialLoad = false;
        }

        btnGuardarMovimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header values are refreshed on every click: the line count is the current number
                // of rows, and the header units are the original stock argument, not a row value.
                int maxIDActual = data.size();
                _txtestado = "0";
                _txtfecha = _fecha_actual;
                _txtLinea = String.valueOf(maxIDActual);
                _txtUnidades = _artstock;
                // Starts the asynchronous chain; the save itself happens later, inside a callback,
                // only if every check passes.
                validarDatosMovimiento();
            }
        });
        // The response arrives after the view is returned and overwrites whatever is then in the
        // document number field.
        obtenerNumeroDocumentoSugerido();
        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Establecer la interfaz de eventos de clic en el adaptador
        adapter_wms_cambioestado_crud adP = (adapter_wms_cambioestado_crud) rcvCrud.getAdapter();
        adP.setOnEventosClickListener(this);
    }

    //--- METODOS ---

    @Override
        public void onAddItemClick() {
    }
    /**
     * Copies the row at position with a new line id of size plus one. With two rows, the copy gets
     * "3" and is inserted at index 2, which is the end of the list, so it is the same as
     * appending.
     */
    @Override
    public void onDuplicateItemClick(int position) {
            // Obtener el último ID en tu lista data y sumar 1 para generar el nuevo ID
            int newId = data.size() + 1;
            // Obtener el objeto cambioEstadoMovimiento actual
            cambioEstadoMovimiento currentItem = data.get(position);
            // Crear un nuevo objeto cambioEstadoMovimiento con el nuevo ID
            cambioEstadoMovimiento newItem = new cambioEstadoMovimiento(
                    // nuevo id
                    String.valueOf(newId),
                    // resto de los atributos del objeto original
                    currentItem.getTipoDeLinea(),
                    currentItem.getCodigoDeArticulo(),
                    currentItem.getCodigoDeLote(),
                    currentItem.getCodigoDeClasificacion(),
                    currentItem.getDescripcion(),
                    currentItem.getCodigoDeCelda(),
                    currentItem.getUnidades(),
                    currentItem.getEmpresa(),
                    currentItem.getNumeroDeMovimiento(),
                    currentItem.getTipoDeMovimiento(),
                    currentItem.getFecha(),
                    currentItem.getEstado()
            );
            // Agregar el nuevo objeto a tu lista data y notificar al RecyclerView del cambio
            data.add(newId - 1, newItem); // Insertar en la posición correcta
            // Only the new position is notified, so rows already on screen keep their views.
            adapter.notifyItemInserted(newId - 1); // Notificar al RecyclerView
    }
    /**
     * Opens the cell picker for the chosen row, passing its company and article as arguments and
     * the given listener through the constructor; the picker replaces the escenario container and
     * goes on the back stack, so Back returns here with the rows kept in data.
     */
    @Override
    public void onAbrirFormCeldasClick(int position, comunicacionCelda listener) {
        //Accion = 2. Abrir Formulario Celdas.
        cambioEstadoMovimiento movimiento = data.get(position);
            String _empresa_Sel = movimiento.getEmpresa();
            String _articulo_Sel = movimiento.getCodigoDeArticulo();

        // Instanciar el fragmento
        Bundle parametros = new Bundle();
        parametros.putString("empresa_Sel", _empresa_Sel);
        parametros.putString("articulo_Sel", _articulo_Sel);
        // The listener is handed over directly rather than through the Bundle, so the picker can
        // report its choice straight back to the adapter that supplied it.
        fragment_wms_cambioestado_celdas celdasFragment = new fragment_wms_cambioestado_celdas(listener);
        celdasFragment.setArguments(parametros);
        // Abrir el fragmento usando FragmentManager y FragmentTransaction
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
            .replace(R.id.escenario, celdasFragment)
                .addToBackStack(null)
                .commit();

    }
    /**
     * Builds a row from the received fields and appends it at the end of data; the full notify
     * redraws every row, and the new row then counts in the balance sum and the cell checks.
     */
    @Override
    public void onCambioEstadoUpdate(String linea, String tipoDeLinea, String codigoDeArticulo, String codigoDeLote, String codigoDeClasificacion, String descripcion, String codigoDeCelda, String unidades, String empresa, String numeroDeMovimiento, String tipoDeMovimiento, String fecha, String estado) {
        // Crear un nuevo objeto cambioEstadoMovimiento con los datos recibidos
        cambioEstadoMovimiento nuevoItem = new cambioEstadoMovimiento(linea, tipoDeLinea, codigoDeArticulo, codigoDeLote, codigoDeClasificacion, descripcion, codigoDeCelda, unidades, empresa, numeroDeMovimiento, tipoDeMovimiento, fecha, estado);
        // Agregar el nuevo objeto a la lista de datos
        data.add(nuevoItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Callback the cell picker uses to return the selected value as a single String.
     */
    public interface comunicacionCelda {
        void onSelected(String receivedData);
    }

        /**
         * Seeds data with two rows that cancel each other, so the sum check passes before any
         * edit. Stock "10" gives row 1 units "-10.0" (the double is formatted back to text) and
         * row 2 units "10"; parsed and added, they sum to 0.0.
         */
        private void crearArrayInicialListMovimiento() {
        // Requires _artstock to be a parseable number; a null or non-numeric stock argument throws
        // here and stops onCreateView.
        double ingresoNegativo = -Double.parseDouble(_artstock);
        String _ingresoNegativo = String.valueOf(ingresoNegativo);

        //----- GENERAR FECHA ACTUAL -------------
        Date fechaActual = new Date();
        // The dd/MM/yyyy text is stored in _fecha_actual, used as the date of both rows and copied
        // into _txtfecha on each save.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String fechaFormateada = formato.format(fechaActual);
        _fecha_actual = formato.format(fechaActual);
        //----------------------------------------
        // Agregar objetos a tus arrays data
        data.add(0, new cambioEstadoMovimiento("1",_txttipoDeLinea,_artcodigoDeArticulo,_artcodigoDeLote,_txtcodigoDeClasificcion,_artdescripcion1,_artcodigoDeCelda, _ingresoNegativo,_artempresa,_txtnumeroDeMovimiento,_txttipoDeMovimiento,_fecha_actual,_txtestado));
        // Both rows share line type, article, lot, cell and date and differ only in line id,
        // classification (CUARENTENA then DISPONIBLE) and the sign of the units.
        data.add(1, new cambioEstadoMovimiento("2",_txttipoDeLinea,_artcodigoDeArticulo,_artcodigoDeLote,"DISPONIBLE",_artdescripcion1,_artcodigoDeCelda, _artstock,_artempresa,_txtnumeroDeMovimiento,_txttipoDeMovimiento,_fecha_actual,_txtestado));

        // Replaces the adapter made in onCreateView with a new one over the same list.
        adapter = new adapter_wms_cambioestado_crud(data, getContext(),this); // Pasa "this" como OnEventosClickListener;
        rcvCrud.setAdapter(adapter);
    }

// ---- Método para mostrar un diálogo de resultado --------
    private void showSuccessDialog(int status, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Resultado");
        builder.setMessage(message); // Mensaje de la respuesta del servidor
        // Only status 400 gets a Close button that just dismisses; any other status, whatever its
        // value, gets Aceptar, which leaves this screen for the locations fragment.
        if (status == 400) {
            builder.setNeutralButton("Cerrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Redirigir a otro fragmento
                    redirectToAnotherFragment();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces this fragment in the escenario container and adds it to the back stack, so Back can
     * return to this form with its fields as they were.
     */
    private void redirectToAnotherFragment() {
        // Crear una instancia del fragmento destino
        fragment_wms_cambioestado_ubicaciones fragmentoDestino = new fragment_wms_cambioestado_ubicaciones();
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Comenzar una nueva transacción de fragmentos
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazar el fragmento actual con el fragmento destino
        fragmentTransaction.replace(R.id.escenario, fragmentoDestino);
        // Agregar el cambio a la pila de retroceso
        fragmentTransaction.addToBackStack(null);
        // Confirmar la transacción
        fragmentTransaction.commit();
    }

    /**
     * Static so it needs only a Context; it uses the platform AlertDialog, and a null listener
     * makes Aceptar simply close the dialog.
     */
    public static void showInfoDialog(Context context, String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton("Aceptar", null)
                .create().show();
    }

    //--- PROCESO DE GUARDAR Y/O ACTUALIZAR LOS DATOS ON-LINE ---
    public void movimientoCambioEstadoGuardar() {
// Inicializar ProgressDialog
        progressDialog = new ProgressDialog(getActivity());
        // The dialog is shown before the connectivity check, so the no-network branch passes it to
        // mostrarDialogo and returns without sending anything.
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        // Verificar la conectividad a Internet
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }

        // The ambienteQA flag picks the QA address; otherwise the production path is appended to
        // URL_BASE.
        String url = variables_globales.ambienteQA
                ? variables_globales.URL_MovimientoCambioEstado_Registrar2QA
                : variables_globales.URL_BASE + "WMS/WMS_RegistrarMovimientoCambioEstado2"; //< PROD

        JSONObject params = new JSONObject();
        try {
            // Header fields come from the values set in the save click handler and from
            // validarDatosMovimiento, which reads the document number from the text field.
            params.put("IdEmpresa", varEmpresaGS);
            params.put("empresaWMS", varEmpresaWMS); //"SILMP"
            params.put("numeroDeMovimiento", _txtnumeroDeMovimiento);
            params.put("estado", _txtestado);
            params.put("fecha", _txtfecha);
            // lineas2 is the row count as text, for example "2" for the two initial rows.
            params.put("lineas2", _txtLinea);
            params.put("unidades", _txtUnidades);

            // Convertir lista de objetos a JSONArray
            JSONArray lstDetalleArray = new JSONArray();
            // Each row carries its own company, state, article, cell, classification, lot, date,
            // line and units, but its document number is replaced by the header value typed in the
            // field.
            for (cambioEstadoMovimiento movimiento : data) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("empresaWMS",movimiento.getEmpresa());
                    item.put("numeroDeMovimiento", _txtnumeroDeMovimiento);
                    item.put("estado", movimiento.getEstado());
                    item.put("codigoDeArticulo", movimiento.getCodigoDeArticulo());
                    item.put("codigoDeCelda", movimiento.getCodigoDeCelda());
                    item.put("codigoDeClasificacion", movimiento.getCodigoDeClasificacion());
                    item.put("codigoDeLote", movimiento.getCodigoDeLote());
                    item.put("fecha", movimiento.getFecha());
                    item.put("linea", movimiento.getLinea());
                    item.put("unidades", movimiento.getUnidades());
                    lstDetalleArray.put(item);
                } catch (JSONException e) {
                    // A row whose fields cannot be put is logged and left out, and the rest of the
                    // array is still sent.
                    e.printStackTrace();
                }
            }
            // Agregar "lstDetalle" al objeto JSON
            params.put("lstDetalle", lstDetalleArray);

            // Error checks run in order: HTTP 404 first, then a missing connection, then an error
            // with no message, and finally any other error with its message appended.
            CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                    } else if (error instanceof NoConnectionError) {
                        Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                    } else if (error.getMessage()==null){
                        Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                    } else{
                        Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                    }
                    // Dismissed after the message is passed to mostrarDialogo, whichever branch
                    // ran.
                    progressDialog.dismiss();
                }
            };

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Procesar la respuesta
                            progressDialog.dismiss();
                            // The dialog is dismissed before parsing, so a response missing status
                            // or message is only logged and no result dialog appears.
                            Integer status = response.getInt("status");  // Obtén "status"
                            String message = response.getString("message");
                            Log.d("MyApp", message);
                            // The server's status decides the buttons: only 400 keeps the user on
                            // this form.
                            showSuccessDialog(status,message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                errorListener
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // Every request here sends the current global token as a Bearer Authorization
                    // header; the value is read when Volley builds the request.
                    headers.put("Authorization", "Bearer " + variables_globales.Token);
                    return headers;
                }
            };

            // Añadir la solicitud a la cola
            queue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    //------ PROCESO PARA VALIDAR LOS DATOS ---------------
    private void validarDatosMovimiento() {
        //validar lineas
        _errorDatosMovimiento = "";
        // Reads the document number fresh from the field, so a suggested number the user edited is
        // the one validated and saved.
        _txtnumeroDeMovimiento = txtnumeroDeMovimiento.getText().toString();
        int longitudCadena = _txtnumeroDeMovimiento.length();
        String[] msg_txtnumeroDeMovimiento = {""};
        int nroDoc = 0;

        // Convertir el String nroDoc en entero
        if(fragment_registro_guias_copia.isNumeric(_txtnumeroDeMovimiento)){
            // Parsed only when isNumeric accepts the text; otherwise nroDoc stays 0, but it is
            // only checked again together with isNumeric below.
            nroDoc = Integer.parseInt(_txtnumeroDeMovimiento);
        }

        // Validar campo txtnumeroDeMovimiento
        if (_txtnumeroDeMovimiento.equals("0000000") || _txtnumeroDeMovimiento.equals("") || _txtnumeroDeMovimiento.isEmpty() || longitudCadena == 0) {
            // Guardar el mensaje de error
            _errorDatosMovimiento += "\n Ingrese numero de Documento valido.";
        }else{
            // Catches numeric texts that are zero under another spelling: "0" or "000" pass the
            // first test, parse to 0 and are rejected here.
            if (fragment_registro_guias_copia.isNumeric(_txtnumeroDeMovimiento) && nroDoc == 0) {
                _errorDatosMovimiento += "\n Ingrese numero de Documento valido.";
            }
        }

        // The rows must cancel out: -10.0 and 10 give 0.0 and pass, while editing row 2 to 8 gives
        // -2.0 and adds the sum error.
        sumaTotal = sumarCantidadDelRecyclerView(rcvCrud);
        // A rounding residue of decimal units still counts as zero; NaN (invalid units) does not.
        if (Double.isNaN(sumaTotal) || Math.abs(sumaTotal) >= 0.000001){
            _errorDatosMovimiento += "\n La suma de las cantidades debe ser cero.";
        }

        // All local errors are shown together and nothing is sent; only a clean form reaches the
        // server check.
        if (!Objects.equals(_errorDatosMovimiento, "")) {
            showInfoDialog(getContext(), "Errores", _errorDatosMovimiento);
        } else {
            // Llamada al método con el listener que maneja las acciones después de la respuesta
            validarDocumentoExiste(_txtnumeroDeMovimiento, new ValidarDocumentoCallback() {
                @Override
                public void onValidacionDocumentoExitosa(int registros) {
                    // A count of 0 means the number is not yet used, and the flow moves on to the
                    // cell checks; any other count shows the duplicate message and stops.
                    valorRegistros = registros;
                    // Verificar si hay algún error
                    if (valorRegistros == 0 ){
                        validarDatosLinea(rcvCrud);
                    }else{
                        _errorDatosMovimiento += "\n El número de documento ya existe.";
                        showInfoDialog(getContext(), "Documento no válido", "El número de documento ya existe.");
                        return;
                    }
                }

                // A failed uniqueness check stops the flow here with a message.
                @Override
                public void onError() {
                    showInfoDialog(getContext(), "Documento no válido", "No se pudo validar el número de documento.");
                }
            });
        }
    }

    //--------- PROCESO PARA VALIDAR LAS LINEAS -------------------
    public void validarDatosLinea(RecyclerView recyclerView) {
        // Cleared here because every callback below only appends to it.
        _errorValidacionCeldas = "";
        int itemCount = recyclerView.getAdapter().getItemCount();
        // A one-element array so the anonymous callbacks can increment a shared counter; Volley
        // delivers responses on the main thread, so the increments do not overlap.
        final int[] itemsValidados = {0}; // Array para mantener el contador de ítems validados
        if (recyclerView.getAdapter() instanceof adapter_wms_cambioestado_crud) {
            adapter_wms_cambioestado_crud ad = (adapter_wms_cambioestado_crud) recyclerView.getAdapter();

            // All cell requests are sent at once and may answer in any order; the counter, not the
            // loop, decides when checking is finished.
            for (int i = 0; i < itemCount; i++) {
                cambioEstadoMovimiento item = ad.getItem(i); //Obtener el ítem
                String codigoIn = item.getCodigoDeCelda(); //Obtener el código de celda del ítem

                //Verificar cada item si existe
                validarCeldaExiste(codigoIn, new ValidarCeldaCallback() {
                    @Override
                    public void onValidacionCeldaExitosa(int celdas) {

                        // Verificar si hay algún error
                        valorCeldas = celdas;
                        // A count of 0 means the server has no such cell; the row's cell code is
                        // added to the message.
                        if (valorCeldas == 0 ){
                            _errorValidacionCeldas += "El código de celda no existe. " + item.getCodigoDeCelda() + "\n";
                        }

                        // Incrementar el contador de ítems validados
                        itemsValidados[0]++;
                        // Only the callback that brings the counter to the total row count,
                        // success or error, calls the finish step, so it runs once.
                        if (itemsValidados[0] == itemCount) {
                            validarDatosLineaFinalizado();
                        }
                    }

                    @Override
                    public void onError() {
                        // Contar el ítem aunque la respuesta de validación no sea exitosa, como error
                        _errorValidacionCeldas += "No se pudo validar la celda. " + item.getCodigoDeCelda() + "\n";
                        // Errors are counted too, otherwise a failed request would keep the
                        // counter from ever reaching the total.
                        itemsValidados[0]++;
                        // Verificar si todos los ítems han sido validados
                        if (itemsValidados[0] == itemCount) {
                            validarDatosLineaFinalizado();
                        }
                    }
                });
            }
        }
    }
    /**
     * Saves only when no cell message was collected; otherwise all cell messages are shown in one
     * dialog.
     */
    private void validarDatosLineaFinalizado() {
        // Se ejecuta cuando han terminado todas las validaciones de celdas
        if (_errorValidacionCeldas.isEmpty()){
            movimientoCambioEstadoGuardar();
        }else{
            showInfoDialog(getContext(), "Celda no válida", _errorValidacionCeldas);
        }
    }

    //---- Interfaz para tu método ------
    interface ValidarDocumentoCallback {
        /**
         * Receives the Registros count read from the response; onError covers parse and network
         * failures.
         */
        void onValidacionDocumentoExitosa(int registros);
        void onError();
    }

    //--------- PROCESO PARA VALIDAR SI EXISTE ESTE DOCUMENTO ------------------
    public void validarDocumentoExiste(String _nroDocumento, final ValidarDocumentoCallback callback) {
        // Without a network this returns without calling either callback, so the save chain ends
        // after the message.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }
        // Same QA or production address choice as the save call.
        String url = variables_globales.ambienteQA
                ? variables_globales.URL_MovimientoCambioEstado_ValidarQA
                : variables_globales.URL_BASE + "WMS/WMS_MovimientoCambioEstadoValidar"; //< PROD

        JSONObject params = new JSONObject();
        try {
            params.put("IdEmpresa", varEmpresaGS);
            params.put("empresaWMS", varEmpresaWMS); //"SILMP"
            params.put("numeroDeMovimiento", _nroDocumento);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a payload error the dialog, if there is one, is dismissed and no request is sent.
            if (progressDialog == null) return;
            progressDialog.dismiss();
            return;
        }

        // Posts the company pair and the document number to check.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Obtener el objeto "body" desde la respuesta principal
                        JSONObject body = response.getJSONObject("body");

                        // Obtener el campo 'value' del objeto "body"
                        String valueString = body.getString("value");

                        // Convertir el 'value' de String a JSONArray
                        JSONArray valueArray = new JSONArray(valueString);

                        // Si el array tiene al menos un objeto, extraer la información
                        if (valueArray.length() > 0) {
                            // The value field is a JSON array carried as a string and parsed a
                            // second time: a body value of [{"Registros":0}] yields 0 from the
                            // first element. An empty array or a missing key calls neither
                            // callback.
                            JSONObject valueObject = valueArray.getJSONObject(0); // Obtener el primer objeto en el array

                            // Extraer el campo 'Registros' del objeto dentro del array
                            if (valueObject.has("Registros")) {
                                int registros = valueObject.getInt("Registros");
                                // Runs inside the try, so a JSONException thrown by later steps in
                                // the callback also ends up in onError.
                                callback.onValidacionDocumentoExitosa(registros);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when body, value or the inner array cannot be read.
                        callback.onError();
                    } finally {
                        // Cerrar el ProgressDialog si es necesario
                        if (progressDialog != null) {
                            // Runs after either callback.
                            progressDialog.dismiss();
                        }
                    }
                }

            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Manejar el error
                    error.printStackTrace();
                    callback.onError();
                    // progressDialog was set by obtenerNumeroDocumentoSugerido during
                    // onCreateView, so it is not null here.
                    progressDialog.dismiss();
                }
            }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        // Añadir la solicitud a la cola
        queue.add(jsonObjectRequest);
    }

    //--------- PROCESO PARA Contar la suma de las cantidades --------
    public double sumarCantidadDelRecyclerView(RecyclerView recyclerView) {
        // Adds the units of every row through the adapter; with no rows or another adapter type
        // the result is 0.0.
        double suma = 0.0;
        // Verificar si el adaptador es de tipo adapter_wms_cambioestado_crud
        if (recyclerView.getAdapter() instanceof adapter_wms_cambioestado_crud) {
            adapter_wms_cambioestado_crud adapter = (adapter_wms_cambioestado_crud) recyclerView.getAdapter();
            int itemCount = adapter.getItemCount();

            for (int i = 0; i < itemCount; i++) {
                cambioEstadoMovimiento item = adapter.getItem(i); // Obtener el objeto en la posición i
                String cantidadStr = item.getUnidades(); // Obtener la cantidad en formato String
                // An empty or non-numeric value counts as NaN, so the sum is not zero and the
                // save is refused. With another adapter type or no rows, the sum is 0.0.
                double cantidad;
                try {
                    cantidad = Double.parseDouble(cantidadStr); // Convertir a double
                } catch (NumberFormatException e) {
                    cantidad = Double.NaN;
                }
                // NaN stays NaN through every later addition, so one bad row makes the whole sum
                // NaN.
                suma += cantidad; // Agregar la cantidad a la suma total
            }
        }
        return suma;
    }

    //--------- PROCESO PARA VALIDAR SI EXISTE el CODIGO DE CELDA ------------------
    public void validarCeldaExiste(String _codigoDeCelda, final ValidarCeldaCallback callback) {
        // Same early return as the document check: no callback runs, so this row never counts
        // toward the total in validarDatosLinea.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }
        String url = variables_globales.ambienteQA
                ? variables_globales.URL_CodigoDeCelda_ValidarQA
                : variables_globales.URL_BASE + "WMS/WMS_CodigoDeCeldaValidar"; //< PROD

        // Only the company and the cell code are sent; the WMS company is not part of this check.
        JSONObject params = new JSONObject();
        try {
            params.put("IdEmpresa", varEmpresaGS);
            params.put("codigoDeCelda", _codigoDeCelda);

        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog == null) return;
            progressDialog.dismiss();
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Obtener el objeto "body" desde la respuesta principal
                            JSONObject body = response.getJSONObject("body");

                            // Obtener el campo 'value' del objeto "body"
                            String valueString = body.getString("value");

                            // Convertir el 'value' de String a JSONArray
                            JSONArray valueArray = new JSONArray(valueString);

                            // Si el array tiene al menos un objeto, extraer la información
                            if (valueArray.length() > 0) {
                                // Same double parsing as the document check, reading Celdas: a
                                // value of [{"Celdas":1}] reports 1 and the row passes. An empty
                                // array or a missing key calls no callback, so this row is never
                                // counted.
                                JSONObject valueObject = valueArray.getJSONObject(0); // Obtener el primer objeto en el array

                                // Extraer el campo 'Celdas' del objeto dentro del array
                                if (valueObject.has("Celdas")) {
                                    int celdas = valueObject.getInt("Celdas");
                                    // Inside the try, so a JSONException thrown by later steps in
                                    // the callback also triggers onError and that row is counted
                                    // twice.
                                    callback.onValidacionCeldaExitosa(celdas);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError();
                        } finally {
                            // Cerrar el ProgressDialog si es necesario
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Manejar el error
                        error.printStackTrace();
                        callback.onError();
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        // Añadir la solicitud a la cola
        queue.add(jsonObjectRequest);
    }

    //---- Interfaz para tu método ------
    interface ValidarCeldaCallback{
        /**
         * Receives the Celdas count for one cell; onError covers parse and network failures for
         * that cell.
         */
        void onValidacionCeldaExitosa(int celdas);
        void onError();
    }
    //--------- PROCESO AUTOGENERAR EL Nro de DOCUMENTO SUGERIDO ------------------
    private void obtenerNumeroDocumentoSugerido() {
// Inicializar ProgressDialog
        progressDialog = new ProgressDialog(getActivity());
        // This dialog becomes the shared progressDialog that the later validation callbacks
        // dismiss.
        progressDialog.show();
        // Not cancelable, so the user cannot dismiss it by tapping outside while the suggestion
        // loads.
        progressDialog.setContentView(R.layout.progress_bar_personalizado);

        // Configurar el ProgressDialog como no cancelable
        progressDialog.setCancelable(false);
        // Verificar la conectividad a Internet
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            // Without a network the field keeps its previous text and no title is set.
            return;
        }

        String url = variables_globales.ambienteQA
                ? variables_globales.URL_ObtenerSiguienteCorrelativoQA
                : variables_globales.URL_BASE + "WMS/WMS_ObtenerSiguienteCorrelativo"; //< PROD

        JSONObject params = new JSONObject();
        try {
            params.put("IdEmpresa", varEmpresaGS);
            params.put("empresaWMS", varEmpresaWMS); //"SILMP"
            // The service is asked for the next number of type CAMBIO, with an empty document
            // number.
            params.put("tipo", "CAMBIO");
            params.put("numeroDeMovimiento", "");

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        // Same order of error checks as the save request.
        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else if (error.getMessage()==null){
                    Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                } else{
                    Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Obtener el objeto "body" desde la respuesta principal
                            JSONObject body = response.getJSONObject("body");

                            // Obtener el campo 'value' del objeto "body"
                            String valueString = body.getString("value");

                            // Convertir el 'value' de String a JSONArray
                            try {
                                JSONArray valueArray = new JSONArray(valueString);

                                // Si el array tiene al menos un objeto, extraer la información
                                if (valueArray.length() > 0) {
                                    // Reads NumeroDeMovimiento from the first element of the
                                    // string-encoded array.
                                    JSONObject valueObject = valueArray.getJSONObject(0); // Obtener el primer objeto en el array

                                    // Extraer el campo 'NumeroDeMovimiento' del objeto dentro del array
                                    if (valueObject.has("NumeroDeMovimiento")) {
                                        String nroMov = valueObject.getString("NumeroDeMovimiento");
                                        // A non-empty number fills the field and the title; an
                                        // empty one clears the field and sets a generic title, so
                                        // the user must type a number.
                                        if (!nroMov.equals("")) {
                                            nroDocumentoSugerido = nroMov;
                                            txtnumeroDeMovimiento.setText(nroMov);
                                            getActivity().setTitle("NroDocumentoSugerido: " + nroDocumentoSugerido);
                                        }
                                        if (nroMov.equals("")) {
                                            txtnumeroDeMovimiento.setText("");
                                            getActivity().setTitle("Nuevo NroDocumentoSugerido");

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Dismissed even when the inner array fails to parse, since that
                            // exception is caught just above.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                errorListener
        ) {
            // Same Bearer token header as the other requests.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

// Añadir la solicitud a la cola
        queue.add(jsonObjectRequest);
    }

    class Registro {
        int Registros;
    }
    class Celda {
        int Celdas;
    }


    /**
     * Stops the queue made in onCreateView so no more requests are dispatched once the view is
     * gone; a rebuilt view creates a new queue.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }
}
