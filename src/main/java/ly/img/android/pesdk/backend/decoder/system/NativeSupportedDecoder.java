/*
 * Base of decoders that read an image from either a raw resource id or a Uri, the Uri being null
 * in the resource case. getInputStream opens a fresh stream per call, and getSize opens and closes
 * its own just to read the header; rotation handling is left to subclasses.
 */
package ly.img.android.pesdk.backend.decoder.system;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.ImageSize;

/** Decodes an image from a raw resource or a Uri. */
public abstract class NativeSupportedDecoder {

  private final Resources resources;
  private final int resource;
  private final Uri uri;

  protected NativeSupportedDecoder(Resources resources, int resource) {
    this.resources = resources;
    this.resource = resource;
    this.uri = null;
  }

  protected NativeSupportedDecoder(Resources resources, Uri resource) {
    this.resources = resources;
    this.resource = 0;
    this.uri = resource;
  }

  public Resources getResources() {
    return resources;
  }

  /** A new stream on the source, on each call. */
  public InputStream getInputStream() throws IOException {
    // A Uri goes through ImageSource, so IMGLY.initSDK must already have run.
    return uri == null ? resources.openRawResource(resource) : new ImageSource(uri).getRawStream();
  }

  /** The size from the image's header, 0 or -1 when the source can't be read. */
  public ImageSize getSize() {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only bounds are decoded: no pixels are allocated and the size lands in options.
    options.inJustDecodeBounds = true;
    try (InputStream stream = getInputStream()) {
      BitmapFactory.decodeStream(stream, null, options);
    } catch (IOException ignored) {
    }
    return new ImageSize(options.outWidth, options.outHeight);
  }

  public abstract int getRotation();

  public abstract void fixExifRotation();
}
