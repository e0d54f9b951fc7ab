/*
 * Stand-in for android-gif-drawable, whose native decoder can't load on the JVM: the real
 * signatures, decoding through the JDK's GIF reader.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GifDrawable extends Drawable {

  private final List<Bitmap> frames = new ArrayList<>();
  private final List<Integer> frameEndsInMs = new ArrayList<>();
  private final Paint paint = new Paint();
  private final int width, height;
  private Bitmap currentFrame;

  /**
   * Decodes all frames up front; the real one decodes as it plays.
   */
  public GifDrawable(InputStream stream) throws IOException {
    ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
    try (ImageInputStream input = ImageIO.createImageInputStream(stream)) {
      reader.setInput(input);
      IIOMetadataNode screen = (IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
      width = attribute(screen, "LogicalScreenDescriptor", "logicalScreenWidth");
      height = attribute(screen, "LogicalScreenDescriptor", "logicalScreenHeight");
      BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = canvas.createGraphics();
      int time = 0;
      for (int i = 0, count = reader.getNumImages(true); i < count; i++) {
        IIOMetadataNode frame = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
        // Frames pile onto one canvas, ignoring GIF disposal methods, which the real library
        // honours.
        graphics.drawImage(reader.read(i), attribute(frame, "ImageDescriptor", "imageLeftPosition"),
            attribute(frame, "ImageDescriptor", "imageTopPosition"), null);
        frames.add(Bitmap.createBitmap(canvas.getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888));
        time += 10 * attribute(frame, "GraphicControlExtension", "delayTime");
        frameEndsInMs.add(time);
      }
    } finally {
      reader.dispose();
      stream.close();
    }
    currentFrame = frames.get(0);
  }

  /* The attribute of the first node of that name in the tree, 0 where there is none. */
  private static int attribute(IIOMetadataNode tree, String node, String name) {
    NodeList nodes = tree.getElementsByTagName(node);
    return nodes.getLength() == 0 ? 0 : Integer.parseInt(((Element) nodes.item(0)).getAttribute(name));
  }

  public int getDuration() {
    return frameEndsInMs.get(frameEndsInMs.size() - 1);
  }

  public Bitmap seekToPositionAndGet(int position) {
    int index = 0;
    while (index < frames.size() - 1 && frameEndsInMs.get(index) <= position) {
      index++;
    }
    return currentFrame = frames.get(index);
  }

  @Override
  public int getIntrinsicWidth() {
    return width;
  }

  @Override
  public int getIntrinsicHeight() {
    return height;
  }

  @Override
  public void draw(Canvas canvas) {
    // Draws only the last sought frame; the real GifDrawable animates by itself, this one never
    // advances.
    canvas.drawBitmap(currentFrame, null, getBounds(), paint);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
