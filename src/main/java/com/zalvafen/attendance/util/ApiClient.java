/*
 * Sends one form-encoded POST per call and parses the reply body as JSON. makeHttpRequest resolves
 * the target URL, encodes the fields, writes them with the credential header, and then reads the
 * whole reply. The finally block closes the connection on every path. A status other than 200 or
 * any thrown exception yields an empty object rather than an error.
 */
package com.zalvafen.attendance.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts form fields to the attendance server and returns its JSON answer. The credential (the
 * password for login.php, the session token for every other call) goes in the X-Credential
 * header, not in the form. When the system property attendance.server is set (e.g.
 * http://127.0.0.1:8080) it takes the place of the scheme and host of the given URL. Any failure
 * gives an empty JSONObject, so a caller's getString("response") lands in its JSONException branch.
 */
public class ApiClient {

    public JSONObject makeHttpRequest(String url, List<? extends NameValuePair> params, String credential) {
        try {
            URL target = new URL(url);
            String server = System.getProperty("attendance.server");
            if (server != null) {
                // getFile keeps the path and any query, so a URL ending in /api/login.php keeps
                // that path and only its scheme, host and port are swapped for the property's
                // value.
                target = new URL(server + target.getFile());
            }
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names and values are percent-encoded, so a space becomes + and & becomes %26; a
                // null value throws, and the catch returns an empty object.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setRequestProperty("X-Credential", credential);
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // Any status other than 200 counts as failure, and the body is not read.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new JSONObject();
                }
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are re-joined with newlines, which JSON parsing ignores; a body that
                    // is not JSON makes the constructor throw, and the catch returns an empty
                    // object.
                    body.append(line).append('\n');
                }
                reader.close();
                return new JSONObject(body.toString());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
