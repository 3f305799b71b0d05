/*
 * Pairs two private text values that stay null until their setters are called, since only the
 * implicit no-argument constructor exists.
 */
package com.rallerel.mobile.model;

public class tblZonas {
    private String IdZona;
    private String NombreZona;

    public String getIdZona() {
        return IdZona;
    }

    public void setIdZona(String idZona) {
        IdZona = idZona;
    }

    public String getNombreZona() {
        return NombreZona;
    }

    public void setNombreZona(String nombreZona) {
        NombreZona = nombreZona;
    }
}
