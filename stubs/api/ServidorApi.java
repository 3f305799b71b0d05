package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the company servers the app calls (the WMS/CRM REST API, the traceability service
 * and the intranet sign-in page method), which can't be reached from here. One HTTP server on
 * 127.0.0.1 answers them all, routing on the last segment of the path, over the data of
 * datos.json held in memory: writes last as long as the server runs.
 */
public class ServidorApi {

    public interface Metodo {
        JSONObject atender(JSONObject pedido, JSONObject usuario) throws Exception;
    }

    public static JSONObject datos;
    static final Map<String, Metodo> metodos = new HashMap<>();
    static final Map<String, JSONObject> sesiones = new HashMap<>();
    private static HttpServer servidor;

    public static void main(String[] args) throws Exception {
        int puerto = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Servidor de prueba en http://127.0.0.1:" + puerto + "/api/");
    }

    /** Starts the server (port 0 takes a free one) and returns its port. */
    public static synchronized int iniciar(int puerto) throws Exception {
        cargarDatos();
        metodos.put("Autenticar_Usuario_App", ServidorApi::autenticar);
        Wms.registrar();
        Letras.registrar();
        Trazabilidad.registrar();
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", ServidorApi::atender);
        servidor.start();
        return servidor.getAddress().getPort();
    }

    /** (Re)loads the seed data, dropping what earlier writes changed. */
    public static synchronized void cargarDatos() throws Exception {
        datos = new JSONObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("api.datos", "stubs/api/datos.json"))), StandardCharsets.UTF_8));
    }

    private static void atender(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        String nombre = ruta.substring(ruta.lastIndexOf('/') + 1);
        int codigo = 200;
        String respuesta;
        try {
            String texto = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject pedido = texto.isEmpty() ? new JSONObject() : new JSONObject(texto);
            String autorizacion = intercambio.getRequestHeaders().getFirst("Authorization");
            JSONObject usuario = autorizacion == null ? null : sesiones.get(autorizacion.replace("Bearer ", ""));
            Metodo metodo = metodos.get(nombre);
            if (metodo == null) {
                codigo = 404;
                respuesta = "{}";
            } else if (usuario == null && !nombre.equals("Autenticar_Usuario_App")) {
                codigo = 401;
                respuesta = "{}";
            } else {
                synchronized (ServidorApi.class) {
                    respuesta = metodo.atender(pedido, usuario).toString();
                }
            }
        } catch (Exception e) {
            codigo = 500;
            respuesta = JSONObject.quote(String.valueOf(e));
        }
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }

    private static JSONObject autenticar(JSONObject pedido, JSONObject sinUsuario) throws Exception {
        JSONArray usuarios = datos.getJSONArray("usuarios");
        for (int i = 0; i < usuarios.length(); i++) {
            JSONObject u = usuarios.getJSONObject(i);
            if (u.getString("Usuario").equals(pedido.optString("usuario")) && u.getString("Clave").equals(pedido.optString("clave"))) {
                String token = UUID.randomUUID().toString();
                sesiones.put(token, u);
                JSONObject d = new JSONObject();
                for (String campo : new String[]{"IdEmpresa", "Ruc", "Usuario", "NroDni", "NombreUsuario", "Perfil", "Correo", "CodigoUsuario"}) {
                    d.put(campo, u.getString(campo));
                }
                return new JSONObject().put("d", d.put("Token", token));
            }
        }
        return new JSONObject().put("d", JSONObject.NULL);
    }

    /** Lists and look-ups: {"body":{"value":"<array as text>"}}. */
    public static JSONObject valor(JSONArray filas) throws Exception {
        return new JSONObject().put("body", new JSONObject().put("value", filas.toString()));
    }

    /** Register calls: {"status":..,"message":..}. */
    public static JSONObject estado(int status, String mensaje) throws Exception {
        return new JSONObject().put("status", status).put("message", mensaje);
    }
}
