/*
 * Plain holder for one state-change document as listed. It keeps the company, date, movement
 * number and type, state, description and a user control field, all as strings stored exactly as
 * received.
 */
package com.rallerel.mobile.model;

public class cambioEstadoPendiente {
    public cambioEstadoPendiente(String empresa, String fecha, String numeroDeMovimiento, String tipoDeMovimiento, String estado, String descripcionES, String controlUsuario1) {
        Empresa = empresa;
        Fecha = fecha;
        NumeroDeMovimiento = numeroDeMovimiento;
        TipoDeMovimiento = tipoDeMovimiento;
        Estado = estado;
        DescripcionES = descripcionES;
        ControlUsuario1 = controlUsuario1;
    }

    /**
     * The fields are public and also behind getters; TipoDeMovimiento has no getter, so it is read
     * through the field.
     */
    public String Empresa;
    public String Fecha;
    public String NumeroDeMovimiento;
    public String TipoDeMovimiento;
    public String Estado;
    public String DescripcionES;
    public String ControlUsuario1;

    public String getEmpresa() {
        return Empresa;
    }

    public String getFecha() {
        return Fecha;
    }

    public String getNumeroDeMovimiento() {
        return NumeroDeMovimiento;
    }

    public String getEstado() {
        return Estado;
    }

    public String getDescripcionES() {
        return DescripcionES;
    }

    public String getControlUsuario1() {
        return ControlUsuario1;
    }
}
