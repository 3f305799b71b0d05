/*
 * Callback that hands one state-change movement line, all thirteen fields as strings, to a
 * listening screen.
 */
package com.rallerel.mobile.interfaz;

public interface CambioEstadoUpdateListener {
    void onCambioEstadoUpdate(String linea, String tipoDeLinea, String codigoDeArticulo, String codigoDeLote, String codigoDeClasificacion, String descripcion, String codigoDeCelda, String unidades, String empresa, String numeroDeMovimiento, String tipoDeMovimiento, String fecha, String estado);
}
