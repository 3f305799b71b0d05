/*
 * Holds process-wide state in public static, non-final fields: endpoint URLs, login session
 * values, a token, a tax rate, and the selected cell and lot codes. Each endpoint is built by
 * joining a base field and a path. Static initializers run from top to bottom, so a base must stay
 * above every endpoint that uses it. If a base moved below, its endpoints would read it while it
 * was still null and begin with "null". Any class can reassign these fields, and a later change to
 * a base leaves the endpoints already built from it unchanged.
 */
package com.rallerel.mobile.global;

public class variables_globales {

    /**
     * Each base address (and URL_Login) takes the Java system property of the same name when one
     * is set before this class loads.
     *
     * Neither flag affects the URLs below. Each endpoint is fixed to one base string when the
     * class loads.
     */
    public static boolean ambienteQA=true;
    public static boolean isdebug = false;

    /**
     * Base for the WMS group and the first APP group. Paths are appended with no separator, so an
     * override must end in a slash: "h/api/" gives "h/api/WMS/WMS_Celdas", while "h/api" gives
     * "h/apiWMS/WMS_Celdas".
     */
    public static String URL_BASEQA = System.getProperty("URL_BASEQA", "http://172.16.1.18:8080/api/");
    /**
     * Second QA base, read only by the four trazabilidad QA endpoints further down.
     */
    public static String URL_BASEQA2 = System.getProperty("URL_BASEQA2", "http://172.16.1.18:8081/api/");

    public static String URL_ObtenerCambioEstado_ListadoQA=URL_BASEQA+"WMS/WMS_ObtenerMovimientosCambiosEstado";
    public static String URL_ObtenerMovimientosCambiosEstadoDetalle_ListadoQA=URL_BASEQA+"WMS/WMS_ObtenerMovimientosCambiosEstadoDetalle";
    public static String URL_ObtenerArticulosClasificacion_ListadoQA=URL_BASEQA+"WMS/WMS_ArticulosClasificacion";
    public static String URL_CambioEstadoProcesarQA=URL_BASEQA+"WMS/WMS_Cambio_Estado_Procesar";
    public static String URL_CambioEstadoDesprocesarQA=URL_BASEQA+"WMS/WMS_Cambio_Estado_Desprocesar";
    public static String URL_ObtenerUbicaciones_ListadoQA=URL_BASEQA+"WMS/WMS_Ubicaciones";
    public static String URL_MovimientoCambioEstado_ValidarQA=URL_BASEQA+"WMS/WMS_MovimientoCambioEstadoValidar";
    public static String URL_CodigoDeCelda_ValidarQA=URL_BASEQA+"WMS/WMS_CodigoDeCeldaValidar";
    public static String URL_MovimientoCambioEstado_RegistrarQA=URL_BASEQA+"WMS/WMS_RegistrarMovimientoCambioEstado";
    public static String URL_ObtenerCeldas_ListadoQA=URL_BASEQA+"WMS/WMS_Celdas";

    public static String URL_ObtenerReubicacion_ListadoQA=URL_BASEQA+"WMS/WMS_ObtenerMovimientosReubicacion";
    public static String URL_ObtenerMovimientosReubicacionDetalle_ListadoQA=URL_BASEQA+"WMS/WMS_ObtenerMovimientosReubicacionDetalle";
    public static String URL_ObtenerReubicacionTablas_ListadoQA=URL_BASEQA+"WMS/WMS_ReubicacionTablas";
    public static String URL_MovimientoReubicacion_RegistrarQA=URL_BASEQA+"WMS/WMS_RegistrarMovimientoReubicacion";
    public static String URL_CodigoDeLote_ValidarQA=URL_BASEQA+"WMS/WMS_CodigoDeLoteValidar";
    public static String URL_ObtenerSiguienteCorrelativoQA=URL_BASEQA+"WMS/WMS_ObtenerSiguienteCorrelativo";
    public static String URL_ValidaNumeroDeMovimientoQA=URL_BASEQA+"WMS/WMS_ValidaNumeroDeMovimiento";
    /**
     * The ...2 variants are separate paths on the same base, each with its own string, not aliases
     * of the earlier Registrar fields.
     */
    public static String URL_MovimientoCambioEstado_Registrar2QA=URL_BASEQA+"WMS/WMS_RegistrarMovimientoCambioEstado2";
    public static String URL_MovimientoReubicacion_Registrar2QA=URL_BASEQA+"WMS/WMS_RegistrarMovimientoReubicacion2";



    /**
     * This APP group is built on URL_BASEQA, not URL_BASEQA2, although the trazabilidad group
     * below also uses the APP/ prefix.
     */
    public static String URL_EliminarLetraRegistradaQA=URL_BASEQA+"APP/APP_EliminarLetraRegistrada";
    public static String URL_RegistrarSeguimientoCabV2QA=URL_BASEQA+"APP/APP_RegistrarSeguimientoCabV2";
    public static String URL_RegistrarLetrasV2QA=URL_BASEQA+"APP/APP_RegistrarLetrasV2";
    public static String URL_ObtenerSeguimientoActivoQA=URL_BASEQA+"APP/APP_ObtenerSeguimientoActivo";
    public static String URL_SeguimientoEnviarQA=URL_BASEQA+"APP/APP_SeguimientoEnviar";
    public static String URL_ObtenerHistorialCabQA=URL_BASEQA+"APP/APP_ObtenerHistorialCab";
    public static String URL_RegistrarLetrasQA=URL_BASEQA+"APP/APP_RegistrarLetras";
    public static String URL_ObtenerHistorialDetQA=URL_BASEQA+"APP/APP_ObtenerHistorialDet";
    public static String URL_ObtenerLetraQA=URL_BASEQA+"APP/APP_obtenerLetra";
    public static String URL_ObtenerFotografiaSeguimientoQA=URL_BASEQA+"APP/APP_ObtenerFotografiaSeguimiento";

    /**
     * These use the same four paths as the unsuffixed fields built from URL_BASE_PEDIDO, so the
     * two sets differ only in their base.
     */
    public static String URL_TrazabilidadPedido_ExisteQA=URL_BASEQA2+"APP/APP_TrazabilidadPedido_Existe";
    public static String URL_TrazabilidadPedido_ValidarQA=URL_BASEQA2+"APP/APP_TrazabilidadPedido_Validar";
    public static String URL_TrazabilidadPedido_RegistrarV1QA=URL_BASEQA2+"APP/APP_TrazabilidadPedido_RegistrarV1";
    public static String URL_TrazabilidadPedido_RegistrarV2QA=URL_BASEQA2+"APP/APP_TrazabilidadPedido_RegistrarV2";

    /**
     * Read from its own system property, apart from URL_BASE, even though the two share a default.
     * Overriding one leaves the other at its default.
     */
    public static String URL_BASE_PEDIDO = System.getProperty("URL_BASE_PEDIDO", "https://desarrollo.empresa.example:443/CRMPro/api/");

    public static String URL_TrazabilidadPedido_Existe=URL_BASE_PEDIDO+"APP/APP_TrazabilidadPedido_Existe";
    public static String URL_TrazabilidadPedido_Validar=URL_BASE_PEDIDO+"APP/APP_TrazabilidadPedido_Validar";
    public static String URL_TrazabilidadPedido_RegistrarV1=URL_BASE_PEDIDO+"APP/APP_TrazabilidadPedido_RegistrarV1";
    public static String URL_TrazabilidadPedido_RegistrarV2=URL_BASE_PEDIDO+"APP/APP_TrazabilidadPedido_RegistrarV2";

    public static String URL_BASE = System.getProperty("URL_BASE", "https://desarrollo.empresa.example:443/CRMPro/api/");
    /**
     * A full literal with no base and no property lookup, so no system property or base field
     * changes it.
     */
    public static String URL_RegistrarQR="https://intranet.empresa.example/Intranet/Almacen/frmSeguiPedido.aspx/RegistrarTrazabilidad";
    public static String URL_Login = System.getProperty("URL_Login", "https://intranet.empresa.example/Intranet/Login2.aspx/Autenticar_Usuario_App");
    public static String URL_ObtenerZonas =  URL_BASE + "general/APP_ObtenerZonas";

    public static String URL_ObtenerDeudaVencida = URL_BASE + "ctacte/APP_ObtenerDeudaVencida";
    public static String URL_ObtenerDeudaVencidaResumen = URL_BASE + "ctacte/APP_ObtenerDeudaVencidaResumen";
    public static String URL_ObtenerDeudaVencidaDetalle =  URL_BASE + "ctacte/APP_ObtenerDeudaVencidaDetalle";
    /**
     * Same path as URL_ObtenerCambioEstado_ListadoQA, but built on URL_BASE.
     */
    public static String URL_ObtenerCambioEstado_Listado = URL_BASE + "WMS/WMS_ObtenerMovimientosCambiosEstado";

    /**
     * These session fields have no initializer, so each stays null until some code assigns it.
     */
    public static String LOGIN_IDEMPRESA;
    public static String LOGIN_RUC;
    public static String LOGIN_USUARIO;
    public static String LOGIN_NRODNI;
    public static String LOGIN_NOMBREUSUARIO;
    public static String LOGIN_PERFIL;
    public static String LOGIN_CORREO;
    public static String CODIGO_USUARIO;

    public static String Token = null;
    public static String PREFERENCE_AUTH_KEY = "preferences_auth";

    public static String REQUEST_CODE_TRANSFERIR;
    public static String REQUEST_CODE_REUBICAR;

    /**
     * A boxed Double that holds 18.0. If it is set to null, any arithmetic that unboxes it throws
     * NullPointerException.
     */
    public static Double IGV=18.00;

    //************ SESION CELDA ***********
    public static String codigoCeldaSeleccionado="";
    /**
     * Both selection fields start as non-null strings, unlike the session fields above.
     */
    public static String codigoLoteSeleccionado="";

}
