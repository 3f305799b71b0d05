package com.rallerel.mobile.interfaz;

public interface DataUpdateListener {
    /**
     * The Integer parameters are boxed and can arrive null. Cantidad is passed as a String, not a
     * number.
     */
    void onDataUpdated(Integer id, String nombre, Integer total, Integer estado,String codigomov,String articulo,String codigoLote, String celdaOrigen, String Cantidad);
}
