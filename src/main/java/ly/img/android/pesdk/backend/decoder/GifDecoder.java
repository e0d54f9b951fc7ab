package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.IMGLY;
import ly.img.android.pesdk.backend.decoder.system.NativeSupportedDecoder;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;

import pl.droidsonroids.gif.GifDrawable;

/**
 * This class is used to decode GIFs. If GIFs are small enough the decoded GIFs are placed in a cache.
 *
 * @see GifDrawable for the drawable itself used to animate GIFs.
 */
@Keep
public class GifDecoder extends NativeSupportedDecoder {

  private static Lock lock = new ReentrantLock(true);
  private static float density = IMGLY.getAppResource().getDisplayMetrics().density;
  /* 128 x 128 px, scaled by the screen density */
  private static int maxCacheSize = (int) Math.ceil(128 * 128 * density * density);

  /**
   * @param resources see super
   * @param resource  see super
   */
  @Keep
  public GifDecoder(Resources resources, int resource) {
    super(resources, resource);
  }

  /**
   * @param resources see super
   * @param resource  see super
   */
  @Keep
  public GifDecoder(Resources resources, Uri resource) {
    super(resources, resource);
  }

  @Nullable
  private Drawable drawable;

  /**
   * Fix is not needed here.
   */
  @Override
  public void fixExifRotation() {
    // Not needed
  }

  /**
   * Always no rotation (0)
   */
  @Override
  public int getRotation() {
    return 0;
  }

  /**
   * Creates a drawable from the gif.
   * This decoder will look up its internal cache.
   * If the GIF is bigger than {@link GifDecoder#maxCacheSize} the drawable is just created and
   * returned, but not saved internally.
   * If the cache has an entry for this decoder it is returned. <br>
   * <br>
   * @return the created drawable.
   */
  public Drawable getDrawable() {
    // Read the field once so a cached drawable is returned without taking the lock. Oversized GIFs
    // are never stored, so each call decodes them again.
    Drawable drawable = this.drawable;
    if (drawable == null) {
      // One fair lock shared by all instances, so only one GIF is decoded at a time across every
      // decoder.
      lock.lock();
      try {
        ImageSize size = getSize();
        InputStream stream = null;
        try {
          drawable = new GifDrawable(new BufferedInputStream(stream = getInputStream()));
        } catch (IOException e) {
          if (stream != null) try { stream.close(); } catch (IOException ignored) { }
          // If the stream can't be read, a placeholder icon is used instead. It is cached like a
          // decoded GIF when the size check passes.
          drawable = new BitmapDrawable(getResources(), BitmapFactoryUtils.missingOrBrokenIcon());
        }
        // The limit counts pixels. At density 2.0 it is 128*128*2*2 = 65536, so a 256x256 GIF is
        // cached and a 257x256 one is not.
        if (size.width * size.height <= maxCacheSize) {
          this.drawable = drawable;
        }
      } finally {
        // Released in finally so an unchecked exception from decoding cannot leave the shared lock
        // held.
        lock.unlock();
      }
    }
    return drawable;
  }
}
