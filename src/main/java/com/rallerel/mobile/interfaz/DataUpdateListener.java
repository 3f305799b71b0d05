package com.rallerel.mobile.interfaz;

public interface DataUpdateListener {
    /**
     * The Integer parameters are boxed and can arrive null.
     */
    void onDataUpdated(Integer idLetra, String nroLetra, Integer nroCuota, Integer idFinanciamiento,String idAceptante,String signo,String importe, String emision, String vencimiento);
}
