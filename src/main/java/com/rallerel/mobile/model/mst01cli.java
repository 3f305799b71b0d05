/*
 * Four private String fields (Codcli, DirCli, NomCli, RucCli), reachable only through getters and
 * setters. No constructor is declared, so a new instance starts with all four null.
 */
package com.rallerel.mobile.model;

public class mst01cli {

    private String Codcli;
    private String DirCli;
    private String NomCli;
    private String RucCli ;

    public String getCodcli() {
        return Codcli;
    }
    public void setCodcli(String codcli) {
        Codcli = codcli;
    }

    public String getRucCli() {
        return RucCli;
    }

    public void setRucCli(String rucCli) {
        RucCli = rucCli;
    }

    public String getNomCli() {
        return NomCli;
    }

    public void setNomCli(String nomCli) {
        NomCli = nomCli;
    }

    public String getDirCli() {
        return DirCli;
    }

    public void setDirCli(String dirCli) {
        DirCli = dirCli;
    }


}
