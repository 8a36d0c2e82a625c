/*
 * Sends GET requests, or form-encoded POST requests, each on a new background thread. The outcome
 * reaches the listener on the main thread, tagged with the caller's requestId. Both public methods
 * encode the parameters the same way and pass them to request. request reads the whole body on
 * success; otherwise it builds a status text or an exception text.
 */
package com.torretix.feedback.webUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torretix.feedback.interfaces.IParseListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the web service off the main thread and hands the answer to the listener on the main
 * thread: SuccessResponse for a 2xx status, ErrorResponse for anything else.
 */
public class ServerResponse {

    public void serviceRequestGet(Context context, String url, HashMap<String, String> params,
                                  IParseListener listener, int requestId) {
        String query = encodeParams(params);
        // Parameters are appended with '&', not '?', so url must already contain a query string.
        // For example, "...index.php?action=x" with {a=1} becomes "...index.php?action=x&a=1".
        // With no parameters the url is used unchanged.
        request(query.isEmpty() ? url : url + "&" + query, null, listener, requestId);
    }

    /**
     * POST of the params, form-encoded
     */
    public void serviceRequest(Context context, String url, HashMap<String, String> params,
                               IParseListener listener, int requestId) {
        // A non-null body is what makes request post. An empty map still sends an empty POST body.
        request(url, encodeParams(params), listener, requestId);
    }

    private void request(final String url, final String body, final IParseListener listener,
                         final int requestId) {
        // The handler is bound to the main looper rather than the caller's thread, so replies
        // reach the listener on the UI thread whichever thread called.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                boolean success;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Setting doOutput makes HttpURLConnection send a POST. GET requests leave
                    // body null and skip this block.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    // Integer division keeps only the hundreds digit. For example, 200 and 204
                    // give 2 and succeed, while 304 gives 3 and 404 gives 4 and are errors.
                    success = status / 100 == 2;
                    // Only successful responses have their body read. A failure reports text such
                    // as "500 Internal Server Error" instead.
                    result = success ? readBody(connection)
                            : status + " " + connection.getResponseMessage();
                    connection.disconnect();
                } catch (IOException e) {
                    // Failures while connecting, writing or reading all end here, so the listener
                    // gets them through ErrorResponse with the exception's text.
                    success = false;
                    result = e.toString();
                }
                // These are copied into final locals because the anonymous Runnable below can
                // capture only effectively final variables.
                final boolean isSuccess = success;
                final String response = result;
                // Exactly one of the two callbacks runs for each request.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            listener.SuccessResponse(response, requestId);
                        } else {
                            listener.ErrorResponse(response, requestId);
                        }
                    }
                });
            }
        }).start();
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Every line gets a trailing newline, so a non-empty body always ends with one.
            builder.append(line).append('\n');
        }
        reader.close();
        return builder.toString();
    }

    private static String encodeParams(HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A separator goes before every pair except the first. For example, {a=1, b="x y"}
                // gives "a=1&b=x+y". The pair order follows HashMap iteration and is not fixed. An
                // empty map gives an empty string.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // The encoding is named UTF-8, which every Java runtime supports, so the checked
            // exception is rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
