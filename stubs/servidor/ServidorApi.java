// Sustituto de la API del juego (un servidor que no se puede tener aquí): sirve
// GET /api/users/{userId}/dashboard con el archivo CARPETA/{userId}.json, y 404 si no lo hay.
// Uso: java stubs/servidor/ServidorApi.java PUERTO CARPETA
// y la app apunta a él con la propiedad api.url (http://127.0.0.1:PUERTO).
package servidor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorApi {

    private static final Pattern DASHBOARD = Pattern.compile("/api/users/(\\w+)/dashboard");

    /**
     * Método: main
     * Desc: Arranca el servidor en 127.0.0.1 desde la línea de órdenes
     * En:  - PUERTO, CARPETA con los dashboards
     * Out: - None
     */
    public static void main(String[] args) throws IOException {
        HttpServer servidor = iniciar(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("API en http://127.0.0.1:" + servidor.getAddress().getPort());
    }

    /**
     * Método: iniciar
     * Desc: Arranca el servidor, que responde cada dashboard con el JSON del usuario
     * En:  - puerto (0: uno libre), carpeta con un {userId}.json por usuario
     * Out: - El servidor ya en marcha
     */
    public static HttpServer iniciar(int puerto, Path carpeta) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", intercambio -> {
            Matcher ruta = DASHBOARD.matcher(intercambio.getRequestURI().getPath());
            Path archivo = ruta.matches() ? carpeta.resolve(ruta.group(1) + ".json") : null;
            int estado = 404;
            byte[] cuerpo = "no encontrado".getBytes(StandardCharsets.UTF_8);
            if (intercambio.getRequestMethod().equals("GET") && archivo != null && Files.isRegularFile(archivo)) {
                estado = 200;
                cuerpo = Files.readAllBytes(archivo);
            }
            intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            intercambio.sendResponseHeaders(estado, cuerpo.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(cuerpo);
            }
        });
        servidor.start();
        return servidor;
    }
}
