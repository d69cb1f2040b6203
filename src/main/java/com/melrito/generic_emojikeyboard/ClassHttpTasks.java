/*
 * Sends a JSON object as a UTF-8 POST body over HttpURLConnection and returns the HTTP status
 * code, blocking the calling thread throughout.
 */
package com.melrito.generic_emojikeyboard;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network calls of the keyboard; they block, so callers run them in the background.
 */
public class ClassHttpTasks {

    /**
     * POSTs the JSON as the request body and returns the response code.
     */
    public int network_post_task(String url, JSONObject json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the exchange and waits for the server's reply.
            return connection.getResponseCode();
        } finally {
            // The finally block runs on every path, including when connecting, writing or reading
            // throws IOException, so the connection is always released.
            connection.disconnect();
        }
    }
}
