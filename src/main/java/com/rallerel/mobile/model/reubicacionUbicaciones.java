/*
 * Holds one record of thirteen text values set by the constructor, each kept in a public field
 * that also has a getter and setter working on that same field. It has the same first fields as
 * reubicacionLote except CodigoDeLote, and adds the A and B StockPrevisto values, the two
 * Equivalencia values and CodigoDeFamilia. No value is parsed or validated.
 */
package com.rallerel.mobile.model;

public class reubicacionUbicaciones {

    /**
     * Arguments are matched by position only, and the order differs from the reubicacionLote
     * constructor from the fourth argument on: there the fourth is codigoDeLote, here it is
     * descripcion1, so a call written in that other order would shift every following value one
     * field along and still compile.
     */
    public reubicacionUbicaciones(String empresa, String codigoDeArticulo, String codigoAlternativo, String descripcion1, String stock, String stockA, String stockB, String stockPrevisto, String stockPrevistoA, String stockPrevistoB, String equivalenciaA, String equivalenciaB, String codigoDeFamilia) {
        Empresa = empresa;
        CodigoDeArticulo = codigoDeArticulo;
        CodigoAlternativo = codigoAlternativo;
        Descripcion1 = descripcion1;
        Stock = stock;
        StockA = stockA;
        StockB = stockB;
        StockPrevisto = stockPrevisto;
        StockPrevistoA = stockPrevistoA;
        StockPrevistoB = stockPrevistoB;
        EquivalenciaA = equivalenciaA;
        EquivalenciaB = equivalenciaB;
        CodigoDeFamilia = codigoDeFamilia;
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

    public String Descripcion1;

    public String getDescripcion1() {
        return Descripcion1;
    }

    public void setDescripcion1(String descripcion1) {
        Descripcion1 = descripcion1;
    }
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

    /**
     * StockPrevisto and its A and B variants are three independent strings; nothing here keeps
     * them consistent with each other or with Stock, StockA and StockB.
     */
    public String StockPrevisto;
    public String getStockPrevisto() {
        return StockPrevisto;
    }

    public void setStockPrevisto(String stockPrevisto) { StockPrevisto = stockPrevisto; }

    public String StockPrevistoA;
    public String getStockPrevistoA() {
        return StockPrevistoA;
    }
    public void setStockPrevistoA(String stockPrevistoA) {
        StockPrevistoA = stockPrevistoA;
    }

    public String StockPrevistoB;
    public String getStockPrevistoB() {
        return StockPrevistoB;
    }
    public void setStockPrevistoB(String stockPrevistoB) { StockPrevistoB = stockPrevistoB; }

    /**
     * The Equivalencia values are plain text as well, so using them as numbers requires the caller
     * to parse them and deal with empty or null input.
     */
    public String EquivalenciaA;
    public String getEquivalenciaA() {
        return EquivalenciaA;
    }
    public void setEquivalenciaA(String equivalenciaA) { EquivalenciaA = equivalenciaA; }

    public String EquivalenciaB;
    public String getEquivalenciaB() {
        return EquivalenciaB;
    }
    public void setEquivalenciaB(String equivalenciaB) { EquivalenciaB = equivalenciaB; }

    public String CodigoDeFamilia;
    public String getCodigoDeFamilia() {
        return CodigoDeFamilia;
    }
    public void setCodigoDeFamilia(String codigoDeFamilia) { CodigoDeFamilia = codigoDeFamilia; }

}
