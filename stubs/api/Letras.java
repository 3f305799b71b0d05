package api;

/** Stand-in letras methods (seguimientos of bills of exchange by seller). */
class Letras {

    static void registrar() {
    }
}
