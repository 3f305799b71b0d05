/*
 * Mutable holder of nine public String fields for a cell, each also exposed by a getter and setter
 * over the same field. It shares CodigoDeCelda, Centro, the IDAlmacen to IDNivel fields and
 * CodigoDeTipoDeCelda with cambioEstadoCeldas. It carries Empresa instead of Nombre, so neither
 * class can stand in for the other.
 */
package com.rallerel.mobile.model;

public class reubicacionCeldas {

    public String Empresa;
    public String Centro;
    public String CodigoDeCelda;
    public String IDAlmacen;
    public String IDZona;
    public String IDColumna;
    public String IDSeccion;
    public String IDNivel;
    public String CodigoDeTipoDeCelda;

    /**
     * Takes empresa, centro and codigoDeCelda first, then the five IDs and the type code.
     * cambioEstadoCeldas starts with codigoDeCelda, nombre and centro instead, so copying a call
     * between the two compiles but silently puts values in the wrong fields.
     */
    public reubicacionCeldas(String empresa,String centro, String codigoDeCelda,String idAlmacen, String idZona, String idColumna, String idSeccion, String idNivel,String codigoDeTipoDeCelda) {
        this.Empresa = empresa;
        this.Centro = centro;
        this.CodigoDeCelda = codigoDeCelda;
        this.IDAlmacen = idAlmacen;
        this.IDZona = idZona;
        this.IDColumna = idColumna;
        this.IDSeccion = idSeccion;
        this.IDNivel = idNivel;
        this.CodigoDeTipoDeCelda = codigoDeTipoDeCelda;
    }

    public String getEmpresa() {
        return Empresa;
    }

    public void setEmpresa(String empresa) {
        Empresa = empresa;
    }

    public String getCentro() {
        return Centro;
    }

    public void setCentro(String centro) {
        Centro = centro;
    }

    public String getCodigoDeCelda() {
        return CodigoDeCelda;
    }

    public void setCodigoDeCelda(String codigoDeCelda) {
        CodigoDeCelda = codigoDeCelda;
    }

    public String getIDAlmacen() {
        return IDAlmacen;
    }

    /**
     * The parameter has the field's name, so this. is required. Without it, the field is never
     * written.
     */
    public void setIDAlmacen(String IDAlmacen) {
        this.IDAlmacen = IDAlmacen;
    }

    public String getIDZona() {
        return IDZona;
    }

    public void setIDZona(String IDZona) {
        this.IDZona = IDZona;
    }

    public String getIDColumna() {
        return IDColumna;
    }

    public void setIDColumna(String IDColumna) {
        this.IDColumna = IDColumna;
    }

    public String getIDSeccion() {
        return IDSeccion;
    }

    public void setIDSeccion(String IDSeccion) {
        this.IDSeccion = IDSeccion;
    }

    public String getIDNivel() {
        return IDNivel;
    }

    public void setIDNivel(String IDNivel) {
        this.IDNivel = IDNivel;
    }

    public String getCodigoDeTipoDeCelda() {
        return CodigoDeTipoDeCelda;
    }

    public void setCodigoDeTipoDeCelda(String codigoDeTipoDeCelda) {
        CodigoDeTipoDeCelda = codigoDeTipoDeCelda;
    }




}
