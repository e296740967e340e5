/*
 * Fetches a URL with an HTTP GET and returns the response body as text, or null when any step
 * throws. makeServiceCall opens the connection and hands the response stream to
 * convertStreamToString, which reads it line by line and closes it. The connection is disconnected
 * in finally.
 */
package com.example.leca.lecaea;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();
    StringBuilder buffer = new StringBuilder();

    /**
     * Each line gets a trailing newline, so a body of a\r\nb comes back as a\nb\n. If an
     * IOException happens mid-read, it returns whatever was read so far.
     */
    private String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("MyApp", sb.toString());
        return sb.toString();
    }

    public String makeServiceCall(String reqUrl) {
        String response = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(reqUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // read the response
            InputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (MalformedURLException e) {
            Log.e("MyApp", "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e("MyApp", "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e("MyApp", "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e("MyApp", "Exception: " + e.getMessage());
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            if (conn != null) conn.disconnect();
        }
        return response;
    }
}
