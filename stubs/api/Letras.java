/*
 * Answers the letras calls: registrar puts one handler per method name into ServidorApi.metodos.
 * Each handler reads its parameters from p, never reads u, and works on the letras and
 * seguimientos tables under the letras object of ServidorApi.datos, answering through valor or
 * estado. Header and letra registrations go through abrir, which for id 0 reuses the seller's
 * unsent seguimiento or appends one with the next free id. All letras are checked before any is
 * written, so a failing one leaves the detail unchanged. Sending sets FlagEnviado only when the
 * detail is not empty, and after that abrir and eliminar refuse to write.
 */
package api;

import static api.ServidorApi.estado;
import static api.ServidorApi.valor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in letras methods (seguimientos of bills of exchange by seller): the letras of each
 * company, and the seguimientos (hoja de remito) of each seller with the letras registered in them.
 * A seller has at most one unsent seguimiento, the active one.
 */
class Letras {

    static void registrar() {
        ServidorApi.metodos.put("APP_ObtenerHistorialCab", (p, u) -> historial(p.getString("IdEmpresa"), p.getString("Id_Vendedor")));
        ServidorApi.metodos.put("APP_ObtenerSeguimientoActivo", (p, u) -> {
            JSONObject s = activo(p.getString("IdEmpresa"), p.getString("Id_Vendedor"));
            return valor(new JSONArray().put(new JSONObject().put("Id_Seguimiento", s == null ? 0 : s.getInt("Id_Seguimiento"))));
        });
        ServidorApi.metodos.put("APP_ObtenerHistorialDet", (p, u) -> detalle(seguimiento(p.getString("IdEmpresa"), p.getInt("Id_Seguimiento"), p.getString("Id_Vendedor"))));
        ServidorApi.metodos.put("APP_obtenerLetra", (p, u) -> obtenerLetra(p.getString("IdEmpresa"), p.getInt("Id_Letra")));
        ServidorApi.metodos.put("APP_RegistrarSeguimientoCabV2", (p, u) -> registrarCabecera(p));
        ServidorApi.metodos.put("APP_RegistrarLetrasV2", (p, u) -> registrarLetras(p));
        ServidorApi.metodos.put("APP_SeguimientoEnviar", (p, u) -> enviar(seguimiento(p.getString("IdEmpresa"), p.getInt("id_Seguimiento"), null)));
        ServidorApi.metodos.put("APP_ObtenerFotografiaSeguimiento", (p, u) -> {
            JSONObject s = seguimiento(p.getString("IdEmpresa"), p.getInt("Id_Seguimiento"), p.getString("Id_Vendedor"));
            return valor(new JSONArray().put(new JSONObject().put("Fotografia", s == null ? JSONObject.NULL : s.get("Fotografia"))));
        });
        ServidorApi.metodos.put("APP_EliminarLetraRegistrada", (p, u) -> eliminar(seguimiento(p.getString("IdEmpresa"), p.getInt("Id_Seguimiento"), p.getString("Id_Vendedor")), p.getInt("Id_Letra")));
    }

    static JSONArray lista(String nombre) throws Exception {
        return ServidorApi.datos.getJSONObject("letras").getJSONArray(nombre);
    }

    /** The seguimiento of the company with that id (and of that seller when given), or null. */
    static JSONObject seguimiento(String empresa, int id, String vendedor) throws Exception {
        JSONArray seguimientos = lista("seguimientos");
        for (int i = 0; i < seguimientos.length(); i++) {
            JSONObject s = seguimientos.getJSONObject(i);
            if (s.getString("IdEmpresa").equals(empresa) && s.getInt("Id_Seguimiento") == id
                    && (vendedor == null || s.getString("Id_Vendedor").equals(vendedor))) {
                return s;
            }
        }
        return null;
    }

    static JSONObject activo(String empresa, String vendedor) throws Exception {
        JSONArray seguimientos = lista("seguimientos");
        for (int i = 0; i < seguimientos.length(); i++) {
            JSONObject s = seguimientos.getJSONObject(i);
            if (s.getString("IdEmpresa").equals(empresa) && s.getString("Id_Vendedor").equals(vendedor) && !s.getBoolean("FlagEnviado")) {
                return s;
            }
        }
        return null;
    }

    static JSONObject letra(String empresa, int id) throws Exception {
        JSONArray letras = lista("letras");
        for (int i = 0; i < letras.length(); i++) {
            JSONObject l = letras.getJSONObject(i);
            if (l.getString("IdEmpresa").equals(empresa) && l.getInt("ID_Letra") == id) {
                return l;
            }
        }
        return null;
    }

    /** The seguimiento of the company where that letra is registered, or null. */
    static JSONObject registradaEn(String empresa, int idLetra) throws Exception {
        JSONArray seguimientos = lista("seguimientos");
        for (int i = 0; i < seguimientos.length(); i++) {
            JSONObject s = seguimientos.getJSONObject(i);
            JSONArray detalle = s.getJSONArray("detalle");
            for (int j = 0; s.getString("IdEmpresa").equals(empresa) && j < detalle.length(); j++) {
                if (detalle.getJSONObject(j).getInt("Id_Letra") == idLetra) {
                    return s;
                }
            }
        }
        return null;
    }

    static JSONObject historial(String empresa, String vendedor) throws Exception {
        JSONArray seguimientos = lista("seguimientos");
        JSONArray filas = new JSONArray();
        for (int i = seguimientos.length() - 1; i >= 0; i--) {
            JSONObject s = seguimientos.getJSONObject(i);
            if (s.getString("IdEmpresa").equals(empresa) && s.getString("Id_Vendedor").equals(vendedor)) {
                filas.put(new JSONObject().put("Id_Seguimiento", s.getInt("Id_Seguimiento")).put("Usuario", s.getString("Usuario"))
                        .put("Latitud", s.getDouble("Latitud")).put("Longitud", s.getDouble("Longitud"))
                        .put("Observacion", s.getString("Observacion")).put("FechaRegistro", s.getString("FechaRegistro"))
                        .put("Fotografia", s.get("Fotografia")).put("FlagEnviado", String.valueOf(s.getBoolean("FlagEnviado"))));
            }
        }
        return valor(filas);
    }

    static JSONObject detalle(JSONObject s) throws Exception {
        JSONArray filas = new JSONArray();
        JSONArray detalle = s == null ? new JSONArray() : s.getJSONArray("detalle");
        for (int i = 0; i < detalle.length(); i++) {
            JSONObject d = detalle.getJSONObject(i);
            JSONObject l = letra(s.getString("IdEmpresa"), d.getInt("Id_Letra"));
            filas.put(new JSONObject().put("Id_Seguimiento", s.getInt("Id_Seguimiento")).put("Id_Letra", l.getInt("ID_Letra"))
                    .put("NroCuota", l.getInt("NroCuota")).put("Id_Aceptante", l.getString("ID_Aceptante"))
                    .put("AgendaNombre", l.getString("AceptanteNombre")).put("Importe", l.getString("Importe"))
                    .put("Emision", l.getString("Emision")).put("Vcmto", l.getString("Vcmto"))
                    .put("FechaRegistro", d.getString("FechaRegistro")).put("FlagRecepcionado", d.getBoolean("FlagRecepcionado")));
        }
        return valor(filas);
    }

    static JSONObject obtenerLetra(String empresa, int id) throws Exception {
        JSONObject l = letra(empresa, id);
        JSONArray filas = new JSONArray();
        if (l != null && (l.getString("EstadoNombre").equals("Pendiente") || l.getString("EstadoNombre").equals("StandBy"))) {
            filas.put(l);
        }
        return valor(filas);
    }

    /**
     * The seguimiento a register call writes to: id_Seguimiento 0 is the seller's active one, made
     * anew when there is none; a sent one is not written to (null).
     */
    static JSONObject abrir(JSONObject p) throws Exception {
        String empresa = p.getString("IdEmpresa");
        int id = p.getInt("id_Seguimiento");
        JSONObject s = id == 0 ? activo(empresa, p.getString("Id_Vendedor")) : seguimiento(empresa, id, null);
        if (id == 0 && s == null) {
            JSONArray seguimientos = lista("seguimientos");
            int nuevo = 1;
            for (int i = 0; i < seguimientos.length(); i++) {
                nuevo = Math.max(nuevo, seguimientos.getJSONObject(i).getInt("Id_Seguimiento") + 1);
            }
            s = new JSONObject().put("Id_Seguimiento", nuevo).put("IdEmpresa", empresa).put("Id_Vendedor", p.getString("Id_Vendedor"))
                    .put("Usuario", p.optString("Usuario")).put("Observacion", "").put("FechaRegistro", p.getString("FechaRegistro"))
                    .put("Fotografia", JSONObject.NULL).put("FlagEnviado", false).put("detalle", new JSONArray());
            seguimientos.put(s);
        }
        if (s == null || s.getBoolean("FlagEnviado")) {
            return null;
        }
        // A later visit sends an empty comment and no photo unless given again: those keep what is stored.
        s.put("Latitud", p.getDouble("Latitud")).put("Longitud", p.getDouble("Longitud"));
        if (!p.optString("Observacion").isEmpty()) {
            s.put("Observacion", p.getString("Observacion"));
        }
        if (p.has("Fotografia")) {
            s.put("Fotografia", p.getString("Fotografia"));
        }
        return s;
    }

    static JSONObject registrarCabecera(JSONObject p) throws Exception {
        JSONObject s = abrir(p);
        if (s == null) {
            return estado(400, "El seguimiento " + p.getInt("id_Seguimiento") + " ya fue enviado.");
        }
        return estado(200, "Seguimiento " + s.getInt("Id_Seguimiento") + " registrado correctamente.");
    }

    static JSONObject registrarLetras(JSONObject p) throws Exception {
        String empresa = p.getString("IdEmpresa");
        JSONArray lista = p.getJSONArray("lstDetalle");
        for (int i = 0; i < lista.length(); i++) {
            int id = lista.getJSONObject(i).getInt("Id_Letra");
            JSONObject registrada = registradaEn(empresa, id);
            if (letra(empresa, id) == null) {
                return estado(400, "La letra " + id + " no existe.");
            } else if (registrada != null) {
                return estado(400, "La letra " + id + " ya está registrada en el seguimiento " + registrada.getInt("Id_Seguimiento") + ".");
            }
        }
        JSONObject s = abrir(p);
        if (s == null) {
            return estado(400, "El seguimiento " + p.getInt("id_Seguimiento") + " ya fue enviado.");
        }
        for (int i = 0; i < lista.length(); i++) {
            s.getJSONArray("detalle").put(new JSONObject().put("Id_Letra", lista.getJSONObject(i).getInt("Id_Letra"))
                    .put("FechaRegistro", p.getString("FechaRegistro")).put("FlagRecepcionado", false));
        }
        return estado(200, "Se registraron " + lista.length() + " letras en el seguimiento " + s.getInt("Id_Seguimiento") + ".");
    }

    static JSONObject enviar(JSONObject s) throws Exception {
        int enviado = 0;
        if (s != null && s.getJSONArray("detalle").length() > 0) {
            s.put("FlagEnviado", true);
            enviado = 1;
        }
        return valor(new JSONArray().put(new JSONObject().put("FlagEnviado", enviado)));
    }

    static JSONObject eliminar(JSONObject s, int idLetra) throws Exception {
        if (s == null) {
            return estado(400, "El seguimiento no existe.");
        } else if (s.getBoolean("FlagEnviado")) {
            return estado(400, "El seguimiento " + s.getInt("Id_Seguimiento") + " ya fue enviado: no se puede eliminar la letra.");
        }
        JSONArray detalle = s.getJSONArray("detalle");
        for (int i = 0; i < detalle.length(); i++) {
            if (detalle.getJSONObject(i).getInt("Id_Letra") == idLetra) {
                detalle.remove(i);
                return estado(200, "Letra " + idLetra + " eliminada del seguimiento " + s.getInt("Id_Seguimiento") + ".");
            }
        }
        return estado(400, "La letra " + idLetra + " no está registrada en el seguimiento " + s.getInt("Id_Seguimiento") + ".");
    }
}
