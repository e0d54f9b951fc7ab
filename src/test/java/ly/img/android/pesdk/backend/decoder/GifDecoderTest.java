/*
 * Robolectric tests of GifDecoder on files in src/test/resources: small GIFs must give one reused
 * drawable, large ones a new drawable per call, and missing or non-GIF sources a bitmap drawable.
 */
package ly.img.android.pesdk.backend.decoder;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import java.io.File;
import ly.img.android.IMGLY;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

  private static GifDecoder decoder(String name) {
    // Set before building, since IMGLY.getAppResource needs the context.
    IMGLY.initSDK(RuntimeEnvironment.getApplication());
    return new GifDecoder(IMGLY.getAppResource(), Uri.fromFile(new File("src/test/resources", name)));
  }

  @Test
  public void smallGifIsCachedLargeOneIsNot() {
    GifDecoder small = decoder("animated.gif");
    assertEquals(6, small.getDrawable().getIntrinsicWidth());
    assertSame(small.getDrawable(), small.getDrawable());
    GifDecoder large = decoder("large.gif");
    assertNotSame(large.getDrawable(), large.getDrawable());
  }

  @Test
  public void unreadableSourceGivesIcon() {
    assertTrue(decoder("missing.gif").getDrawable() instanceof BitmapDrawable);
    // A readable file that isn't a GIF must also fall back.
    assertTrue(decoder("robolectric.properties").getDrawable() instanceof BitmapDrawable);
  }
}
