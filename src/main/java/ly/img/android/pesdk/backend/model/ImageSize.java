/*
 * Immutable pair of an image's width and height.
 */
package ly.img.android.pesdk.backend.model;

public class ImageSize {

  public final int width, height;

  public ImageSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
