/*
 * Texture showing one GIF frame at a time; setTime uploads the frame for a moment.
 */
package ly.img.android.opengl.textures

import java.io.BufferedInputStream
import java.io.InputStream
import ly.img.android.pesdk.kotlin_extension.butMin
import pl.droidsonroids.gif.GifDrawable

class GlGifTexture : GlImageTexture() {
    private var gif: GifDrawable? = null

    fun setInputStream(stream: InputStream) {
        gif = GifDrawable(BufferedInputStream(stream))
        setTime(0)
    }

    /** Shows the frame at [ms] of the looping animation. */
    fun setTime(ms: Long) {
        val gif = gif ?: return
        // Flooring the duration at 1 avoids a modulo by zero; 1150 ms of a 1000 ms GIF seeks 150.
        bitmap = gif.seekToPositionAndGet((ms % gif.duration.toLong().butMin(1)).toInt())
    }
}
