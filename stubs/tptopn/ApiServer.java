/*
 * Stand-in for the company's API page android_api.aspx, on the JDK's HttpServer at a local port. It keeps
 * LR records from a data file, one a line:
 *   loading|from|to|17 fields     unloading|from|pdno|16 fields     delivery|to||23 fields
 * with the fields joined by '~', and answers get_lrno=1, 2 and 5 with the matching records joined by
 * '!', get_lrno=8 with the loading records as JSON, and upload_image=1 by saving the Base64 image in
 * form field "image" as pdno_tsno_lrno_imgid.jpg in its image folder.
 */
package tptopn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** The names that server_functions.download_lrnos_json reads, in the order of a loading record's fields. */
    private static final String[] JSON_NAMES = {"LRNO", "stock", "bkg_noa", "awgt", "chwgt", "description", "id",
            "tostation", "EntDate", "Day_Delay", "Self", "OSht", "OEx", "sender", "rec", "naration", "Trans"};

    private final List<String[]> records = new ArrayList<>();
    private final File imageFolder;
    private final HttpServer server;

    public ApiServer(File dataFile, File imageFolder) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                records.add(line.split("\\|", 4));
            }
        }
        this.imageFolder = imageFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tptopn/android_api.aspx", this::handle);
        server.start();
    }

    /** The folder of the API page, as server_functions.server_base_url takes it. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/tptopn/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        if ("1".equals(query.get("upload_image"))) {
            String name = query.get("pdno") + "_" + query.get("tsno") + "_" + query.get("lrno") + "_" + query.get("imgid") + ".jpg";
            imageFolder.mkdirs();
            Files.write(new File(imageFolder, name).toPath(), Base64.getMimeDecoder().decode(form.get("image")));
            answer = "Image Uploaded";
        } else {
            String lrno = query.get("get_lrno");
            String from = query.get("from_branchid");
            List<String> found = new ArrayList<>();
            if ("1".equals(lrno) || "8".equals(lrno)) {
                found = find("loading", from, query.get("to_branchid"));
            } else if ("2".equals(lrno)) {
                found = find("unloading", from, query.get("pdno"));
            } else if ("5".equals(lrno)) {
                found = find("delivery", query.get("to_branchid"), "");
            }
            answer = "8".equals(lrno) ? json(found) : String.join("!", found);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<String> find(String kind, String key1, String key2) {
        List<String> found = new ArrayList<>();
        for (String[] record : records) {
            if (record.length == 4 && record[0].equals(kind) && record[1].equals(key1) && record[2].equals(key2)) {
                found.add(record[3]);
            }
        }
        return found;
    }

    private static String json(List<String> loading) {
        StringBuilder json = new StringBuilder("{\"Status\":\"Success\",\"Result\":[");
        for (int i = 0; i < loading.size(); i++) {
            String[] fields = loading.get(i).split("~", -1);
            json.append(i == 0 ? "{" : ",{");
            for (int j = 0; j < JSON_NAMES.length && j < fields.length; j++) {
                json.append(j == 0 ? "" : ",").append(quote(JSON_NAMES[j])).append(':').append(quote(fields[j]));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}
