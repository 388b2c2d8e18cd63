/*
 * Runs HTTP requests, each call starting its own Thread, so callers never block. checkUpdate GETs
 * the update config and reports the body or a failure through RequestCallback. mvt POSTs with no
 * body, carries its payload in the User-Agent header and ignores the reply. Both build the
 * User-Agent from the http.agent system property, or "Android" when that is empty, followed by
 * UnityNative.GetUAParam().
 */
package com.valrera.android.sdk.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestHelper {
    /**
     * Read once when the class loads, and the valrera.event.url system property overrides the
     * default. Paths such as "xxl/mvt" are appended directly, so the base must end with a slash.
     */
    public static final String BASE_URL_EVENT = System.getProperty("valrera.event.url", "http://event.sample.example:8089/");


    /**
     * Both methods are called on the worker thread, not the caller's thread, so UI work must be
     * posted back.
     */
    public interface RequestCallback {
        void onRequestOk(String data);

        void onRequestError();
    }


    public static void checkUpdate(String versioncode, RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                ByteArrayOutputStream os = null;
                try {
                    String useragent = "";
                    try {
                        useragent = System.getProperty("http.agent");
                    } catch (Exception ignored) {

                    }
                    if (TextUtils.isEmpty(useragent)) {
                        useragent = "Android";
                    }

                    // versioncode is appended unencoded as the v query parameter, e.g. "12" gives
                    // ".../update/config?v=12". The base comes from the valrera.update.url system
                    // property when it is set.
                    URL url = new URL(System.getProperty("valrera.update.url", "https://update.sample.example/canteen/update/config") + "?v=" + versioncode);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(45000);
                    connection.setConnectTimeout(45000);
                    connection.setRequestProperty("Connection", "keep-alive");
                    connection.setRequestProperty("X-Online-Host", url.getHost());
                    connection.setRequestProperty("x-ct-ETag", "canteen");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("User-Agent", useragent + UnityNative.GetUAParam());

                    int responseCode = connection.getResponseCode();
                    // Only HTTP 200 counts as success; any other code falls through to
                    // onRequestError below.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        in = connection.getInputStream();
                        //用于保存HTTP响应流
                        os = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            os.write(buf, 0, len);
                        }
                        in.close();
                        os.close();
                        // Decodes with the platform default charset, after the whole body has been
                        // buffered in memory.
                        String txt = new String(os.toByteArray());
                        if (callback != null) {
                            callback.onRequestOk(txt);
                        }
                        // Returning here skips onRequestError, while finally still disconnects. If
                        // onRequestOk throws, the catch below swallows the exception and
                        // onRequestError runs as well.
                        return;
                    }
                } catch (Exception e) {
                    //ignore
                } catch (Throwable e) {
                    throw e;
                } finally {
                    // Releases the connection, and its response stream, on every path.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached after a non-200 code or a swallowed exception. An exception thrown by
                // onRequestError itself is dropped.
                if (callback != null) {
                    try {
                        callback.onRequestError();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    public static void mvt(String stringbuffer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String useragent = "";
                    try {
                        useragent = System.getProperty("http.agent");
                    } catch (Exception ignored) {

                    }
                    if (TextUtils.isEmpty(useragent)) {
                        useragent = "Android";
                    }


                    URL url = new URL(BASE_URL_EVENT + "xxl/mvt");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setReadTimeout(45000);
                    connection.setConnectTimeout(45000);
                    connection.setRequestProperty("Connection", "keep-alive");
                    connection.setRequestProperty("X-Online-Host", url.getHost());
                    connection.setRequestProperty("Content-Type", "application/json");
                    // No request body is written. The event string travels at the very end of the
                    // User-Agent after " | ", e.g. "... | [action=win,lv=3]".
                    connection.setRequestProperty("User-Agent", useragent + UnityNative.GetUAParam() + " | " + stringbuffer);
                    // getResponseCode is what sends the request. Its result is discarded, and
                    // failures are swallowed without any callback.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    //ignore
                }
            }
        }).start();
    }
}
