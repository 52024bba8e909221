/*
 * Describes the app icon by a caller-supplied hash, the icon resource ID that CommonUtils reports,
 * and its pixel width and height.
 */
package app.settings;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.advertising.CommonUtils;

/** Hash, resource ID and size of the app icon. */
public class AppIcon {
  public final String hash;
  public final int iconResourceId;
  public final int width;
  public final int height;

  public AppIcon(String hash, int iconResourceId, int width, int height) {
    this.hash = hash;
    this.iconResourceId = iconResourceId;
    this.width = width;
    this.height = height;
  }

  /**
   * Returns null when hash is null or when looking up or measuring the icon throws any exception.
   */
  public static AppIcon loadAppIcon(Context context, String hash) {
    if (hash != null) {
      try {
        final int iconResourceId = CommonUtils.getAppIconResourceId(context);
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // With this flag set, decodeResource only fills outWidth and outHeight and allocates no
        // bitmap, so its return value is ignored.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), iconResourceId, opts);
        return new AppIcon(hash, iconResourceId, opts.outWidth, opts.outHeight);
      } catch (Exception e) {
      }
    }
    return null;
  }
}
