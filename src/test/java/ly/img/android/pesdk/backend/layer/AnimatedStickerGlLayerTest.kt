/*
 * Robolectric tests of AnimatedStickerGlLayer: which GIF frame it shows for a video time, the
 * fallback icon for a missing file, and the sprite size after swapping its asset. All state goes
 * through one StateHandler shared with the layer.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Color
import android.net.Uri
import java.io.File
import ly.img.android.IMGLY
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnimatedStickerGlLayerTest {
    private val stateHandler = StateHandler()
    private val requested = Requested(100, 100)

    private fun asset(name: String) = ImageStickerAsset(ImageSource(Uri.fromFile(File("src/test/resources", name))))

    private fun layer(name: String): AnimatedStickerGlLayer {
        IMGLY.initSDK(RuntimeEnvironment.getApplication())
        return AnimatedStickerGlLayer(stateHandler, ImageStickerLayerSettings(asset(name))).apply { render(requested) }
    }

    /**
     * The pixel at 0,0 of the uploaded bitmap tells which frame is shown; the cast expects an
     * image texture.
     */
    private fun shownColor(layer: StickerGlLayer) = (layer.glTexture as GlImageTexture).bitmap!!.getPixel(0, 0)

    @Test
    fun frameFollowsVideoTimeLessTrimStart() {
        val layer = layer("animated.gif")
        // Video time 1.15 s less trim start 1 s puts the animation at 150 ms, expected green.
        stateHandler[TrimSettings::class.java].startTimeInNanoseconds = 1_000_000_000
        stateHandler[VideoState::class.java].presentationTimeInNanoseconds = 1_150_000_000
        layer.render(requested)
        assertEquals(Color.GREEN, shownColor(layer))
        // 0.5 s less 1 s gives −500 ms, before the trim start; red is expected.
        stateHandler[VideoState::class.java].presentationTimeInNanoseconds = 500_000_000
        layer.render(requested)
        assertEquals(Color.RED, shownColor(layer))
    }

    @Test
    fun brokenSourceDrawsIcon() {
        val layer = layer("missing.gif")
        // Equal widths show the icon, not a GIF frame, became the texture.
        assertEquals(BitmapFactoryUtils.missingOrBrokenIcon().width, layer.glTexture!!.textureWidth)
    }

    @Test
    fun refreshTakesSizeOfNewGif() {
        val layer = layer("animated.gif")
        layer.getSettings().stickerConfig = asset("large.gif")
        layer.refresh()
        // large.gif must give a 200 px sprite width after refresh, not the old GIF's.
        assertEquals(200f, layer.spriteWidth)
    }
}
