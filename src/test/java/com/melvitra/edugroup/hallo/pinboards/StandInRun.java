package com.melvitra.edugroup.hallo.pinboards;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvitra.edugroup.hallo.AppRun;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Runs the app against one backend stand-in (and its translation stand-in) per test class. */
public abstract class StandInRun extends AppRun {

    /** Runs the steps while the server can't be reached; later tests get a fresh one. */
    protected static void whileServerDown(Steps steps) throws Exception {
        server.stop();
        try {
            steps.run();
        } finally {
            startServer();
        }
    }

    protected interface Steps {
        void run() throws Exception;
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** What another device of the same parent does on the server: logs in, then makes one API call. */
    protected static JsonObject otherDevice(String mail, String password, String method, String call) throws IOException {
        HttpURLConnection login = open("POST", "account/login?teacher=false");
        login.setRequestProperty("melvitra-Mail", URLEncoder.encode(mail, "UTF-8"));
        login.setRequestProperty("melvitra-Password", URLEncoder.encode(password, "UTF-8"));
        JsonObject auth = read(login).getAsJsonObject("detail");
        HttpURLConnection connection = open(method, call);
        connection.setRequestProperty("melvitra-Access-Id", auth.get("userid").getAsString());
        connection.setRequestProperty("melvitra-Access-Token", auth.get("auth_token").getAsString());
        return read(connection);
    }

    private static HttpURLConnection open(String method, String call) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "/" + call).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    private static JsonObject read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
