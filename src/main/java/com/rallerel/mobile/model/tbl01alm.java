/*
 * Holds two private text values that start as null, because no constructor takes them, and that
 * are filled only through the setters.
 */
package com.rallerel.mobile.model;

public class tbl01alm {

    private String CodAlm;
    private String NombreAlmacen;


    public String getCodAlm() {
        return CodAlm;
    }

    public void setCodAlm(String codAlm) {
        CodAlm = codAlm;
    }

    public String getNombreAlmacen() {
        return NombreAlmacen;
    }

    public void setNombreAlmacen(String nombreAlmacen) {
        NombreAlmacen = nombreAlmacen;
    }
}
