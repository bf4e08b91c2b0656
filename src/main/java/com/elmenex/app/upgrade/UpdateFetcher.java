/*
 * Fetches a URL's body as one string with a single GET request.
 */
package com.elmenex.app.upgrade;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateFetcher {
    // 以GET方式读取地址内容，出错时返回null
    public static String fetchContent(String strUrl) {
        String response = null;
        HttpURLConnection c = null;
        InputStream is = null;
        BufferedReader rd = null;
        try {
            URL url = new URL(strUrl);
            c = (HttpURLConnection) url.openConnection();
            // getInputStream sends the request, and for HTTP error statuses it throws, so those
            // responses land in the catch and yield null.
            c.setRequestMethod("GET");
            is = c.getInputStream();
            // No charset is given, so the platform default decodes the bytes, which is UTF-8 on
            // Android.
            rd = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                // readLine drops line terminators and nothing is added back, so a body of "a\nb"
                // comes back as "ab".
                sb.append(line);
            }
            // Set only after the whole body is read, so a read that fails midway still returns
            // null.
            response = sb.toString();
        } catch (Exception e) {
            Log.e("UpdateChecker", "http post error");
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (c != null) {
                c.disconnect();
            }
        }
        return response;
    }
}
