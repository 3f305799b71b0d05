/*
 * Summary of one letter follow-up: id, delivery order, user, coordinates, observation,
 * registration date, photo and sent flag. Every value is kept as a string exactly as passed in.
 */
package com.rallerel.mobile.model;

public class letraEmitidaResumen {
    public letraEmitidaResumen(String idSeguimiento, String ordenRepartoId, String usuario, String latitud, String longitud, String observacion, String fechaRegistro, String fotografia, String enviado) {
        IdSeguimiento = idSeguimiento;
        OrdenRepartoId = ordenRepartoId;
        Usuario = usuario;
        Latitud = latitud;
        Longitud = longitud;
        Observacion = observacion;
        FechaRegistro = fechaRegistro;
        Fotografia = fotografia;
        Enviado = enviado;
    }

    /**
     * Latitud, Longitud and Enviado are strings too, so any numeric or flag test must parse them;
     * only four fields have getters.
     */
    public String IdSeguimiento;
    public String OrdenRepartoId;
    public String Usuario;
    public String Latitud;
    public String Longitud;
    public String Observacion;
    public String FechaRegistro;
    public String Fotografia;
    public String Enviado;

    public String getIdSeguimiento() {
        return IdSeguimiento;
    }

    public String getObservacion() {
        return Observacion;
    }

    public String getFechaRegistro() {
        return FechaRegistro;
    }

    public String getEnviado() {
        return Enviado;
    }
}
