/*
 * Stand-in for the feedback web service, which can't be had here: a small JDK-only server.
 *
 *   java stubs/FeedbackServer.java PORT [QUESTIONS_FILE]
 *
 * At /feedback/ws/index.php, by the action parameter:
 *   images   - URLs of three placeholder PNGs that this server draws and serves under /img/
 *   data     - the categories and questions of QUESTIONS_FILE (default stubs/questions.txt: blocks
 *              split by blank lines, a category name then one question a line), numbered, with
 *              names and questions Base64-encoded
 *   response - a form POST of the feedback; each submission is printed on standard output
 *   other    - status 400 with a message
 * Point the app at it with -Dfeedback.base_url=http://127.0.0.1:PORT/feedback/ws/index.php?
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class FeedbackServer {

    private static final Map<String, Color> IMAGES = Map.of("logo", new Color(0x1565C0),
            "display_image", new Color(0x2E7D32), "thank_you_image", new Color(0xE65100));

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path questions = Path.of(args.length > 1 ? args[1] : "stubs/questions.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feedback/ws/index.php", exchange -> service(exchange, questions));
        server.createContext("/img/", FeedbackServer::image);
        server.start();
        System.out.println("Feedback stub at http://127.0.0.1:" + port + "/feedback/ws/index.php?");
    }

    private static void service(HttpExchange exchange, Path questions) throws IOException {
        String action = parse(exchange.getRequestURI().getRawQuery()).getOrDefault("action", "");
        String json;
        switch (action) {
            case "images":
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
                json = "{\"status\":\"200\",\"message\":\"Images\"";
                for (String name : IMAGES.keySet()) {
                    json += ",\"" + name + "\":\"" + base + name + ".png\"";
                }
                json += "}";
                break;
            case "data":
                json = data(Files.readString(questions, UTF_8));
                break;
            case "response":
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                System.out.println("submission: " + form);
                json = "{\"status\":\"200\",\"message\":\"Thank you for your feedback\"}";
                break;
            default:
                json = "{\"status\":\"400\",\"message\":\"Unknown action\"}";
        }
        send(exchange, "application/json", json.getBytes(UTF_8));
    }

    /** Categories and questions as the app reads them, numbered from 1 in file order. */
    private static String data(String text) {
        StringBuilder categories = new StringBuilder();
        int categoryId = 0, questionId = 0;
        for (String block : text.strip().split("\\n\\s*\\n")) {
            String[] lines = block.strip().split("\\n");
            StringBuilder questionsJson = new StringBuilder();
            for (int i = 1; i < lines.length; i++) {
                questionsJson.append(i > 1 ? "," : "").append("{\"question_id\":").append(++questionId)
                        .append(",\"question\":\"").append(base64(lines[i])).append("\"}");
            }
            categories.append(categoryId > 0 ? "," : "").append("{\"category_id\":\"").append(++categoryId)
                    .append("\",\"category_name\":\"").append(base64(lines[0]))
                    .append("\",\"questions\":[").append(questionsJson).append("]}");
        }
        return "{\"status\":\"200\",\"message\":\"Questions\",\"qeustion_count\":" + questionId
                + ",\"data\":[" + categories + "]}";
    }

    /** A placeholder PNG: one solid rectangle in the image's own colour. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll("^/img/|\\.png$", "");
        Color color = IMAGES.get(name);
        if (color == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 320, 120);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.strip().getBytes(UTF_8));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
        }
        return fields;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
