package com.torretix.feedback;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/**
 * The feedback service as the tests answer it: a server on 127.0.0.1 that WebServices reaches
 * through feedback.base_url. answers maps an action to its JSON; an action without one gets HTTP
 * 500. Images are served at /N/WIDTHxHEIGHT.png. posted holds the last form POST, decoded.
 */
final class FakeService {

    static final Map<String, String> answers = new ConcurrentHashMap<>();
    static final Map<String, String> posted = new ConcurrentHashMap<>();
    static String base;
    private static int starts;
    private static HttpServer server;

    static void start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String query = exchange.getRequestURI().getQuery(), path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if (query == null) {
                    String[] size = path.substring(path.lastIndexOf('/') + 1, path.length() - 4).split("x");
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                            BufferedImage.TYPE_INT_RGB), "png", png);
                    body = png.toByteArray();
                } else if (answers.containsKey(query.substring(7))) {
                    body = answers.get(query.substring(7)).getBytes(StandardCharsets.UTF_8);
                }
                if (exchange.getRequestMethod().equals("POST")) {
                    posted.clear();
                    for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                        String[] field = pair.split("=", 2);
                        posted.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
                    }
                }
                exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("feedback.base_url", base + "index.php?");
        }
        posted.clear();
        answers.clear();
        // Each test gets its own image URLs: Glide keeps loads of a test that ended under their URL
        String images = base + ++starts + "/";
        answers.put("images", "{\"status\":\"200\",\"logo\":\"" + images + "40x10.png\",\"display_image\":\""
                + images + "10x40.png\",\"thank_you_image\":\"" + images + "30x30.png\"}");
        // Two categories, "Service" (questions 3, 5) and "Food" (question 7), Base64 as the service sends them
        answers.put("data", "{\"status\":\"200\",\"message\":\"ok\",\"qeustion_count\":3,\"data\":["
                + "{\"category_id\":\"1\",\"category_name\":\"U2VydmljZQ==\",\"questions\":["
                + "{\"question_id\":3,\"question\":\"V2FzIHRoZSBzdGFmZiBraW5kPw==\"},"
                + "{\"question_id\":5,\"question\":\"V2FzIGl0IHF1aWNrPw==\"}]},"
                + "{\"category_id\":\"2\",\"category_name\":\"Rm9vZA==\",\"questions\":["
                + "{\"question_id\":7,\"question\":\"V2FzIGl0IHdhcm0/\"}]}]}");
        answers.put("response", "{\"status\":\"200\",\"message\":\"Thank you\"}");
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until no loading dialog shows, so every request has had its answer. */
    static void awaitResponses() throws InterruptedException {
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }
}
