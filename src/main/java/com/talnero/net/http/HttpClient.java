package com.talnero.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP over HttpURLConnection. Timeouts are in milliseconds. Any status code is returned
 * in the response (the body of an error status is read from the error stream); connection and
 * timeout failures are thrown as IOException (SocketTimeoutException for timeouts).
 */
public class HttpClient {

    /** Sends a GET with the params appended to the url as a URL-encoded query string. */
    public static HttpResponse get(String url, Map<String, String> headers, Map<String, Object> params,
                                   int connectTimeout, int readTimeout) throws IOException {
        StringBuilder fullUrl = new StringBuilder(url);
        // A url that already has a query gets '&'; for example "a?x=1" with y=2 becomes
        // "a?x=1&y=2".
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        // params must not be null; an empty map leaves the url as given.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // URLEncoder turns a space into '+'; a null value is sent as the text "null".
            fullUrl.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            separator = '&';
        }
        HttpURLConnection connection = open(fullUrl.toString(), headers, connectTimeout, readTimeout);
        return execute(connection);
    }

    /** Sends a POST with the given body; the Content-Type comes from the headers. */
    public static HttpResponse post(String url, Map<String, String> headers, byte[] body,
                                    int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = open(url, headers, connectTimeout, readTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The body streams with this exact Content-Length, so exactly body.length bytes must be
        // written.
        connection.setFixedLengthStreamingMode(body.length);
        // The stream is closed before execute, so the whole body is sent before the response is
        // read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return execute(connection);
    }

    private static HttpURLConnection open(String url, Map<String, String> headers,
                                          int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // headers must not be null; a repeated key replaces the earlier value.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    private static HttpResponse execute(HttpURLConnection connection) throws IOException {
        try {
            // This sends the request if it has not been sent yet, and throws IOException on
            // connect or timeout failures.
            int status = connection.getResponseCode();
            // From 400 up, getInputStream throws, so the body comes from the error stream instead.
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream gives null when the error has no body; that becomes an empty body.
            if (in == null) {
                return new HttpResponse(status, "");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new HttpResponse(status, bytes.toString("UTF-8"));
        } finally {
            // Runs on every path, including when reading the body throws.
            connection.disconnect();
        }
    }
}
