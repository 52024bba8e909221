/*
 * Fetches the settings answer over HTTP. invoke builds a query URL from the app's identifiers and
 * the kit version, opens it through the HttpRequestFactory, and parses a 200 reply as one JSON
 * object. Any other status, an I/O error or a body that won't parse yields null, which
 * DefaultSettingsSource passes on to its caller.
 */
package app.settings;

import android.net.Uri;

import app.core.KitContext;
import io.fabric.sdk.android.services.network.HttpRequestFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GETs the app's settings from the settings URL, with what AppInfoRequest holds as query
 * parameters.
 */
public class SettingsRequest {
  public final KitContext kitContext;
  public final String kitVersionString;
  public final String url;
  private final HttpRequestFactory requestFactory;

  public SettingsRequest(
      KitContext kitContext, String kitVersionString, String url, HttpRequestFactory requestFactory) {
    this.kitContext = kitContext;
    this.kitVersionString = kitVersionString;
    this.url = url;
    this.requestFactory = requestFactory;
  }

  /** The answer, or null when the request fails or its answer is no JSON object. */
  public JSONObject invoke(AppInfoRequest appInfo) {
    // Parameters are appended to any query the base URL already has, and Uri.Builder encodes each
    // value.
    Uri.Builder query = Uri.parse(url).buildUpon();
    add(query, "api_key", appInfo.apiKey);
    add(query, "device_model", appInfo.deviceModel);
    add(query, "os_build_version", appInfo.osBuildVersion);
    add(query, "os_version", appInfo.osVersion);
    add(query, "advertising_id", appInfo.advertisingId);
    add(query, "installation_id", appInfo.installationId);
    add(query, "android_id", appInfo.androidId);
    add(query, "instance", appInfo.instanceId);
    add(query, "display_version", appInfo.displayVersion);
    add(query, "build_version", appInfo.buildVersion);
    add(query, "source", Integer.toString(appInfo.source));
    add(query, "package_name", appInfo.applicationPackageName);
    add(query, "kit_version", kitVersionString);
    HttpURLConnection connection = null;
    try {
      connection = requestFactory.buildHttpRequest(query.build().toString());
      connection.setRequestProperty("Accept", "application/json");
      // Only 200 counts: other 2xx codes, such as 204, also yield null.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, which ends the loop. All chunks are collected before
        // decoding, so a multi-byte UTF-8 character split across two chunks is still decoded
        // whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
          body.write(buffer, 0, n);
        }
        return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
      }
    } catch (IOException | JSONException e) {
      return null;
    } finally {
      // The connection is closed on every path, success or failure.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private static void add(Uri.Builder query, String name, String value) {
    // A null value is left out rather than sent as the text "null". source is an int, so it is
    // always sent.
    if (value != null) {
      query.appendQueryParameter(name, value);
    }
  }
}
