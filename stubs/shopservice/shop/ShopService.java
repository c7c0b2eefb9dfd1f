/*
 * Stand-in for the shop's "AndroidPriceChecker" web service, which is not to be had here. It
 * listens on 127.0.0.1 at the given port (the setup screen's IP field takes 127.0.0.1:<port>),
 * keeps the shop in an H2 database made from ../shop.sql, answers the six pages that the app
 * posts to from that data, and serves the sample's placeholder images from ../files/. "{host}" in
 * a stored value stands for the address the request came to. It holds no licences.
 * Start: see README.md.
 */
package shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopService {

    /** The shop's database; DATABASE_TO_UPPER=FALSE keeps the column names as the app spells them. */
    public static final String SHOP_DB = "jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";

    /** Writes the answers; a column that holds null is sent as JSON null, as the app expects. */
    private static final Gson JSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Path home;

    public static void main(String[] args) throws Exception {
        ShopService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs/shopservice"));
        System.out.println("Shop service listening on 127.0.0.1:" + service.port());
    }

    /** Loads the sample shop afresh from home/shop.sql and starts answering; port 0 takes a free one. */
    public static ShopService start(int port, Path home) throws IOException, SQLException {
        try (Connection c = DriverManager.getConnection(SHOP_DB)) {
            c.createStatement().execute("DROP ALL OBJECTS");
            c.createStatement().execute("RUNSCRIPT FROM '" + home.resolve("shop.sql").toAbsolutePath() + "'");
        }
        return new ShopService(port, home);
    }

    private ShopService(int port, Path home) throws IOException {
        this.home = home;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/AndroidPriceChecker/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String page = exchange.getRequestURI().getPath().substring("/AndroidPriceChecker/".length());
            if (page.startsWith("files/")) {
                sendFile(exchange, page.substring("files/".length()));
                return;
            }
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object answer;
            switch (page) {
                case "GetDevicedetails.aspx": answer = deviceDetails(params.get("DeviceID")); break;
                case "GetCustomerSetting.aspx": answer = shopRows("SELECT * FROM CustomerSetting"); break;
                case "GetSettings.aspx": answer = shopRows("SELECT * FROM Settings"); break;
                case "GetCompanyData.aspx": answer = shopRows("SELECT * FROM Company"); break;
                case "GetPriceChecker.aspx": answer = priceCheck(params); break;
                case "GetCustomerInfo.aspx": answer = customerInfo(params); break;
                default: send(exchange, 404, "text/plain", "No such page: " + page); return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            send(exchange, 200, "application/json; charset=utf-8", JSON.toJson(answer).replace("{host}", host));
        } catch (SQLException | RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString());
        }
    }

    private Object deviceDetails(String deviceId) throws SQLException {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, Object>> master = shopRows("SELECT FileType, ScrollText FROM Device WHERE DeviceID = ?", deviceId);
        answer.put("Result", List.of(Map.of("Message", master.isEmpty() ? "Device Not Registered" : "Success")));
        if (!master.isEmpty()) {
            answer.put("DeviceMaster", master);
            answer.put("DeviceMedia", shopRows("SELECT FilePath FROM DeviceMedia WHERE DeviceID = ? ORDER BY id", deviceId));
        }
        return answer;
    }

    /** Looks the scanned barcode up in the table and columns that the app posts, as the shop's settings name them. */
    private Object priceCheck(Map<String, String> p) throws SQLException {
        String image = p.get("ImageParam") == null ? "" : p.get("ImageParam");
        String imageColumn = p.get(image.equals("Base64") ? "ItemBase64" : image.equals("Image") ? "ItemImage" : "ItemURL");
        String[][] columns = {{"ItemBarcode", p.get("ItemBarcode")}, {"ItemCode", p.get("ItemCode")},
                {"ItemName", p.get("ItemName")}, {"ItemPrice", p.get("ItemPrice")},
                {"ItemDescription", p.get("ItemDescription")}, {"ItemURL", imageColumn}};
        return lookup(p.get("ClientConnectionString"), p.get("TableName"), columns, p.get("ItemBarcodeValue"), "Product Not Found");
    }

    private Object customerInfo(Map<String, String> p) throws SQLException {
        String[][] columns = {{"CustomerId", p.get("CustomerId")}, {"CustomerName", p.get("CustomerName")},
                {"BonusPoints", p.get("BonusPoints")}, {"CustomerPurchase", p.get("CustomerPurchase")}};
        return lookup(p.get("ClientConnectionString"), p.get("TableName"), columns, p.get("CustomerIdValue"), "Customer Not Found");
    }

    /** Selects columns[i][1] AS columns[i][0] from the table where the first column equals value. */
    private static Object lookup(String connection, String table, String[][] columns, String value, String notFound) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? ", " : "").append(quote(columns[i][1])).append(" AS ").append(quote(columns[i][0]));
        }
        sql.append(" FROM ").append(quote(table)).append(" WHERE ").append(quote(columns[0][1])).append(" = ?");
        try (Connection c = DriverManager.getConnection(connection)) {
            List<Map<String, Object>> rows = rows(c, sql.toString(), value);
            return rows.isEmpty() ? List.of(Map.of("Message", notFound)) : rows;
        }
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static List<Map<String, Object>> shopRows(String sql, String... values) throws SQLException {
        try (Connection c = DriverManager.getConnection(SHOP_DB)) {
            return rows(c, sql, values);
        }
    }

    private static List<Map<String, Object>> rows(Connection c, String sql, String... values) throws SQLException {
        try (PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setString(i + 1, values[i]);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        Path dir = home.resolve("files").toAbsolutePath().normalize();
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "No such file: " + name);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
