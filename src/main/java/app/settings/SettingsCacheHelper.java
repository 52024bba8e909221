/*
 * Persists the raw settings JSON in the app's private files directory and reads it back whole
 * before parsing; any I/O or parse failure counts as no cache.
 */
package app.settings;

import app.core.KitContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the last settings answer in a file of the app. */
public class SettingsCacheHelper {
  private final File file;

  public SettingsCacheHelper(KitContext kitContext) {
    this.file = new File(kitContext.getContext().getFilesDir(), "settings.json");
  }

  /** The kept answer, or null when there is none or it can't be read. */
  public JSONObject readCachedSettings() {
    if (!file.exists()) {
      return null;
    }
    try (InputStream in = new FileInputStream(file)) {
      // Sized by the file's length at the start. The loop stops early at end of stream, and only
      // the bytes actually read are decoded.
      byte[] bytes = new byte[(int) file.length()];
      int read = 0;
      while (read < bytes.length) {
        int n = in.read(bytes, read, bytes.length - read);
        if (n < 0) {
          break;
        }
        read += n;
      }
      return new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
    } catch (IOException | JSONException e) {
      return null;
    }
  }

  public void writeCachedSettings(JSONObject settings) {
    try (OutputStream out = new FileOutputStream(file)) {
      out.write(settings.toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      // A failed write deletes the file, so a half-written answer isn't read back later.
      file.delete();
    }
  }
}
