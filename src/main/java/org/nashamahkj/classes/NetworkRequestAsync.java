/*
 * Runs one HTTP request on an AsyncTask worker thread and reports the status, headers and body to
 * a listener on the main thread. Callers must set the URL, method and listener before execute().
 * The pairs passed to execute become a URL-encoded form, which is sent only for method_post.
 * doInBackground stores the status and headers in fields, and onPostExecute hands them, together
 * with the body, to onRequestComplete. The progress callbacks are never invoked by this class.
 */
package org.nashamahkj.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.message.BasicNameValuePair;

public class NetworkRequestAsync extends AsyncTask<BasicNameValuePair, Void, String> {
    public interface RequestListener {
        void onProgressUpdate(long bytesWritten);

        void onProgressUpdate(int percent);

        void onRequestComplete(int statusCode, ArrayList<BasicNameValuePair> headers, String response);
    }

    private final Context context;
    private String requestUrl, requestMethod;
    private RequestListener requestListener;
    private int statusCode;
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask orders these two calls, so the
     * listener sees the complete list.
     */
    private final ArrayList<BasicNameValuePair> headers = new ArrayList<>();

    public NetworkRequestAsync(Context context) {
        this.context = context;
    }

    /**
     * True only when a network is active and reports itself connected; with no active network,
     * getActiveNetworkInfo returns null, giving false.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // "auth_none" and "mode_none" are the only modes in use: no authentication, no progress calls
    public void setAuthenticationMode(String authenticationMode) {
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setProgressMode(String progressMode) {
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    protected String doInBackground(BasicNameValuePair... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (BasicNameValuePair pair : params) {
                // Joins pairs as name=value&name=value, with each side encoded in UTF-8; for
                // example (a, "b c") and (d, e) give a=b+c&d=e.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Any other method value leaves the connection on its default GET, and the form built
            // above is not sent.
            if ("method_post".equals(requestMethod)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Reading the response code also sends the request when no body was written.
            statusCode = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                for (String value : header.getValue()) {
                    // The status line comes back under a null key and is skipped; each value of a
                    // repeated header becomes its own pair.
                    if (header.getKey() != null) headers.add(new BasicNameValuePair(header.getKey(), value));
                }
            }
            // For statuses of 400 and above, getInputStream throws, so the error stream is read
            // instead. The \\A delimiter makes next() return the whole stream as one token, and an
            // empty body yields "".
            Scanner body = new Scanner(statusCode < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")
                    .useDelimiter("\\A");
            return body.hasNext() ? body.next() : "";
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks any failure, including one after a status was read, and the exception text
            // replaces the body, so listeners must check the status before parsing.
            statusCode = -1;
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Without a listener the result is simply dropped.
        if (requestListener != null) {
            requestListener.onRequestComplete(statusCode, headers, response);
        }
    }
}
