package com.talvetix.shuashua.frameworkbase.net.http;

import com.talvetix.shuashua.bean.ResultBean;
import com.talvetix.shuashua.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The request code that the http managers share: one GET to the app's server off the main
 * thread. The server answers {"resultCode": "0" or an error code, "data": ...}; the data, when
 * there is any, is parsed by the manager into its bean.
 */
public abstract class HttpManager {

    private static final String TAG = "HttpManager";

    private static String sServerUrl;

    public static void setServerUrl(String serverUrl) {
        sServerUrl = serverUrl;
    }

    protected static ResultBean parseResult(JSONObject json) throws JSONException {
        return new ResultBean(json.getInt("retCode"), json.optString("retDesc", null));
    }

    /** data is the JSONObject or JSONArray that the server sent for this action. */
    protected abstract Object parse(int action, Object data) throws JSONException;

    /** params are names and values in turn. */
    protected void request(final int action, final String path,
            final IHttpListener listener, final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(true);
                Response response = execute(action, path, params);
                listener.onProgress(false);
                listener.onResult(action, response);
            }
        }).start();
    }

    private Response execute(int action, String path, String[] params) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(sServerUrl).append(path);
            for (int i = 0; i < params.length; i += 2) {
                url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            InputStream in = connection.getInputStream();
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            response.mResultCode = json.getString("resultCode");
            Object data = json.opt("data");
            response.mObj = data == null ? null : parse(action, data);
            response.mResponseCode = Response.ResponseCode.Succeed;
        } catch (IOException | JSONException e) {
            Logger.i(TAG, "request " + path + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
