package api;

/** Stand-in traceability methods (guías and orders). */
class Trazabilidad {

    static void registrar() {
    }
}
