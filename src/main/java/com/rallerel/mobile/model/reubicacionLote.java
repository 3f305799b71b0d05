/*
 * Holds one record of nine text values, all set at once through the constructor and afterwards
 * read or changed either directly, since every field is public, or through the matching getter and
 * setter pair. No value is parsed, checked or copied, so whatever the caller passes, including
 * null or an empty string, comes back unchanged.
 */
package com.rallerel.mobile.model;

public class reubicacionLote {
    /**
     * Every parameter is a String and each is assigned by position, so passing two of them in
     * swapped order still compiles and silently stores each value in the other's field.
     */
    public reubicacionLote(String empresa, String codigoDeArticulo, String codigoAlternativo, String codigoDeLote, String descripcion1, String stock, String stockA, String stockB, String stockPrevisto) {
        Empresa = empresa;
        CodigoDeArticulo = codigoDeArticulo;
        CodigoAlternativo = codigoAlternativo;
        CodigoDeLote = codigoDeLote;
        Descripcion1 = descripcion1;
        Stock = stock;
        StockA = stockA;
        StockB = stockB;
        StockPrevisto = stockPrevisto;
    }

    public String Empresa;

    public String getEmpresa() {
        return Empresa;
    }

    public void setEmpresa(String empresa) {
        Empresa = empresa;
    }

    public String CodigoDeArticulo;


    public String getCodigoDeArticulo() {
        return CodigoDeArticulo;
    }

    public void setCodigoDeArticulo(String codigoDeArticulo) {
        CodigoDeArticulo = codigoDeArticulo;
    }

    public String CodigoAlternativo;

    public String getCodigoAlternativo() {
        return CodigoAlternativo;
    }

    public void setCodigoAlternativo(String codigoAlternativo) {
        CodigoAlternativo = codigoAlternativo;
    }

    public String CodigoDeLote;

    public String getCodigoDeLote() {
        return CodigoDeLote;
    }

    public void setCodigoDeLote(String codigoDeLote) {
        CodigoDeLote = codigoDeLote;
    }

    public String Descripcion1;

    public String getDescripcion1() {
        return Descripcion1;
    }

    public void setDescripcion1(String descripcion1) {
        Descripcion1 = descripcion1;
    }
    /**
     * The four stock values are stored as text with no numeric check, so a caller that needs
     * arithmetic must parse them and handle a non-numeric, empty or null value itself.
     */
    public String Stock;
    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String StockA;
    public String getStockA() {
        return StockA;
    }

    public void setStockA(String stock) {
        StockA = stock;
    }
    public String StockB;
    public String getStockB() {
        return StockB;
    }

    public void setStockB(String stock) {
        StockB = stock;
    }
    public String StockPrevisto;
    public String getStockPrevisto() {
        return StockPrevisto;
    }

    public void setStockPrevisto(String stockPrevisto) { StockPrevisto = stockPrevisto; }
}
