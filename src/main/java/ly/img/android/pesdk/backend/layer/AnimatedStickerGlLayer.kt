/*
 * Draws an animated sticker layer whose frames come from a GIF texture rather than a cached
 * bitmap. glSetup opens the sticker's source stream and builds a GlGifTexture sized from it, or
 * falls back to a missing-image texture when the stream can't be opened. afterGlSetupDone then
 * runs refresh, which opens the stream again and hands it to the existing GIF texture. Each draw
 * seeks the GIF to the video position relative to the trim start before the parent layer draws.
 * Bitmap-cache loading is switched off: the cache method and the cache task do no work.
 */
package ly.img.android.pesdk.backend.layer

import android.opengl.GLES20
import android.util.Log
import java.io.InputStream
import ly.img.android.opengl.textures.GlGifTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SnappingHelper
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.stateHandlerResolve
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.ThreadUtils

open class AnimatedStickerGlLayer(
        stateHandler: StateHandler,
        settings: ImageStickerLayerSettings
) : StickerGlLayer(stateHandler, settings) {

    /**
     * Both states are resolved from the state handler and read on every draw to pick the GIF
     * frame.
     */
    private val videoState by stateHandlerResolve<VideoState>()
    private val videoTrim by stateHandlerResolve<TrimSettings>()

    override val loadPictureCacheTask = LoadPictureCacheTask()
    override val snappingHelper = SnappingHelper(SNAP_RANGE_IN_DP, SNAP_PADDING_LEFT, SNAP_PADDING_TOP, SNAP_PADDING_RIGHT,
            SNAP_PADDING_BOTTOM, SNAP_TO_HORIZONTAL_CENTER, SNAP_TO_VERTICAL_CENTER, SORTED_ROTATION_SNAP_POINTS)

    /**
     * Gif stickers have no bitmap cache, they are drawn from a [GlGifTexture].
     */
    override fun internalLoadBitmapCache(pixelSize: Long, sync: Boolean): Boolean {
        // Marks cache loading as finished and returns false, since no bitmap is ever produced
        // here.
        setCacheLoading(false)
        return false
    }

    override fun refresh() {
        // Before glSetup has run there is no texture to feed, so no stream is opened.
        if (!isSetupDone) {
            return
        }

        // A throwing source is logged and treated like a null stream, which ends refresh without
        // touching the texture.
        val stream = try {
            getSettings().stickerConfig.stickerSource.rawStream
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return
        // When setup fell back to the missing-image texture, the freshly opened stream is closed
        // and refresh ends.
        val texture = (glTexture as? GlGifTexture) ?: return stream.close()

        texture.setInputStream(stream)

        // The sprite size is taken from the texture after the new stream is set, so it matches the
        // current GIF.
        spriteWidth = texture.textureWidth.toFloat()
        spriteHeight = texture.textureHeight.toFloat()
    }

    /**
     * Runs refresh on the calling thread and always reports success.
     */
    override fun refreshSync(): Boolean {
        refresh()
        return true
    }

    /**
     * Create the [GlGifTexture] from the [InputStream] of the [ImageStickerLayerSettings],
     * or a missing-image texture if the stream can't be opened.
     */
    override fun glSetup(): Boolean {
        if (super.glSetup()) {
            val stream = try {
                getSettings().stickerConfig.stickerSource.rawStream
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // A null stream skips this block, and the elvis branch builds the missing-image
            // texture instead.
            glTexture = stream?.let {
                GlGifTexture().apply {
                    setBehave(GLES20.GL_LINEAR)
                    setInputStream(it)
                    spriteWidth = textureWidth.toFloat()
                    spriteHeight = textureHeight.toFloat()
                }
            } ?: GlImageTexture().apply {
                Log.e("IMGLY", "AnimatedStickerGlLayer can't load the animated gif sticker. Source stream is broken.")
                setBehave(GLES20.GL_LINEAR)
                bitmap = BitmapFactoryUtils.missingOrBrokenIcon()
                spriteWidth = textureWidth.toFloat()
                spriteHeight = textureHeight.toFloat()
            }
            setCacheLoading(false)
            // There is no background cache to wait for, so the layer counts as ready as soon as a
            // texture exists.
            isInitialTextureRendered = true
            return true
        }
        return false
    }

    /**
     * Calls refresh straight after setup, so the GIF texture receives a second, newly opened
     * stream.
     */
    override fun afterGlSetupDone() {
        refreshSync()
    }

    override fun onDrawLayer(requested: Requested) {
        (glTexture as? GlGifTexture)?.apply {
            // Adjust the time with the startTime of the video
            val seekTimeInNanoseconds = (videoState.presentationTimeInNanoseconds - videoTrim.startTimeInNanoseconds).butMin(0L)
            // Example: presentation time 2,500,000,000 ns minus trim start 1,000,000,000 ns gives
            // 1,500,000,000 ns, and dividing by 1,000,000 seeks to 1500 ms; times before the trim
            // start clamp to 0.
            setTime(seekTimeInNanoseconds / 1000000)
        }

        super.onDrawLayer(requested)
    }

    /**
     * The run body is empty because this layer has no picture cache to load.
     */
    protected inner class LoadPictureCacheTask : ThreadUtils.ReplaceThreadRunnable(renderTaskID) {
        @Synchronized
        override fun run() { }
    }

    /**
     * Defaults are copied from StickerGlLayer; the snap values are read when each layer is
     * constructed, so changing them affects only layers created afterwards.
     */
    companion object {
        @JvmField
        var CACHE_THRESHOLD: Long = StickerGlLayer.CACHE_THRESHOLD

        @JvmField
        var SNAP_RANGE_IN_DP: Float = StickerGlLayer.SNAP_RANGE_IN_DP

        @JvmStatic
        var SNAP_PADDING_TOP: Float = StickerGlLayer.SNAP_PADDING_TOP

        @JvmStatic
        var SNAP_PADDING_LEFT: Float = StickerGlLayer.SNAP_PADDING_LEFT

        @JvmStatic
        var SNAP_PADDING_RIGHT: Float = StickerGlLayer.SNAP_PADDING_RIGHT

        @JvmStatic
        var SNAP_PADDING_BOTTOM: Float = StickerGlLayer.SNAP_PADDING_BOTTOM

        @JvmStatic
        var SNAP_TO_VERTICAL_CENTER: Boolean = StickerGlLayer.SNAP_TO_VERTICAL_CENTER

        @JvmStatic
        var SNAP_TO_HORIZONTAL_CENTER: Boolean = StickerGlLayer.SNAP_TO_HORIZONTAL_CENTER

        @JvmField
        var SORTED_ROTATION_SNAP_POINTS_90: FloatArray = StickerGlLayer.SORTED_ROTATION_SNAP_POINTS_90

        @JvmField
        var SORTED_ROTATION_SNAP_POINTS_45: FloatArray = StickerGlLayer.SORTED_ROTATION_SNAP_POINTS_45

        /**
         * Only this array, not the 90 or 45 variants, is passed to the snapping helper.
         */
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS: FloatArray = StickerGlLayer.SORTED_ROTATION_SNAP_POINTS
    }
}
