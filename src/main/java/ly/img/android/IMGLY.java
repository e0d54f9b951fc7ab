/*
 * Static holder of the application context; getAppContext gives null and getAppResource throws
 * until initSDK runs.
 */
package ly.img.android;

import android.content.Context;
import android.content.res.Resources;

/** An app calls {@link #initSDK(Context)} once before it uses the module. */
public class IMGLY {

  private static Context appContext;

  public static void initSDK(Context context) {
    // Keeping the application context means a passed Activity isn't held statically.
    appContext = context.getApplicationContext();
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static Resources getAppResource() {
    return appContext.getResources();
  }
}
