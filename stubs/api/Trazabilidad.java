package api;

import static api.ServidorApi.estado;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in traceability methods (guías and orders). */
class Trazabilidad {

    static void registrar() {
        ServidorApi.metodos.put("APP_TrazabilidadPedido_Validar", (p, u) -> new JSONObject().put("status", 200).put("body",
                new JSONArray().put(new JSONObject().put("Registrado", registrados(p.getString("empresa"), p.getString("guia"), p.getString("nroPedido")))).toString()));
        ServidorApi.metodos.put("APP_TrazabilidadPedido_RegistrarV1", Trazabilidad::registrarV1);
    }

    static JSONArray registros() throws Exception {
        return ServidorApi.datos.getJSONObject("trazabilidad").getJSONArray("registros");
    }

    static int registrados(String empresa, String guia, String pedido) throws Exception {
        JSONArray registros = registros();
        int n = 0;
        for (int i = 0; i < registros.length(); i++) {
            JSONObject r = registros.getJSONObject(i);
            if (r.getString("Empresa").equals(empresa) && r.getString("NroGuia").equals(guia) && r.getString("NroPedido").equals(pedido)) {
                n++;
            }
        }
        return n;
    }

    static JSONObject registrarV1(JSONObject p, JSONObject usuario) throws Exception {
        if (registrados(p.getString("Empresa"), p.getString("NroGuia"), p.getString("NroPedido")) > 0) {
            return estado(400, "La guía " + p.getString("NroGuia") + " con pedido " + p.getString("NroPedido") + " ya está registrada");
        }
        JSONObject r = new JSONObject();
        for (String campo : new String[]{"IdVendedor", "Empresa", "EmpresaName", "NroPedido", "NombreCliente", "NroGuia", "Observaciones"}) {
            r.put(campo, p.getString(campo));
        }
        r.put("Latitud", p.getDouble("Latitud")).put("Longitud", p.getDouble("Longitud"))
                .put("Fotografia", p.has("Fotografia") ? p.getString("Fotografia").replaceAll("\\s", "") : JSONObject.NULL)
                .put("Fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        registros().put(r);
        return estado(200, "Registrado");
    }
}
