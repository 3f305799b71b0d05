/*
 * Builds and saves a stock relocation movement for one article, passed in through the fragment
 * arguments. On the first view creation it seeds two balancing rows, the stock as a negative and a
 * positive quantity, and asks the server for a suggested document number. Rows can then be
 * duplicated, appended through onReubicacionUpdate, or filled with a lot or cell picked in a child
 * fragment. Pressing save runs a chain of asynchronous checks: local number and zero-sum checks,
 * then a server check that the document is new, then per-row cell and lot checks. Only after all
 * of these pass does it post the movement. The rows list, the error strings and one progressDialog
 * field are shared across these steps.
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
import com.rallerel.mobile.adaptadores.adapter_wms_reubicacion_crud;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.interfaz.ReubicacionUpdateListener;
import com.rallerel.mobile.model.reubicacionMovimiento;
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
 * Acts as the adapter's click listener, for duplicating rows and opening the lot and cell pickers.
 * It is also a ReubicacionUpdateListener, which appends a finished row.
 */
public class fragment_wms_reubicacion_crud extends Fragment  implements ReubicacionUpdateListener, adapter_wms_reubicacion_crud.OnEventosClickListener {
    /**
     * The movement rows in the order they are shown and later sent as lstDetalle. Rows are added
     * here and then the adapter is notified.
     */
    private List<reubicacionMovimiento> data = new ArrayList<>();
    RecyclerView rcvCrud;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by crearArrayInicialListMovimiento after the initial rows exist, so this field may
     * not hold the instance created in onCreateView.
     */
    RecyclerView.Adapter adapter;

    Button btnGuardarMovimiento;
    EditText txtnumeroDeMovimiento;

    /**
     * Article values copied from the arguments bundle in onCreateView. They stay null when there
     * is no bundle or a key is absent. _artstock decides the units of the two initial rows.
     */
    String _artempresa;
    String _artcodigoDeArticulo;
    String _artcodigoAlternativo;
    String _artdescripcion1;
    String _artstock;
    String _artstockA;
    String _artstockB;
    String _artstockPrevisto;
    String _artstockPrevistoA;
    String _artstockPrevistoB;
    String _artequivalenciaA;
    String _artequivalenciaB;
    String _artcodigoDeFamilia;

    /**
     * _artcodigoDeLote and _artcodigoDeCelda are set to empty strings just before the initial rows
     * are built, so both rows start with no lot and no cell.
     */
    String _artcodigoDeLote;
    String _artcodigoDeClasificacion;
    String _artcodigoDeCelda;
    String _artIDNivel;

    /**
     * Today's date as dd/MM/yyyy, set when the initial rows are built and copied into _txtfecha on
     * each save press. It is sent as the header date.
     */
    String _fecha_actual;

    /**
     * One dialog field is shared by the save request, the suggested-number request and the three
     * validation requests. Each method that creates a dialog overwrites it, and the validation
     * responses dismiss whichever dialog is current.
     */
    ProgressDialog progressDialog = null;


    /**
     * Defaults for header and row fields. _txtnumeroDeMovimiento is overwritten from the text
     * field on every save attempt, and _txtestado is reset to "10" by the save button.
     */
    String _txtLinea = "0";
    String _txttipoDeLinea = "A";
    /**
     * Cleared to an empty string when the initial rows are created. Those rows use the literal
     * classification "DISPONIBLE" instead of this field.
     */
    String _txtcodigoDeClasificcion = "CUARENTENA";
    String _txtnumeroDeMovimiento = "0";
    String _txttipoDeMovimiento = "50";
    String _txtfecha = "";
    String _txtestado = "10";
    String _txtUnidades = "0";

    int _numeroLinea = 0;
    int _paramNroLinea = 0;
    /**
     * Holds the row total computed by the last validation. A movement is accepted only when this
     * is zero within the tolerance used there.
     */
    double sumaTotal = 0;
    /**
     * A new queue is built on each onCreateView and stopped in onDestroyView. Every request of the
     * fragment goes through the current queue.
     */
    private RequestQueue queue;
    LinearLayout row_listado;

    /**
     * varEmpresaGS is sent as the company id and varEmpresaWMS as empresaWMS in every request body
     * built by this class.
     */
    public String varEmpresaGS = "8";
    public String varEmpresaWMS= "SILMP";
    public String varArticulo ="10251005030443";
    public String varNroMovimiento="992024030601";
    /**
     * The fragment instance survives being replaced while on the back stack, and onCreateView runs
     * again when the user returns from the lot or cell picker. This flag keeps the two seed rows
     * from being added a second time to rows the user already edited.
     */
    boolean isInitialLoad = true;
    /**
     * Error texts rebuilt by each validation pass. An empty string means that check found nothing,
     * and each message is appended with its own line break.
     */
    private String _errorDatosMovimiento = "";
    private String _errorValidacionCeldas = "";
    private String _errorValidacionLotes = "";
    public Integer varEstado=99;
    /**
     * valorRegistros, valorCeldas and valorLotes keep the last count a server check returned. The
     * row checks run in parallel, so valorCeldas and valorLotes reflect whichever response arrived
     * last, not a particular row.
     */
    int valorRegistros=99;
    int valorCeldas=0;
    int valorLotes=0;
    public String msgValidaCeldas="";

    /**
     * Set only when the server returns a non-empty suggested number. That number is also written
     * into the number field and the activity title.
     */
    public String nroDocumentoSugerido="";
    boolean isSaved = true;
    /**
     * Passed by the adapter to onAbrirFormLotesClick and handed to the lot picker, which reports
     * the chosen value back through onSelected.
     */
    public interface comunicacionLote {
        void onSelected(String stringValue);
    }

    /**
     * The cell picker's counterpart of comunicacionLote, handed over by onAbrirFormCeldasClick.
     */
    public interface comunicacionCelda {
        void onSelected(String stringValue);
    }


    /**
     * The list must have a layout manager, adapter and request queue before
     * crearArrayInicialListMovimiento swaps the adapter. The queue must also exist before
     * obtenerNumeroDocumentoSugerido queues its request, which is why these calls come last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_wms_reubicacion_crud, container, false);

        layoutManager = new LinearLayoutManager(getActivity());
        txtnumeroDeMovimiento = view.findViewById(R.id.crud_txtnumeroDeMovimiento);
        btnGuardarMovimiento =  view.findViewById(R.id.btnGuardarMovimiento);

        rcvCrud = view.findViewById(R.id.rcvCrud);
        rcvCrud.setHasFixedSize(true);
        rcvCrud.setLayoutManager(layoutManager);
        rcvCrud.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the rows and this fragment, which it calls back for duplicate, lot
        // and cell clicks.
        adapter = new adapter_wms_reubicacion_crud(data,getContext(),fragment_wms_reubicacion_crud.this);
        rcvCrud.setAdapter(adapter);
        queue = Volley.newRequestQueue(getActivity());

        // Obtener los argumentos
        Bundle bundle = getArguments();
        // Without arguments all article fields remain null, and the initial rows get units "-0.0"
        // and "0".
        if (bundle != null) {

            String empresa = bundle.getString("empresa");
            String codigoDeArticulo = bundle.getString("codigoDeArticulo");
            String codigoAlternativo = bundle.getString("codigoAlternativo");
            String descripcion1 = bundle.getString("descripcion1");
            String stock = bundle.getString("stock");
            String stockA = bundle.getString("stockA");
            String stockB = bundle.getString("stockB");
            String stockPrevisto = bundle.getString("stockPrevisto");
            String stockPrevistoA = bundle.getString("stockPrevistoA");
            String stockPrevistoB = bundle.getString("stockPrevistoB");
            String equivalenciaA = bundle.getString("equivalenciaA");
            String equivalenciaB = bundle.getString("equivalenciaB");
            String codigoDeFamilia = bundle.getString("codigoDeFamilia");

            _artempresa = empresa;
            _artcodigoDeArticulo = codigoDeArticulo;
            _artcodigoAlternativo = codigoAlternativo;
            _artdescripcion1 = descripcion1;
            _artstock = stock;
            _artstockA = stockA;
            _artstockB  =stockB;
            _artstockPrevisto =stockPrevisto;
            _artstockPrevistoA = stockPrevistoA;
            _artstockPrevistoB = stockPrevistoB;
            _artequivalenciaA = equivalenciaA;
            _artequivalenciaB = equivalenciaB;
            _artcodigoDeFamilia = codigoDeFamilia;

        }


        // This block runs on the first view creation only. On later creations the adapter built
        // above already shows the rows kept from before.
        if (isInitialLoad) {
            // Inicializa los datos aquí
            crearArrayInicialListMovimiento();
            isInitialLoad = false;
        }

        //boton guardar mov
        btnGuardarMovimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // These assignments run on every press. The header date comes from _fecha_actual,
            // which was set when the rows were first created.
            int lineaCount = data.size();
                _txtestado = "10";
                _txtfecha = _fecha_actual;
                _txtLinea = String.valueOf(lineaCount );
                _txtUnidades = _artstock;

                // Starts the asynchronous validation chain. Nothing is sent or saved on this
                // thread once it returns; the save happens only from the last callback in the
                // chain.
                validarDatosMovimiento();

            }
        });

        // Runs on every view creation, including a return from a picker. Each response rewrites
        // the number field, or clears it when the server sends an empty number.
        obtenerNumeroDocumentoSugerido();
        return  view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers this fragment as the click listener on the adapter currently attached, which
        // after the first creation is the one built in crearArrayInicialListMovimiento.
        super.onViewCreated(view, savedInstanceState);
        ((adapter_wms_reubicacion_crud) rcvCrud.getAdapter()).setOnEventosClickListener(this);
    }

    /**
     * The copy gets line number size+1 and is inserted at index size, so it always goes to the end
     * rather than next to its source. For example, duplicating row 0 of a 2-row list adds row "3"
     * at index 2 with the same units, lot and cell.
     */
    @Override
    public void onDuplicateItemClick(int position) {
        // Lógica para duplicar item
        int nuevoNumero = this.data.size()+1;
        // Duplicar el elemento en la posición especificada
        reubicacionMovimiento modelo = data.get(position);
        reubicacionMovimiento nuevoModelo = new reubicacionMovimiento(String.valueOf(nuevoNumero),modelo.getTipoDeLinea(),modelo.getCodigoDeArticulo(),modelo.getCodigoDeLote(),modelo.getCodigoDeClasificacion(),modelo.getDescripcion(),modelo.getCodigoDeCelda(),modelo.getUnidades(),modelo.getEmpresa(),modelo.getNumeroDeMovimiento(),modelo.getTipoDeMovimiento(),modelo.getFecha(),modelo.getEstado());// Nuevo reubicacionMovimiento con los mismos datos que el original
        this.data.add(nuevoNumero-1, nuevoModelo);
        adapter.notifyItemInserted(nuevoNumero-1); // Notifica al adaptador que se ha insertado un nuevo elemento al final de la lista

    }

    /**
     * Opens the lot picker for one row, passing the row's company and article under empresa_Sel
     * and articulo_Sel. The adapter's callback goes to the picker's constructor so the selection
     * can be written back.
     */
    @Override
    public void onAbrirFormLotesClick(int position, comunicacionLote callback) {
        reubicacionMovimiento modelo = data.get(position);
        String varEmpresa = modelo.getEmpresa();
        String varCodigoArticulo = modelo.getCodigoDeArticulo();

        //cargar los parametros
        Bundle bundle = new Bundle();
        bundle.putString("empresa_Sel", varEmpresa );
        bundle.putString("articulo_Sel", varCodigoArticulo );


        fragment_wms_reubicacion_lotes fragmentDestino = new fragment_wms_reubicacion_lotes(callback);
        fragmentDestino.setArguments(bundle);
        // Reemplazar el fragmento actual con el nuevo fragmento
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // The picker replaces this fragment in the escenario container and the transaction is
        // added to the back stack. Going back restores this same instance, with its rows kept.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.escenario, fragmentDestino); // R.id.escenario es el id del contenedor de fragmentos
        transaction.addToBackStack(null); // Añadir al back stack para poder volver atrás

        // Commit de la transacción
        transaction.commit();

    }


    /**
     * Opens the cell picker in the same way as onAbrirFormLotesClick, with the same two bundle
     * keys and the cell callback.
     */
    @Override
    public void onAbrirFormCeldasClick(int position, comunicacionCelda callback) {
        reubicacionMovimiento modelo = data.get(position);
        String varEmpresa = modelo.getEmpresa();
        String varCodigoArticulo = modelo.getCodigoDeArticulo();

        //cargar los parametros
        Bundle bundle = new Bundle();
        bundle.putString("empresa_Sel", varEmpresa );
        bundle.putString("articulo_Sel", varCodigoArticulo );


        fragment_wms_reubicacion_celdas fragmentDestino = new fragment_wms_reubicacion_celdas(callback);
        fragmentDestino.setArguments(bundle);
        // Reemplazar el fragmento actual con el nuevo fragmento
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.escenario, fragmentDestino); // R.id.escenario es el id del contenedor de fragmentos
        transaction.addToBackStack(null); // Añadir al back stack para poder volver atrás

        // Commit de la transacción
        transaction.commit();

    }

    /**
     * The add-row click is accepted but has no effect here. Rows come only from the seed rows,
     * duplication and onReubicacionUpdate.
     */
    @Override
    public void onAddItemClick() {
    }


    /**
     * Builds a row from the thirteen strings in the constructor's order and appends it. The list
     * is then refreshed as a whole.
     */
    @Override
    public void onReubicacionUpdate(String _txtLinea,
                                    String _txttipoDeLinea,
                                    String _txtcodigoDeArticulo,
                                    String _txtcodigoDeLote,
                                    String _txtcodigoDeClasificcion,
                                    String _txtDescripcion1,
                                    String _txtcodigoDeCelda,
                                    String _txtUnidades,
                                    String _txtempresa,
                                    String _txtnumeroDeMovimiento,
                                    String _txttipoDeMovimiento,
                                    String _txtfecha,
                                    String _txtestado) {
        reubicacionMovimiento modelo = new reubicacionMovimiento(_txtLinea,_txttipoDeLinea,_txtcodigoDeArticulo,_txtcodigoDeLote,_txtcodigoDeClasificcion,_txtDescripcion1, _txtcodigoDeCelda,_txtUnidades,_txtempresa,_txtnumeroDeMovimiento, _txttipoDeMovimiento, _txtfecha, _txtestado);
        data.add(modelo);
        // Notificar a RecyclerView que los datos han cambiado
        adapter.notifyDataSetChanged(); // Notifica al adaptador que los datos han cambiado
    }

    /**
     * Normalises the stock text, then seeds a negative row and a positive row so the movement
     * starts balanced. For example, _artstock "12" gives units "-12.0" and "12", which add up to
     * 0. Stock text that is neither empty nor numeric makes parseDouble throw
     * NumberFormatException, which this method does not catch.
     */
    private void crearArrayInicialListMovimiento() {
        // Obtener el string del Stock General
        String stockGeneralStr = _artstock ;
        // Verificar si el String es null o vacío y asignar "0" si es necesario
        if (stockGeneralStr == null || stockGeneralStr.equals("null") || stockGeneralStr.equals("0") || stockGeneralStr.equals("") || stockGeneralStr.isEmpty()) {
            stockGeneralStr = "0";
        }

        // Convertir el String a double
        double number = Double.parseDouble(stockGeneralStr);
        // Multiplicar por -1 para obtener el valor negativo
        double ArtstockNegativo = -number;

        // Obtener la fecha actual
        Date ahora = new Date();
        // Formatear la fecha como "dd/MM/yyyy"
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        formatoFecha.format(ahora);
        // The same day formatted once is reused as the date of both rows and of the header.
        _fecha_actual = formatoFecha.format(ahora);
        // Crear las líneas 1 y 2
        String _linea1 = "1";
        String _linea2 = "2";
        // The lot, classification field and cell are emptied so the seed rows carry no location.
        // The row checks later send these empty codes to the server.
        _artcodigoDeLote = "";
        _txtcodigoDeClasificcion= "";
        _artcodigoDeCelda = "";


        //array list
        this.data.add(0, new reubicacionMovimiento(_linea1, _txttipoDeLinea, _artcodigoDeArticulo, _artcodigoDeLote, "DISPONIBLE", _artdescripcion1, _artcodigoDeCelda, String.valueOf(ArtstockNegativo), _artempresa, _txtnumeroDeMovimiento, _txttipoDeMovimiento, _fecha_actual, _txtestado));
        this.data.add(1, new reubicacionMovimiento(_linea2, _txttipoDeLinea, _artcodigoDeArticulo, _artcodigoDeLote, "DISPONIBLE", _artdescripcion1, _artcodigoDeCelda, stockGeneralStr, _artempresa, _txtnumeroDeMovimiento, _txttipoDeMovimiento, _fecha_actual, _txtestado));

        // The adapter built in onCreateView is replaced with a new one over the same rows.
        // onViewCreated later registers the listener on this one.
        adapter = new adapter_wms_reubicacion_crud(this.data, getContext(),fragment_wms_reubicacion_crud.this);
        rcvCrud.setAdapter(adapter);

    }
    /**
     * A status of 400 gets only a close button that dismisses the dialog, keeping the user here to
     * correct the movement. Any other status gets an accept button that leaves for the locations
     * screen; for example, a status of 200 leaves this screen.
     */
    private void showSuccessDialog(int status, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Resultado");
        builder.setMessage(message);

        // Check status for conditional button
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
                    redirectToAnotherFragment();
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces this fragment in the escenario container with the locations fragment and adds the
     * change to the back stack.
     */
    private void redirectToAnotherFragment() {
        fragment_wms_reubicacion_ubicaciones fragmentDestino = new fragment_wms_reubicacion_ubicaciones();

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.escenario, fragmentDestino)
                .addToBackStack(null)
                .commit();
    }



    /**
     * Uses the framework AlertDialog. The accept button has no listener, so pressing it only
     * closes the dialog.
     */
    public static void showInfoDialog(Context context,String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Aceptar", null);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Sends the whole movement, a header plus one detail object per row, in a single POST. It is
     * reached only from validarDatosLineaFinalizado once every check has passed.
     */
    public void movimientoReubicacionGuardar (
    ){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        // The custom progress layout replaces the dialog's default content; it is set after
        // show().
        progressDialog.setContentView(R.layout.progress_bar_personalizado);

        // Without a network the method returns before any request is queued, and the user sees a
        // toast and a dialog.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String posturl = "";
        // The QA flag selects a complete URL constant. Otherwise the path is appended to URL_BASE.
        if (variables_globales.ambienteQA){
            posturl = variables_globales.URL_MovimientoReubicacion_Registrar2QA;
        }else
        {
            posturl = variables_globales.URL_BASE + "WMS/WMS_RegistrarMovimientoReubicacion2";
        }

        //crear objeto plano JSON
        JSONObject postparams =new JSONObject();
        try {
            //datos cabecera
            postparams.put("idEmpresa", varEmpresaGS);
            postparams.put("empresaWMS", varEmpresaWMS);
            postparams.put("serie", "string");
            // The header and every detail object use the number read from the text field during
            // validation, not the movement number stored in each row, which the seed rows leave at
            // "0".
            postparams.put("numeroDeMovimiento", _txtnumeroDeMovimiento);
            postparams.put("fecha", _txtfecha);
            postparams.put("bloqueadoSN", "0");
            postparams.put("centro", "GSILV");
            postparams.put("estado",_txtestado);
            postparams.put("tipoDeMovimiento","50");
            postparams.put("codigoDePaisDeEntrega","ES");

            JSONArray _unidadesArray =  new JSONArray();
            // Each row is built in its own try block. A row whose JSON cannot be built is left out
            // of lstDetalle while the others are still sent.
            for (reubicacionMovimiento modelo : data) {
                try {
                    JSONObject itemData = new JSONObject();
                    itemData.put("empresaWMS", modelo.getEmpresa());
                    itemData.put("numeroDeMovimiento", _txtnumeroDeMovimiento);
                    itemData.put("fecha",modelo.getFecha() );
                    itemData.put("estado", _txtestado);
                    // linea and linea2 both carry the row's line number text, for example "1" for
                    // the first seed row.
                    itemData.put("linea", modelo.getLinea());
                    itemData.put("linea2", modelo.getLinea());
                    itemData.put("codigoDeArticulo", modelo.getCodigoDeArticulo());
                    itemData.put("codigoDeCelda",modelo.getCodigoDeCelda() );
                    itemData.put("codigoDeClasificacion",modelo.getCodigoDeClasificacion() );
                    itemData.put("codigoDeLote", modelo.getCodigoDeLote());
                    itemData.put("descripcion", modelo.getDescripcion());
                    // With org.json, putting null removes the key, so descripcion2 does not appear
                    // in the body.
                    itemData.put("descripcion2", null);
                    itemData.put("tipoDeLinea",  "A");
                    itemData.put("tipoDeMovimiento", "50");
                    itemData.put("unidades", modelo.getUnidades());
                    itemData.put("unidadesA",  "0")    ;
                    itemData.put("unidadesB", "0");
                    _unidadesArray.put(itemData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //datos de detalle
            postparams.put("lstDetalle", _unidadesArray);

            // CustomErrorListener supplies contexto. A 404 response, a missing connection and
            // other errors each get their own message, and other errors add Volley's message when
            // there is one.
            CustomErrorListener customErrorListener = new CustomErrorListener(getContext(),progressDialog){
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        // Error 404: Recurso no encontrado
                        Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                    } else if (error instanceof NoConnectionError) {
                        // Error de conexión a internet
                        Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                    } else {
                        // Otros errores
                        if (error.getMessage() == null)
                        {
                            Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                        }else {
                            Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible"+ error.getMessage(),progressDialog);
                        }
                    }
                    progressDialog.dismiss();
                }
            };

            // Solicitud de tipo POST usando JsonObjectRequest
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                posturl,
                postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Aquí se maneja la respuesta del servidor
                        try {
                            progressDialog.dismiss();
                            // The server reply must contain integer status and string message. If
                            // either is missing, the JSONException is logged and no result dialog
                            // appears, though the progress dialog is already closed.
                            Integer status = response.getInt("status");
                            String message = response.getString("message");
                            Log.d("MyApp", message);
                            // Mostrar el diálogo con el mensaje de la respuesta
                            showSuccessDialog(status,message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                    customErrorListener
                ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            // getHeaders runs when Volley sends the request, so the token is read
                            // at send time, not when the request is built.
                            headers.put("Authorization", "Bearer " + variables_globales.Token);
                            return headers;
                        }
                };
                // Volley delivers the listener calls on the main thread, so the callbacks can show
                // dialogs directly.
                queue.add(jsonObjectRequest);
            } catch (JSONException e) {
                // A failure building the header JSON closes the progress dialog, and no request is
                // sent.
                e.printStackTrace();
                progressDialog.dismiss();
            }

    }



    /**
     * Local checks that need no server. The movement number must not be empty, "0000000" or a
     * numeric text of value 0; for example "000" is rejected by the second check. The rows must
     * also add up to zero. Only when both pass does the server check for an existing document
     * begin.
     */
    private void  validarDatosMovimiento(){
        _errorDatosMovimiento = "";

        // Obtener el texto del EditText
        _txtnumeroDeMovimiento = txtnumeroDeMovimiento.getText().toString();
        int contarDigitos = _txtnumeroDeMovimiento.length();
        int numero = 0;
        // Integer.parseInt runs only when isNumeric accepts the text. Text it rejects is checked
        // only against empty and "0000000".
        if (fragment_registro_guias_copia.isNumeric(_txtnumeroDeMovimiento) ){
            numero = Integer.parseInt(_txtnumeroDeMovimiento);
        }
        // Validar que el campo de texto no éste vacia y conenga solo numeros
        if (_txtnumeroDeMovimiento.equals("0000000") || _txtnumeroDeMovimiento.equals("") || _txtnumeroDeMovimiento.isEmpty() || contarDigitos ==0) {
            _errorDatosMovimiento += "\n Ingrese numero de Documento valido.";
        }
        //valor numérico
        else if (fragment_registro_guias_copia.isNumeric(_txtnumeroDeMovimiento) == true && numero ==0) {
            _errorDatosMovimiento += "\n Ingrese numero de Documento valido.";
        }

        //Función buclee para saber la suma de todas las cantidades de todas las lineas
        sumaTotal = sumarCantidadDelRecyclerView(rcvCrud);
        // The lines of a movement have to balance: what leaves one place must arrive at another. A
        // duplicated line copies its units as well, so the user has to edit amounts before the sum
        // is back to zero. A rounding residue of decimal units still counts as zero; NaN (invalid
        // units) does not.
        if (Double.isNaN(sumaTotal) || Math.abs(sumaTotal) >= 0.000001) {
            _errorDatosMovimiento += "\n La suma de las cantidades debe ser cero.";
        }

        // Mostrar mensaje según el resultado de la validación
        if (Objects.equals(_errorDatosMovimiento, "")) {
            // The server reports how many documents already use this number. A count of 0
            // continues to the per-row cell and lot checks; any other count stops with a dialog.
            validarDocumentoExiste(_txtnumeroDeMovimiento, new ValidarDocumentoCallback() {
                @Override
                public void onValidacionDocumentoExitosa(int registros) {
                    // Almacenar el valor devuelto en valorRegistros
                    valorRegistros = registros;
                    // Verifica si valorRegistros tiene el valor cero (0): el documento no existe
                    if (valorRegistros == 0) {

                    //madarmos a llamar a la segunda funcion
                    validarDatosLinea(rcvCrud);
                    } else {
                        _errorDatosMovimiento += "\n El número de documento ya existe.";
                        showInfoDialog(getContext(),"Documento no válido","El número de documento ya existe.");
                    }
                }
                // A failed document check stops the chain here with a message.
                @Override
                public void onError() {
                    showInfoDialog(getContext(), "Documento no válido", "No se pudo validar el número de documento.");
                }

            });
        } else {
            // All local errors are shown together, one per line. For example, an empty number and
            // rows adding up to 5 give two messages.
            showInfoDialog(getContext(), "Errores", _errorDatosMovimiento);
        }
    }

    /**
     * For every row, starts one cell check and one lot check in parallel, 2n requests for n rows.
     * Each callback counts itself, and the callback that brings both counters to the row count
     * calls validarDatosLineaFinalizado. For example, with 2 rows the fourth reply to arrive,
     * whatever its kind, triggers the final step.
     */
    public void validarDatosLinea(RecyclerView recyclerView) {
        _errorValidacionCeldas = "";
        _errorValidacionLotes = "";
        int itemCount = recyclerView.getAdapter().getItemCount();
        int itemCountLotes = recyclerView.getAdapter().getItemCount();

        // Contadores de llamadas completadas, en arrays para poder modificarlos desde los callbacks
        int[] callsCompletedAll = {0};
        // Volley calls these callbacks on the main thread, so the counter increments do not
        // interleave.
        int[] callsCompletedLotes = {0};
        // With an adapter of any other type no check is started, and the save does not happen.
        if (recyclerView.getAdapter() instanceof adapter_wms_reubicacion_crud) {
            adapter_wms_reubicacion_crud adapter = (adapter_wms_reubicacion_crud) recyclerView.getAdapter();
            for (int i = 0; i < itemCount; i++) {
                // Each callback keeps its own row, so messages can name that row's cell or lot
                // code.
                reubicacionMovimiento itemContent = adapter.getItem(i);

                validarCeldaExiste(itemContent.getCodigoDeCelda(), new ValidarCeldaCallback() {
                    @Override
                    public void onValidacionCeldaExitosa(int celdas) {
                        // Almacenar el valor devuelto en valorCeldas
                        valorCeldas = celdas;
                        // Verifica si valorCeldas tiene el valor cero (0)
                        if (valorCeldas == 0) {
                            // A count of 0 means the server has no such cell. The code is
                            // appended, so two rows with empty cells produce two messages.
                            _errorValidacionCeldas += "El código de celda no existe. " + itemContent.getCodigoDeCelda() + "\n";
                        }
                        // Incrementar el contador y verificar si es la última llamada
                        callsCompletedAll[0]++;
                        if (callsCompletedAll[0] == itemCount && callsCompletedLotes[0] == itemCountLotes) {
                            validarDatosLineaFinalizado();
                        }
                    }

                    @Override
                    public void onError() {
                        // Una celda que no se pudo validar cuenta como error
                        _errorValidacionCeldas += "No se pudo validar la celda. " + itemContent.getCodigoDeCelda() + "\n";
                        // Incrementar el contador y verificar si es la última llamada
                        callsCompletedAll[0]++;
                        if (callsCompletedAll[0] == itemCount && callsCompletedLotes[0] == itemCountLotes) {
                            validarDatosLineaFinalizado();
                        }
                    }
                });



                // A lot is checked together with the row's article, so the same lot code can be
                // valid for one article and not for another.
                validarLoteExiste(itemContent.getCodigoDeLote(),itemContent.getCodigoDeArticulo(), new ValidarLoteCallback() {
                    @Override
                    public void onValidacionLoteExitosa(int lotes) {
                        // Almacenar el valor devuelto en valorLotes
                        valorLotes = lotes;
                        // Verifica si valorLotes tiene el valor cero (0)
                        if (valorLotes == 0) {
                            _errorValidacionLotes += "El código de Lote no existe. " + itemContent.getCodigoDeLote() + "\n";
                        }

                        // Incrementar el contador y verificar si es la última llamada
                        callsCompletedLotes[0]++;
                        if (callsCompletedAll[0] == itemCount && callsCompletedLotes[0] == itemCountLotes) {
                            validarDatosLineaFinalizado();
                        }
                    }

                    @Override
                    public void onError() {
                        // Un lote que no se pudo validar cuenta como error
                        _errorValidacionLotes += "No se pudo validar el Lote. " + itemContent.getCodigoDeLote() + "\n";
                        // Incrementar el contador y verificar si es la última llamada
                        callsCompletedLotes[0]++;
                        if (callsCompletedAll[0] == itemCount && callsCompletedLotes[0] == itemCountLotes) {
                            validarDatosLineaFinalizado();
                        }
                    }
                });

            }
        }

    }

    /**
     * Runs once per save attempt, after every cell and lot reply. If both error texts are empty
     * the movement is posted. Otherwise a dialog is shown for each non-empty text, so cell and lot
     * errors can appear as two dialogs at once.
     */
    private void validarDatosLineaFinalizado() {
        // Verificar el contenido después de todas las verificaciones de las celdas
        int longitudCelda = _errorValidacionCeldas.length();
        // Verificar el contenido después de todas las verificaciones de los lotes
        int longitudLote = _errorValidacionLotes.length();
        if (_errorValidacionCeldas != null && _errorValidacionCeldas.trim().isEmpty() && longitudCelda == 0) {
            if (_errorValidacionLotes != null && _errorValidacionLotes.trim().isEmpty() && longitudLote == 0) {
                // Todas las celdas y lotes existen
                movimientoReubicacionGuardar();
                return;
            }
        }

        if (_errorValidacionCeldas == null || longitudCelda != 0) {
            // Hay celdas que no existen
            showInfoDialog(getContext(),"Celda no válida", _errorValidacionCeldas);
        }

        if (_errorValidacionLotes == null || longitudLote != 0) {
            // Algunos lotes no existen
            showInfoDialog(getContext(),"Lote no válida", _errorValidacionLotes);
        }

    }

    /// ******  VALIDAR NUMERO DE DOCUMENTO ******  ///
    ///
    public void validarDocumentoExiste(String numeroDocumento, ValidarDocumentoCallback callback) {
        // Posts the company and number and expects body.value to hold a JSON array as text, whose
        // first element carries Registros. No progress dialog is created here; the shared one is
        // dismissed when the reply arrives.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String posturl = "";
        if (variables_globales.ambienteQA){
            posturl = variables_globales.URL_MovimientoCambioEstado_ValidarQA;
        }else{
            posturl = variables_globales.URL_BASE + "WMS/WMS_MovimientoCambioEstadoValidar";
        }
        //crear objeto plano JSON
        JSONObject postparams =new JSONObject();
        try {
            postparams.put("IdEmpresa", varEmpresaGS  );
            postparams.put("empresaWMS", varEmpresaWMS);
            postparams.put("numeroDeMovimiento", numeroDocumento);
        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog == null){return;}
            progressDialog.dismiss();
            return;
        }

        // Solicitud de tipo POST usando JsonObjectRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                posturl,
                postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Aquí se maneja la respuesta del servidor
                        try {
                            // A missing body or value, or text that is not a JSON array, ends in
                            // the catch block, which reports onError to the caller.
                            String dataString = response.getJSONObject("body").getString("value");
                            // Tratar datos
                            JSONArray jsonArray = new JSONArray(dataString);
                            if (jsonArray.length() > 0) {
                                // Acceder al primer elemento del array
                                JSONObject firstObject = jsonArray.getJSONObject(0);
                                if (firstObject.has("Registros")) {
                                    int registros = firstObject.getInt("Registros");
                                    callback.onValidacionDocumentoExitosa(registros);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError();
                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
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
        queue.add(jsonObjectRequest);
    }

    /**
     * The callback contract of validarDocumentoExiste: a count of existing documents on a parsed
     * reply, or onError on a parse or network failure.
     */
    interface ValidarDocumentoCallback {
        void onValidacionDocumentoExitosa(int registros);
        void onError();
    }
    class Registro {
        int Registros;
    }


    /**
     * Returns 0 when the adapter is not of this type or has no rows. Units text that is not a
     * number makes the total NaN.
     */
    public double  sumarCantidadDelRecyclerView(RecyclerView recyclerView) {
        // Asegúrate de que el adaptador es del tipo que estás utilizando
        double total = 0;
        if (recyclerView.getAdapter() instanceof adapter_wms_reubicacion_crud) {
            adapter_wms_reubicacion_crud adapter = (adapter_wms_reubicacion_crud) recyclerView.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                reubicacionMovimiento modelo = adapter.getItem(i);
                try {
                    // Once the total is NaN, any further addition keeps it NaN. For example, units
                    // "5", "abc", "-5" give NaN, not 0, so validation still rejects them.
                    total += Double.parseDouble(modelo.getUnidades());
                } catch (NumberFormatException e) {
                    total = Double.NaN;
                }
            }
        }
        return total;
    }

    /// ******* VALIDAR CELDA EXISTE ******** ///

    public void validarCeldaExiste(String codigoDeCelda, ValidarCeldaCallback callbackCelda) {
        // Same request pattern as validarDocumentoExiste, sending the company and a cell code. The
        // count is read from the Celdas field of the first element of body.value.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String posturl = "";
        if (variables_globales.ambienteQA){
            posturl = variables_globales.URL_CodigoDeCelda_ValidarQA;
        }else{
            posturl = variables_globales.URL_BASE +"WMS/WMS_CodigoDeCeldaValidar";
        }
        //crear objeto plano JSON
        JSONObject postparams =new JSONObject();
        try {
            postparams.put("IdEmpresa", varEmpresaGS  );
            postparams.put("codigoDeCelda", codigoDeCelda);
        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog == null){return;}
            progressDialog.dismiss();
            return;
        }

        // Solicitud de tipo POST usando JsonObjectRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                posturl,
                postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Aquí se maneja la respuesta del servidor
                        try {
                            String dataString = response.getJSONObject("body").getString("value");
                            // Tratar datos
                            JSONArray jsonArray = new JSONArray(dataString);
                            if (jsonArray.length() > 0) {
                                // Acceder al primer elemento del array
                                JSONObject firstObject = jsonArray.getJSONObject(0);
                                if (firstObject.has("Celdas")) {
                                    int celdas = firstObject.getInt("Celdas");
                                    callbackCelda.onValidacionCeldaExitosa(celdas);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackCelda.onError();
                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        error.printStackTrace();
                        callbackCelda.onError();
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
        queue.add(jsonObjectRequest);
    }

    /**
     * The callback contract of validarCeldaExiste: a count of matching cells, or onError.
     */
    interface ValidarCeldaCallback {
        void onValidacionCeldaExitosa(int celdas);
        void onError();
    }
    class Celda {
        int Celdas;
    }
    /// ******** VALIDAR LOTE ******** ///

    public void validarLoteExiste(String codigoDeLote,String codigoDeArticulo, ValidarLoteCallback callbackLote) {
        // Same request pattern, sending the company, lot code and article code. The count is read
        // from the Lotes field of the first element of body.value.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String posturl = "";
        if (variables_globales.ambienteQA){
            posturl = variables_globales.URL_CodigoDeLote_ValidarQA;
        }else{
            posturl = variables_globales.URL_BASE +"WMS/WMS_CodigoDeLoteValidar";
        }
        //crear objeto plano JSON
        JSONObject postparams =new JSONObject();
        try {
            postparams.put("IdEmpresa", varEmpresaGS  );
            postparams.put("codigoDeLote", codigoDeLote);
            postparams.put("codigoDeArticulo", codigoDeArticulo);
        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog == null){return;}
            progressDialog.dismiss();
            return;
        }

        // Solicitud de tipo POST usando JsonObjectRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                posturl,
                postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Aquí se maneja la respuesta del servidor
                        try {
                            String dataString = response.getJSONObject("body").getString("value");
                            // Tratar datos
                            JSONArray jsonArray = new JSONArray(dataString);
                            if (jsonArray.length() > 0) {
                                // Acceder al primer elemento del array
                                JSONObject firstObject = jsonArray.getJSONObject(0);
                                if (firstObject.has("Lotes")) {
                                    int lotes = firstObject.getInt("Lotes");
                                    callbackLote.onValidacionLoteExitosa(lotes);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackLote.onError();
                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        error.printStackTrace();
                        callbackLote.onError();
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
        queue.add(jsonObjectRequest);
    }

    /**
     * The callback contract of validarLoteExiste: a count of matching lots, or onError.
     */
    interface ValidarLoteCallback {
        void onValidacionLoteExitosa(int lotes);
        void onError();
    }
    class Lote {
        int Lotes;
    }


    /// ---------------------- /////
    /// obtener siguiente numero de codigo
    private void obtenerNumeroDocumentoSugerido() {
        // Creates a non-cancelable progress dialog that stays up until the reply, or a failure,
        // dismisses it. This blocks input while the suggested number loads.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();


            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }

        String posturl = "";
        if (variables_globales.ambienteQA) {
            posturl = variables_globales.URL_ObtenerSiguienteCorrelativoQA;
        } else {
            posturl = variables_globales.URL_BASE + "WMS/WMS_ObtenerSiguienteCorrelativo";
        }

        // Crear objeto JSON para parámetros
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("IdEmpresa", varEmpresaGS);
            postparams.put("empresaWMS", varEmpresaWMS);
            // Asks for the next number of type TRANSFERENCIA, sending an empty movement number.
            postparams.put("tipo", "TRANSFERENCIA");
            postparams.put("numeroDeMovimiento", "");
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(),progressDialog){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    // Error 404: Recurso no encontrado
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                } else if (error instanceof NoConnectionError) {
                    // Error de conexión a internet
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                } else {
                    // Otros errores
                    if (error.getMessage() == null)
                    {
                        Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                    }else {
                        Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible"+ error.getMessage(),progressDialog);
                    }
                }
                progressDialog.dismiss();
            }
        };
        // Solicitud de tipo POST usando JsonObjectRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                posturl,
                postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Aquí se maneja la respuesta del servidor
                        try {
                            // 'response' es el objeto JSON que contiene la respuesta completa
                            String dataString = response.getJSONObject("body").getString("value");
                            // Tratar datos
                            try {
                                // The inner try lets a malformed value still reach the dismiss
                                // that follows, instead of leaving the dialog open.
                                JSONArray jsonArray = new JSONArray(dataString);
                                if (jsonArray.length() > 0) {
                                    // Acceder al primer elemento del array
                                    JSONObject firstObject = jsonArray.getJSONObject(0);
                                    // Obtener el valor del campo "NumeroDeMovimiento"
                                    //Evaluar si existe item
                                    if (firstObject.has("NumeroDeMovimiento")) {
                                        String numeroDeMovimiento = firstObject.getString("NumeroDeMovimiento");
                                        //Condicion si el valor es vacio
                                        if (!numeroDeMovimiento.equals("")) {
                                            // A non-empty number fills both the text field and the
                                            // activity title. For example, a reply with
                                            // NumeroDeMovimiento "1234" shows
                                            // "NroDocumentoSugerido: 1234".
                                            nroDocumentoSugerido = numeroDeMovimiento;
                                            txtnumeroDeMovimiento.setText(numeroDeMovimiento);
                                            getActivity().setTitle("NroDocumentoSugerido: " + nroDocumentoSugerido);

                                        } else if (numeroDeMovimiento.equals("")) {
                                            // An empty number clears the field, so the user must
                                            // type one, and validation rejects an empty field.
                                            txtnumeroDeMovimiento.setText("");
                                            getActivity().setTitle("Nuevo NroDocumentoSugerido");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            // Manejar cualquier error que ocurra al acceder a los datos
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

        // Añadir la solicitud a la cola de solicitudes
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue of this view's lifetime. The next onCreateView builds a fresh queue
        // instead of restarting this one.
        queue.stop();
    }
}
