/*
 * Sends JSON requests to the backend and reports the result through RequestCallback, starting a
 * new background thread for every call. post writes the request body, while get sends only
 * headers. Both attach the device id, a timestamp and a sign header that getSign builds from the
 * request parameters plus that same timestamp. onRequestOk receives the body only on HTTP 200. Any
 * other status or exception leads to onRequestError, and so does an exception thrown from
 * onRequestOk, since it runs inside the same try block.
 */
package com.valrera.android.xsbusi.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valrera.android.sdk.utils.Panda;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.service.Constant;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpRequestHelper {

    /**
     * Receiver for a finished request; both methods are called on the worker thread that ran the
     * request, not on the caller's thread.
     */
    public interface RequestCallback{
        void onRequestOk(String rspData);
        void onRequestError();
    }

    /**
     * Each call gets its own thread, so concurrent posts are neither pooled nor ordered. The base
     * is chosen per action by Constant.getBaseUrl, and the action is appended as-is: "check/conf"
     * goes to BASE_SURL, while "withdraw/card/draw" goes to BASE_URL.
     */
    public static void post(final String action,final String reqData,final RequestCallback callback){

        new Thread(new Runnable() {
            public void run() {
                try {
                    String ua;
                    try {
                        ua = System.getProperty("http.agent");
                    } catch (Exception e) {
                        ua = "";
                    }

                    if (TextUtils.isEmpty(ua)) {

                    }

                    URL url = new URL(Constant.getBaseUrl(action) + action);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");

                    // Connect and read both time out after 45 seconds; the read timeout applies to
                    // each blocking read, not to the whole response.
                    conn.setReadTimeout(45 * 1000);
                    conn.setConnectTimeout(45 * 1000);

                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("X-Online-Host", url.getHost());
                    // Every request carries the fixed tag from Constant.REQUEST_HEADER_FLAG, the
                    // device id and the timestamp used for signing.
                    conn.setRequestProperty("x-ct-ETag", Constant.REQUEST_HEADER_FLAG);
                    String phoneId = UnityNative.getPhoneID();
                    conn.setRequestProperty("deviceId", phoneId);
                    long timestamp = System.currentTimeMillis();
                    // This single clock reading is both sent as a header and passed into getSign
                    // below, so the two always hold the same value.
                    conn.setRequestProperty("timestamp","" + timestamp);

                    //接口请求前，对请求参数加密，并将值设置到接口请求头的sign字段中；
                    conn.setRequestProperty("sign",getSign(reqData,timestamp));
                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // getBytes() uses the platform default charset, which is UTF-8 on Android; the
                    // body is the raw JSON string.
                    dos.write(reqData.getBytes());
                    dos.close();

                    // Only 200 counts as success; any other status, including other 2xx codes,
                    // skips to onRequestError without reading the error body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buff = new byte[1024];

                        int len;
                        // Copies the body in 1 KB chunks until end of stream, so the whole
                        // response is held in memory.
                        while ((len = is.read(buff)) != -1) {
                            bos.write(buff, 0, len);
                        }

                        is.close();
                        bos.close();

                        // Decoded with the same default charset that was used to encode the
                        // request.
                        String dataRead = new String(bos.toByteArray());

                        if(callback != null){
                            callback.onRequestOk(dataRead);
                            // return skips the error path below; with a null callback the code
                            // falls through to it, where nothing is called either.
                            return;
                        }
                    }
                } catch (Exception e) {
                }

                // Reached after a non-200 status or any exception above; exceptions from
                // onRequestError itself are swallowed so the thread ends quietly.
                try {
                    if(callback != null){
                        callback.onRequestError();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Merges the timestamp with every top-level key of the params JSON into a TreeMap, so entries
     * are joined in ascending key order as key followed by value, with no separators, before
     * Panda.panda2 is applied. Example: params {"b":2,"a":"x"} with timestamp 5 yields
     * "axb2timestamp5". A "timestamp" key in params overwrites the header timestamp. Params that
     * are not a JSON object, or any other failure, return the fixed string in the catch.
     */
    public static String getSign(String params, long timestamp) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            Map<String, Object> map = new TreeMap<>();
            map.put("timestamp", timestamp);
            Iterator<String> paramKeys = jsonObject.keys();
            while (paramKeys.hasNext()) {
                String key = paramKeys.next();
                map.put(key, jsonObject.get(key));
            }

            StringBuilder builder = new StringBuilder();
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            //组合
            for (Map.Entry<String, Object> entry : entries) {
                builder.append(entry.getKey() + entry.getValue());
            }
            //帕达加密
            return Panda.panda2(builder.toString());
        } catch (Exception e) {
            return "wszbd";
        }
    }

    /**
     * Same flow as post, but always uses BASE_URL and sends no body: reqData only feeds the sign
     * header. A non-200 status also reports an "ERROR_TKIO_" event with the code, and exceptions
     * are logged before onRequestError runs.
     */
    public static void get(final String action,final Map<String,String> reqData,final RequestCallback callback){

        new Thread(new Runnable() {
            public void run() {
                try {
                    String ua;
                    try {
                        ua = System.getProperty("http.agent");
                    } catch (Exception e) {
                        ua = "";
                    }

                    if (TextUtils.isEmpty(ua)) {

                    }

                    URL url = new URL(Constant.BASE_URL + action);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");

                    conn.setReadTimeout(45 * 1000);
                    conn.setConnectTimeout(45 * 1000);

                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("Content-Type", "text/plain");
                    conn.setRequestProperty("x-ct-ETag", Constant.REQUEST_HEADER_FLAG);
                    String phoneId = UnityNative.getPhoneID();
                    conn.setRequestProperty("deviceId", phoneId);
                    long timestamp = System.currentTimeMillis();
                    conn.setRequestProperty("timestamp","" + timestamp);
                    // A null map serializes to "null", which JSONObject cannot parse, so getSign
                    // then returns its fallback string.
                    String param = new Gson().toJson(reqData);

                    //接口请求前，对请求参数加密，并将值设置到接口请求头的sign字段中；
                    conn.setRequestProperty("sign",getSign(param,timestamp));

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buff = new byte[1024];

                        int len;
                        while ((len = is.read(buff)) != -1) {
                            bos.write(buff, 0, len);
                        }

                        is.close();
                        bos.close();

                        String dataRead = new String(bos.toByteArray());

                        if(callback != null){
                            callback.onRequestOk(dataRead);
                            return;
                        }
                    }else{
                        // getResponseCode returns the status already read by the check above.
                        UnityNative.OnEvent("ERROR_TKIO_" + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.w("foox","Request error",e);
                }

                try {
                    if(callback != null){
                        callback.onRequestError();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
