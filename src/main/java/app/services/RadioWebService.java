/*
 * Client for the radio web service. ServerFactory makes a Server from the base URL in resources,
 * and each Server call appends a file name to that URL, fetches it with a GET and parses the JSON.
 * The channel list becomes Channel objects; the ad settings stay a raw JSONObject for AppSettings.
 * Every call blocks on the network, and the shown callers run it off the main thread.
 */
package app.services;

import android.content.Context;
import android.net.Uri;

import app.R;
import app.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The radio web service.
 */
public final class RadioWebService {

    public static final class ServerFactory {

        /**
         * @return the server at {@link R.string#web_service__url}.
         */
        public static Server getServer(Context context) {
            // A new Server on each call. Paths are appended directly, so the base must end with a
            // slash: a base ending in /api/ gives /api/radio-channels.json.
            return new Server(context.getString(R.string.web_service__url));
        }
    }

    public static final class Channel {

        public final String name;
        public final String url;
        public final long listens;

        /**
         * All three keys are required; a missing or mistyped one throws JSONException, which fails
         * the whole list.
         */
        Channel(JSONObject json) throws JSONException {
            name = json.getString("name");
            url = json.getString("url");
            listens = json.getLong("listens");
        }

        /**
         * List adapters show this text, so the channel name appears.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    public static final class Server {

        private final String url;

        private Server(String url) {
            this.url = url;
        }

        public Uri getUrlOfPrivacyPolicies(Context context) {
            return Uri.parse(url + "privacy-policies.html");
        }

        public JSONObject getAdSettings() throws IOException, JSONException {
            return new JSONObject(get("ad-settings.json"));
        }

        public List<Channel> getRadioChannels() throws IOException, JSONException {
            final JSONArray array = new JSONArray(get("radio-channels.json"));
            final List<Channel> channels = new ArrayList<>();
            // Keeps the server's order; sorting is left to the caller.
            for (int i = 0; i < array.length(); i++) channels.add(new Channel(array.getJSONObject(i)));
            return channels;
        }

        private String get(String path) throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
            // 15-second limits on connecting and on each read, so an unresponsive server ends in
            // an exception instead of blocking the worker thread without end.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getInputStream throws for HTTP error statuses, so a 404 or 500 surfaces as an
            // IOException.
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream and never 0 with a non-empty buffer, so
                // the loop stops only at the end.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString(Constants.UTF8);
            } finally {
                // Runs on success and on failure alike.
                connection.disconnect();
            }
        }
    }

    private RadioWebService() {
    }
}
