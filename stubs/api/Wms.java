package api;

import static api.ServidorApi.estado;
import static api.ServidorApi.valor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in WMS methods: movements of status change (type 105) and relocation (type 50), their
 * lines, the stock per article, lot, cell and classification, and the cells.
 */
class Wms {

    static final String EMPRESA = "SILMP";

    static void registrar() {
        ServidorApi.metodos.put("WMS_ObtenerMovimientosCambiosEstado", (p, u) -> movimientos(105, p.getInt("estado")));
        ServidorApi.metodos.put("WMS_ObtenerMovimientosReubicacion", (p, u) -> movimientos(50, p.getInt("estado")));
        ServidorApi.metodos.put("WMS_ObtenerMovimientosCambiosEstadoDetalle", (p, u) -> detalle(p.getString("numeroDeMovimiento")));
        ServidorApi.metodos.put("WMS_Cambio_Estado_Procesar", (p, u) -> cambiarEstado(p.getString("numeroDeMovimiento"), 0, 10));
        ServidorApi.metodos.put("WMS_Cambio_Estado_Desprocesar", (p, u) -> cambiarEstado(p.getString("numeroDeMovimiento"), 10, 0));
        ServidorApi.metodos.put("WMS_ArticulosClasificacion", (p, u) -> articulosClasificacion(p.getString("clasificacion")));
        ServidorApi.metodos.put("WMS_Celdas", (p, u) -> celdas(p.optString("codigoDeCelda", null)));
        ServidorApi.metodos.put("WMS_ObtenerSiguienteCorrelativo", (p, u) -> siguienteCorrelativo(p.getString("tipo")));
        ServidorApi.metodos.put("WMS_MovimientoCambioEstadoValidar", (p, u) -> contar("Registros", lista("movimientos"), "NumeroDeMovimiento", p.getString("numeroDeMovimiento"), null, null));
        ServidorApi.metodos.put("WMS_CodigoDeCeldaValidar", (p, u) -> contar("Celdas", lista("celdas"), "CodigoDeCelda", p.getString("codigoDeCelda"), null, null));
        ServidorApi.metodos.put("WMS_CodigoDeLoteValidar", (p, u) -> contar("Lotes", lista("lotes"), "CodigoDeLote", p.getString("codigoDeLote"), "CodigoDeArticulo", p.getString("codigoDeArticulo")));
        ServidorApi.metodos.put("WMS_RegistrarMovimientoCambioEstado2", (p, u) -> registrar(p, u, 105, 0));
        ServidorApi.metodos.put("WMS_RegistrarMovimientoReubicacion2", (p, u) -> registrar(p, u, 50, 10));
        ServidorApi.metodos.put("WMS_ReubicacionTablas", (p, u) -> tablas(p.getString("nombreTabla"), p.optString("codigoArticulo", null)));
    }

    static JSONArray lista(String nombre) throws Exception {
        return ServidorApi.datos.getJSONObject("wms").getJSONArray(nombre);
    }

    static JSONObject buscar(String lista, String campo, String valor) throws Exception {
        JSONArray filas = lista(lista);
        for (int i = 0; i < filas.length(); i++) {
            if (filas.getJSONObject(i).getString(campo).equals(valor)) {
                return filas.getJSONObject(i);
            }
        }
        return null;
    }

    static String texto(double numero) {
        return numero == Math.rint(numero) ? String.valueOf((long) numero) : String.valueOf(numero);
    }

    static JSONObject movimientos(int tipo, int estado) throws Exception {
        JSONArray movimientos = lista("movimientos");
        JSONArray filas = new JSONArray();
        for (int i = movimientos.length() - 1; i >= 0; i--) {
            JSONObject m = movimientos.getJSONObject(i);
            if (m.getInt("TipoDeMovimiento") == tipo && (estado == 99 || m.getInt("Estado") == estado)) {
                filas.put(new JSONObject().put("Empresa", EMPRESA).put("Fecha", m.getString("Fecha"))
                        .put("NumeroDeMovimiento", m.getString("NumeroDeMovimiento")).put("TipoDeMovimiento", tipo)
                        .put("Estado", m.getInt("Estado")).put("Descripcion_ES", m.getInt("Estado") == 10 ? "Procesado" : "Pendiente")
                        .put("ControlUsuario1", m.getString("ControlUsuario1")));
            }
        }
        return valor(filas);
    }

    static JSONObject detalle(String numero) throws Exception {
        JSONArray filas = new JSONArray();
        JSONObject m = buscar("movimientos", "NumeroDeMovimiento", numero);
        JSONArray lineas = m == null ? new JSONArray() : m.getJSONArray("lineas");
        for (int i = 0; i < lineas.length(); i++) {
            JSONObject l = lineas.getJSONObject(i);
            filas.put(new JSONObject().put("Linea", l.getString("Linea")).put("TipoDeLinea", "A")
                    .put("CodigoDeArticulo", l.getString("CodigoDeArticulo")).put("CodigoDeLote", l.getString("CodigoDeLote"))
                    .put("CodigoDeClasificacion", l.getString("CodigoDeClasificacion"))
                    .put("Descripcion", buscar("articulos", "CodigoDeArticulo", l.getString("CodigoDeArticulo")).getString("Descripcion1"))
                    .put("CodigoDeCelda", l.getString("CodigoDeCelda")).put("Unidades", texto(l.getDouble("Unidades")))
                    .put("Empresa", EMPRESA).put("NumeroDeMovimiento", numero).put("TipoDeMovimiento", m.getInt("TipoDeMovimiento"))
                    .put("Fecha", m.getString("Fecha")).put("Estado", m.getInt("Estado")));
        }
        return valor(filas);
    }

    /** Stock of (article, lot, cell, classification); created at 0 when missing. */
    static JSONObject stock(String articulo, String lote, String celda, String clasificacion) throws Exception {
        JSONArray stock = lista("stock");
        for (int i = 0; i < stock.length(); i++) {
            JSONObject s = stock.getJSONObject(i);
            if (s.getString("CodigoDeArticulo").equals(articulo) && s.getString("CodigoDeLote").equals(lote)
                    && s.getString("CodigoDeCelda").equals(celda) && s.getString("CodigoDeClasificacion").equals(clasificacion)) {
                return s;
            }
        }
        JSONObject s = new JSONObject().put("CodigoDeArticulo", articulo).put("CodigoDeLote", lote)
                .put("CodigoDeCelda", celda).put("CodigoDeClasificacion", clasificacion).put("Stock", 0);
        stock.put(s);
        return s;
    }

    /** Adds each line's units (times signo) to the stock it names. */
    static void aplicar(JSONArray lineas, int signo) throws Exception {
        for (int i = 0; i < lineas.length(); i++) {
            JSONObject l = lineas.getJSONObject(i);
            JSONObject s = stock(l.getString("CodigoDeArticulo"), l.getString("CodigoDeLote"), l.getString("CodigoDeCelda"), l.getString("CodigoDeClasificacion"));
            s.put("Stock", s.getDouble("Stock") + signo * l.getDouble("Unidades"));
        }
    }

    static JSONObject cambiarEstado(String numero, int desde, int hasta) throws Exception {
        JSONObject m = buscar("movimientos", "NumeroDeMovimiento", numero);
        if (m.getInt("Estado") == desde) {
            aplicar(m.getJSONArray("lineas"), hasta == 10 ? 1 : -1);
            m.put("Estado", hasta);
        }
        return valor(new JSONArray().put(new JSONObject().put("Estado", m.getInt("Estado"))));
    }

    static JSONObject articulosClasificacion(String clasificacion) throws Exception {
        JSONArray stock = lista("stock");
        JSONArray filas = new JSONArray();
        for (int i = 0; i < stock.length(); i++) {
            JSONObject s = stock.getJSONObject(i);
            if (s.getString("CodigoDeClasificacion").equals(clasificacion) && s.getDouble("Stock") != 0) {
                JSONObject a = buscar("articulos", "CodigoDeArticulo", s.getString("CodigoDeArticulo"));
                filas.put(new JSONObject().put("Empresa", EMPRESA).put("CodigoDeArticulo", s.getString("CodigoDeArticulo"))
                        .put("CodigoDeCelda", s.getString("CodigoDeCelda")).put("CodigoAlternativo", a.getString("CodigoAlternativo"))
                        .put("Descripcion1", a.getString("Descripcion1")).put("CodigoDeLote", s.getString("CodigoDeLote"))
                        .put("CodigoDeClasificacion", clasificacion).put("Stock", texto(s.getDouble("Stock")))
                        .put("StockA", "0").put("StockB", "0").put("CodigoDeFamilia", a.getString("CodigoDeFamilia")));
            }
        }
        return valor(filas);
    }

    static JSONObject celdas(String codigo) throws Exception {
        JSONArray celdas = lista("celdas");
        JSONArray filas = new JSONArray();
        for (int i = 0; i < celdas.length(); i++) {
            JSONObject c = celdas.getJSONObject(i);
            if (codigo == null || c.getString("CodigoDeCelda").equals(codigo)) {
                filas.put(new JSONObject(c.toString()).put("Empresa", EMPRESA));
            }
        }
        return valor(filas);
    }

    static JSONObject siguienteCorrelativo(String tipo) throws Exception {
        JSONObject serie = ServidorApi.datos.getJSONObject("wms").getJSONObject("series").getJSONObject(tipo);
        long mayor = serie.getLong("Desde");
        JSONArray movimientos = lista("movimientos");
        for (int i = 0; i < movimientos.length(); i++) {
            JSONObject m = movimientos.getJSONObject(i);
            if (m.getInt("TipoDeMovimiento") == serie.getInt("TipoDeMovimiento")) {
                mayor = Math.max(mayor, Long.parseLong(m.getString("NumeroDeMovimiento")));
            }
        }
        return valor(new JSONArray().put(new JSONObject().put("NumeroDeMovimiento", String.valueOf(mayor + 1))));
    }

    static JSONObject contar(String nombre, JSONArray filas, String campo, String valor, String campo2, String valor2) throws Exception {
        int n = 0;
        for (int i = 0; i < filas.length(); i++) {
            JSONObject f = filas.getJSONObject(i);
            if (f.getString(campo).equals(valor) && (campo2 == null || f.getString(campo2).equals(valor2))) {
                n++;
            }
        }
        return valor(new JSONArray().put(new JSONObject().put(nombre, n)));
    }

    /** Stores a movement; a relocation (processed at once) moves the stock and needs it at each source. */
    static JSONObject registrar(JSONObject p, JSONObject usuario, int tipo, int estadoInicial) throws Exception {
        String numero = p.getString("numeroDeMovimiento");
        if (buscar("movimientos", "NumeroDeMovimiento", numero) != null) {
            return estado(400, "El número de movimiento " + numero + " ya existe.");
        }
        JSONArray detalle = p.getJSONArray("lstDetalle");
        JSONArray lineas = new JSONArray();
        double suma = 0;
        for (int i = 0; i < detalle.length(); i++) {
            JSONObject d = detalle.getJSONObject(i);
            double unidades = Double.parseDouble(d.getString("unidades"));
            suma += unidades;
            lineas.put(new JSONObject().put("Linea", String.valueOf(i + 1)).put("CodigoDeArticulo", d.getString("codigoDeArticulo"))
                    .put("CodigoDeLote", d.getString("codigoDeLote")).put("CodigoDeCelda", d.getString("codigoDeCelda"))
                    .put("CodigoDeClasificacion", d.getString("codigoDeClasificacion")).put("Unidades", unidades));
        }
        if (Math.abs(suma) > 1e-9) {
            return estado(400, "La suma de las cantidades debe ser cero.");
        }
        if (estadoInicial == 10) {
            aplicar(lineas, 1);
            for (int i = 0; i < lineas.length(); i++) {
                JSONObject l = lineas.getJSONObject(i);
                JSONObject s = stock(l.getString("CodigoDeArticulo"), l.getString("CodigoDeLote"), l.getString("CodigoDeCelda"), l.getString("CodigoDeClasificacion"));
                if (s.getDouble("Stock") < -1e-9) {
                    aplicar(lineas, -1);
                    return estado(400, "No hay stock suficiente del lote " + s.getString("CodigoDeLote") + " en la celda " + s.getString("CodigoDeCelda") + ".");
                }
            }
        }
        lista("movimientos").put(new JSONObject().put("NumeroDeMovimiento", numero).put("TipoDeMovimiento", tipo)
                .put("Estado", estadoInicial).put("Fecha", p.getString("fecha")).put("ControlUsuario1", usuario.getString("Usuario"))
                .put("lineas", lineas));
        return estado(200, "Movimiento " + numero + " registrado correctamente.");
    }

    static JSONObject tablas(String tabla, String articulo) throws Exception {
        if (tabla.equals("Ubicaciones")) {
            return celdas(null);
        }
        JSONArray stock = lista("stock");
        JSONArray filas = new JSONArray();
        JSONArray fuente = lista(tabla.equals("Lotes") ? "lotes" : "articulos");
        for (int i = 0; i < fuente.length(); i++) {
            JSONObject f = fuente.getJSONObject(i);
            String codigo = f.getString("CodigoDeArticulo");
            if (tabla.equals("Lotes") && !codigo.equals(articulo)) {
                continue;
            }
            double total = 0;
            for (int j = 0; j < stock.length(); j++) {
                JSONObject s = stock.getJSONObject(j);
                if (s.getString("CodigoDeArticulo").equals(codigo) && s.getString("CodigoDeClasificacion").equals("DISPONIBLE")
                        && (!tabla.equals("Lotes") || s.getString("CodigoDeLote").equals(f.getString("CodigoDeLote")))) {
                    total += s.getDouble("Stock");
                }
            }
            JSONObject a = buscar("articulos", "CodigoDeArticulo", codigo);
            JSONObject fila = new JSONObject().put("Empresa", EMPRESA).put("CodigoDeArticulo", codigo)
                    .put("CodigoAlternativo", a.getString("CodigoAlternativo")).put("Descripcion1", a.getString("Descripcion1"))
                    .put("Stock", texto(total)).put("StockA", "0").put("StockB", "0");
            if (tabla.equals("Lotes")) {
                fila.put("CodigoDeLote", f.getString("CodigoDeLote")).put("XXStockPrevisto", texto(total));
            } else {
                fila.put("StockPrevisto", texto(total)).put("CodigoDeFamilia", a.getString("CodigoDeFamilia"));
            }
            filas.put(fila);
        }
        return valor(filas);
    }
}
