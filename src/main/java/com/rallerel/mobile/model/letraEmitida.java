/*
 * Holds one letter as it comes from the server: ids, cuota number, amounts and dates as text, and
 * two flags. The adapter for a follow-up's letters shows idletra, nroCuota, importe and
 * vencimiento. It finds entries to remove by identity, since no equals is defined.
 */
package com.rallerel.mobile.model;

public class letraEmitida {
    public letraEmitida(int id, Integer idletra, String nroLetra, Integer nroCuota, Integer idFinanciamiento, String idAceptante, String signo, String importe, String emision, String vencimiento, boolean seleccionado, Boolean flagRecepcionado, String fechaRegistro, String observacion) {
        this.id = id;
        this.idletra = idletra;
        this.nroLetra = nroLetra;
        this.nroCuota = nroCuota;
        this.idFinanciamiento = idFinanciamiento;
        this.idAceptante = idAceptante;
        this.signo = signo;
        this.importe = importe;
        this.emision = emision;
        this.vencimiento = vencimiento;
        this.seleccionado = seleccionado;
        this.flagRecepcionado = flagRecepcionado;
        this.fechaRegistro = fechaRegistro;
        this.observacion = observacion;
    }

    /**
     * id is a primitive int, while idletra, nroCuota and idFinanciamiento are Integer and may be
     * null; code that calls toString on them needs them set.
     */
    public int id;
    public Integer idletra;
    public String nroLetra;
    public Integer nroCuota;
    public Integer idFinanciamiento;
    public String idAceptante;
    public String signo;
    public String importe;
    public String emision;
    public String vencimiento;
    /**
     * seleccionado is a plain boolean, but flagRecepcionado is a Boolean and can hold null as a
     * third state.
     */
    public boolean seleccionado;
    public Boolean flagRecepcionado;
    public String fechaRegistro;
    public String observacion;

    public Integer getIdletra() {
        return idletra;
    }

    public String getNroLetra() {
        return nroLetra;
    }

    public Integer getNroCuota() {
        return nroCuota;
    }

    public String getSigno() {
        return signo;
    }

    public String getImporte() {
        return importe;
    }

    public String getVencimiento() {
        return vencimiento;
    }
}
