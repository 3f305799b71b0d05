/*
 * Mutable holder of nine String fields for a cell: code, Nombre, Centro, IDAlmacen through
 * IDNivel, and the type code. The fields are public and also wrapped by getters and setters, so a
 * direct write and a setter call change the same state. Nothing is parsed or checked.
 */
package com.rallerel.mobile.model;

public class cambioEstadoCeldas {

        public String CodigoDeCelda;
    public String Nombre;
    public String Centro;
    public String IDAlmacen;
    public String IDZona;
    public String IDColumna;
    public String IDSeccion;
    public String IDNivel;
    public String CodigoDeTipoDeCelda;

    /**
     * Assigns the arguments by position. All are String, so the compiler cannot catch two swapped
     * arguments, such as idZona passed where idAlmacen goes. Nulls are stored as given.
     */
    public cambioEstadoCeldas(String codigoDeCelda,String nombre, String centro, String idAlmacen,String idZona, String idColumna, String idSeccion, String idNivel,String codigoDeTipoDeCelda) {
        this.CodigoDeCelda = codigoDeCelda;
        this.Nombre = nombre;
        this.Centro = centro;
        this.IDAlmacen = idAlmacen;
        this.IDZona = idZona;
        this.IDColumna = idColumna;
        this.IDSeccion = idSeccion;
        this.IDNivel = idNivel;
        this.CodigoDeTipoDeCelda = codigoDeTipoDeCelda;
    }



    public String getCodigoDeCelda() {
        return CodigoDeCelda;
    }

    public void setCodigoDeCelda(String codigoDeCelda) {
        CodigoDeCelda = codigoDeCelda;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getCentro() {
        return Centro;
    }

    public void setCentro(String centro) {
        Centro = centro;
    }

    public String getIDAlmacen() {
        return IDAlmacen;
    }

    /**
     * The parameter has the field's name, so the this. prefix is needed. Without it, the parameter
     * is assigned to itself and the field keeps its old value.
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
