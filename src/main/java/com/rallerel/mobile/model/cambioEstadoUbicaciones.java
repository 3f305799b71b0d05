/*
 * Mutable holder of eleven public String fields for one article in a cell: Empresa, the article
 * and cell codes, an alternative code, Descripcion1, the lot and classification codes, three stock
 * figures and a family code. Getters and setters read and write the same fields with no conversion
 * or validation. Stock values stay text until a caller parses them.
 */
package com.rallerel.mobile.model;

public class cambioEstadoUbicaciones {

    public String Empresa;
    public String CodigoDeArticulo;
    public String CodigoDeCelda;
    public String CodigoAlternativo;
    public String Descripcion1;
    public String CodigoDeLote;
    public String CodigoDeClasificacion;
    /**
     * Stock, StockA and StockB are three separate strings. Nothing here computes one from the
     * others or checks them against each other, so any three values are stored together as given.
     */
    public String Stock;
    public String StockA;
    public String StockB;
    public String CodigoDeFamilia;

    /**
     * The eleven arguments map by position, with codigoAlternativo fourth and descripcion1 fifth,
     * between the cell and lot codes. Every one is a String, so a call in the wrong order still
     * compiles.
     */
    public cambioEstadoUbicaciones(String empresa,String codigoDeArticulo, String codigoDeCelda, String codigoAlternativo,String descripcion1, String codigoDeLote, String codigoDeClasificacion, String stock,String stockA, String stockB,String codigoDeFamilia) {
        this.Empresa = empresa;
        this.CodigoDeArticulo = codigoDeArticulo;
        this.CodigoDeCelda = codigoDeCelda;
        this.CodigoAlternativo = codigoAlternativo;
        this.Descripcion1 = descripcion1;
        this.CodigoDeLote = codigoDeLote;
        this.CodigoDeClasificacion = codigoDeClasificacion;
        this.Stock = stock;
        this.StockA = stockA;
        this.StockB = stockB;
        this.CodigoDeFamilia = codigoDeFamilia;
    }

    public String getEmpresa() {
        return Empresa;
    }

    public void setEmpresa(String empresa) {
        Empresa = empresa;
    }

    public String getCodigoDeArticulo() {
        return CodigoDeArticulo;
    }

    public void setCodigoDeArticulo(String codigoDeArticulo) {
        CodigoDeArticulo = codigoDeArticulo;
    }

    public String getCodigoDeCelda() {
        return CodigoDeCelda;
    }

    public void setCodigoDeCelda(String codigoDeCelda) {
        CodigoDeCelda = codigoDeCelda;
    }

    public String getCodigoAlternativo() {
        return CodigoAlternativo;
    }

    public void setCodigoAlternativo(String codigoAlternativo) {
        CodigoAlternativo = codigoAlternativo;
    }

    public String getDescripcion1() {
        return Descripcion1;
    }

    public void setDescripcion1(String descripcion1) {
        Descripcion1 = descripcion1;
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

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getStockA() {
        return StockA;
    }

    public void setStockA(String stockA) {
        StockA = stockA;
    }

    public String getStockB() {
        return StockB;
    }

    public void setStockB(String stockB) {
        StockB = stockB;
    }

    public String getCodigoDeFamilia() {
        return CodigoDeFamilia;
    }

    public void setCodigoDeFamilia(String codigoDeFamilia) {
        CodigoDeFamilia = codigoDeFamilia;
    }
}
