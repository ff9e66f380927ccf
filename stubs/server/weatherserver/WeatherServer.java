package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the weather server the app names (AddingWeatherServerUtil.WEATHER_URL and
 * GetConfigAsyncTask.CONFIG_URL), which can't be had here. It answers, on 127.0.0.1:
 * <ul>
 * <li>/runclock/get_weather?locationId=ID: the current weather of city ID, as the app reads it
 * (getTime in seconds, now; weather, temperature, windLevel, humidity, airPm2dot5 as strings,
 * "null" when unknown); 404 for a city the data file lacks;</li>
 * <li>/runclock/get_config: the current version and its download URL.</li>
 * </ul>
 * Both come from a UTF-8 properties file, read again for every request: one line per city id,
 * "ID=weather,temperature,windLevel,humidity,airPm2dot5", and the keys version and download_url.
 * The app reaches it through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT); the server routes the proxied request by its path.
 *
 * Run: java stubs/server/weatherserver/WeatherServer.java stubs/server/weather-data.properties 8089
 */
public class WeatherServer {

    private static final String[] WEATHER_FIELDS = { "weather", "temperature", "windLevel", "humidity", "airPm2dot5" };

    public static HttpServer start(final File dataFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/runclock/get_weather", exchange -> {
            Properties data = load(dataFile);
            String query = exchange.getRequestURI().getQuery();
            String cityId = query != null && query.startsWith("locationId=") ? query.substring("locationId=".length()) : "";
            String weather = data.getProperty(cityId);
            if (weather == null) {
                send(exchange, 404, "{}");
                return;
            }
            String[] values = weather.split(",", -1);
            StringBuilder json = new StringBuilder("{\"getTime\":").append(System.currentTimeMillis() / 1000);
            for (int i = 0; i < WEATHER_FIELDS.length; i++) {
                String value = i < values.length ? values[i].trim() : "null";
                json.append(",\"").append(WEATHER_FIELDS[i]).append("\":").append(quote(value));
            }
            send(exchange, 200, json.append("}").toString());
        });
        server.createContext("/runclock/get_config", exchange -> {
            Properties data = load(dataFile);
            send(exchange, 200, "{\"version\":" + quote(data.getProperty("version", ""))
                    + ",\"download_url\":" + quote(data.getProperty("download_url", "")) + "}");
        });
        server.start();
        return server;
    }

    private static Properties load(File dataFile) throws IOException {
        Properties data = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        return data;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/server/weather-data.properties");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(dataFile, port);
        System.out.println("Weather server stand-in on 127.0.0.1:" + port + " with " + dataFile);
    }
}
