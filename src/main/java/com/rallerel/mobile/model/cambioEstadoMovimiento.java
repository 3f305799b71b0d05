/*
 * Mutable holder of thirteen public String fields, from Linea to Estado, for one movement row.
 * Each field also has a getter and setter that read and write that same field, so either path sees
 * the other's changes. No field is parsed, trimmed or validated. Numbers, codes and dates
 * therefore stay as the exact text passed in, and any numeric or date use must convert them first.
 */
package com.rallerel.mobile.model;

public class cambioEstadoMovimiento {

    /**
     * Linea is text, so comparing two values as strings puts "10" before "9".
     */
    public String Linea;
    public String TipoDeLinea;
    public String CodigoDeArticulo;
    public String CodigoDeLote;
    public String CodigoDeClasificacion;
    public String Descripcion;
    public String CodigoDeCelda;
    /**
     * Unidades holds its quantity as text and is never parsed here, so "12,5" or "abc" is kept as
     * given.
     */
    public String Unidades;
    public String Empresa;
    public String NumeroDeMovimiento;
    public String TipoDeMovimiento;
    /**
     * Fecha has no enforced format, so two instances can carry the same date written in different
     * ways.
     */
    public String Fecha;
    public String Estado;

    /**
     * The thirteen String parameters are assigned in order: lot before classification, and empresa
     * right after unidades. A call that swaps any two still compiles, so callers must match this
     * order exactly.
     */
    public cambioEstadoMovimiento(String linea,String tipoDeLinea, String codigoDeArticulo, String codigoDeLote, String codigoDeClasificacion, String descripcion, String codigoDeCelda, String unidades,String empresa,String numeroDeMovimiento,String tipoDeMovimiento, String fecha,String estado) {
        this.Linea = linea;
        this.TipoDeLinea = tipoDeLinea;
        this.CodigoDeArticulo = codigoDeArticulo;
        this.CodigoDeLote = codigoDeLote;
        this.CodigoDeClasificacion = codigoDeClasificacion;
        this.Descripcion = descripcion;
        this.CodigoDeCelda = codigoDeCelda;
        this.Unidades = unidades;
        this.Empresa = empresa;
        this.NumeroDeMovimiento = numeroDeMovimiento;
        this.TipoDeMovimiento = tipoDeMovimiento;
        this.Fecha = fecha;
        this.Estado = estado;
    }

    public String getLinea() {
        return Linea;
    }

    public void setLinea(String linea) {
        Linea = linea;
    }

    public String getTipoDeLinea() {
        return TipoDeLinea;
    }

    public void setTipoDeLinea(String tipoDeLinea) {
        TipoDeLinea = tipoDeLinea;
    }

    public String getCodigoDeArticulo() {
        return CodigoDeArticulo;
    }

    public void setCodigoDeArticulo(String codigoDeArticulo) {
        CodigoDeArticulo = codigoDeArticulo;
    }

    public String getCodigoDeLote() {
        return CodigoDeLote;
    }

    public void setCodigoDeLote(String codigoDeLote) {
        CodigoDeLote = codigoDeLote;
    }

    public String getCodigoDeClasificacion() {
        return CodigoDeClasificacion;
    }

    public void setCodigoDeClasificacion(String codigoDeClasificacion) {
        CodigoDeClasificacion = codigoDeClasificacion;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getCodigoDeCelda() {
        return CodigoDeCelda;
    }

    public void setCodigoDeCelda(String codigoDeCelda) {
        CodigoDeCelda = codigoDeCelda;
    }

    public String getUnidades() {
        return Unidades;
    }

    public void setUnidades(String unidades) {
        Unidades = unidades;
    }

    public String getEmpresa() {
        return Empresa;
    }

    public void setEmpresa(String empresa) {
        Empresa = empresa;
    }

    public String getNumeroDeMovimiento() {
        return NumeroDeMovimiento;
    }

    public void setNumeroDeMovimiento(String numeroDeMovimiento) {
        NumeroDeMovimiento = numeroDeMovimiento;
    }

    public String getTipoDeMovimiento() {
        return TipoDeMovimiento;
    }

    public void setTipoDeMovimiento(String tipoDeMovimiento) {
        TipoDeMovimiento = tipoDeMovimiento;
    }

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        Fecha = fecha;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }
}
