/*
 * Carries one record of thirteen text values filled in by the constructor, with each field public
 * and also reachable through a getter and setter that read and write that same field. The field
 * declarations are scattered between the accessors, which does not change behaviour, because the
 * constructor assigns every one of them. Nothing is validated, so null or empty values pass
 * straight through.
 */
package com.rallerel.mobile.model;

public class reubicacionMovimiento {

    /**
     * All thirteen parameters are Strings matched by position only, so the compiler cannot catch
     * arguments given in the wrong order; swapping unidades and empresa, for example, would store
     * each value under the other's field without any error.
     */
    public reubicacionMovimiento(String linea, String tipoDeLinea, String codigoDeArticulo, String codigoDeLote, String codigoDeClasificacion, String descripcion, String codigoDeCelda, String unidades, String empresa, String numeroDeMovimiento, String tipoDeMovimiento, String fecha, String estado) {
        Linea = linea;
        TipoDeLinea = tipoDeLinea;
        CodigoDeArticulo = codigoDeArticulo;
        CodigoDeLote = codigoDeLote;
        CodigoDeClasificacion = codigoDeClasificacion;
        Descripcion = descripcion;
        CodigoDeCelda = codigoDeCelda;
        Unidades = unidades;
        Empresa = empresa;
        NumeroDeMovimiento = numeroDeMovimiento;
        TipoDeMovimiento = tipoDeMovimiento;
        Fecha = fecha;
        Estado = estado;
    }

    /**
     * Because these fields are public they can be changed without going through the setters, so
     * any logic later added to a setter would not see those direct writes.
     */
    public String Linea;
    public String TipoDeLinea;
    public String CodigoDeArticulo;
    public String CodigoDeLote;
    public String CodigoDeClasificacion;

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

    public String Descripcion;
    public String CodigoDeCelda;
    public String Unidades;
    public String Empresa;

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

    public String NumeroDeMovimiento;
    public String TipoDeMovimiento;
    /**
     * Fecha is kept as plain text with no date format parsed or enforced, so any comparison of two
     * values is a character-by-character string comparison unless the caller parses them first.
     */
    public String Fecha;
    public String Estado;

    public String getLinea() {
        return Linea;
    }

    public void setLinea(String linea) {
        Linea = linea;
    }

}
