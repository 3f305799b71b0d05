/*
 * Callback carrying the thirteen string fields of one movement line, from its line number to its
 * state, to a listener.
 */
package com.rallerel.mobile.interfaz;

public interface ReubicacionUpdateListener {
    void onReubicacionUpdate(String _txtLinea, String _txttipoDeLinea, String _txtcodigoDeArticulo, String _txtcodigoDeLote, String _txtcodigoDeClasificcion, String _txtDescripcion1, String _txtcodigoDeCelda, String _txtUnidades, String _txtempresa, String _txtnumeroDeMovimiento, String _txttipoDeMovimiento, String _txtfecha, String _txtestado);
}
