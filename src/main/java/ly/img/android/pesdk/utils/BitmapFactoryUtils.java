/*
 * Decodes the fallback icon anew on each call from a resource beside this class.
 */
package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryUtils {

  public static Bitmap missingOrBrokenIcon() {
    return BitmapFactory.decodeStream(BitmapFactoryUtils.class.getResourceAsStream("missing_or_broken_icon.png"));
  }
}
