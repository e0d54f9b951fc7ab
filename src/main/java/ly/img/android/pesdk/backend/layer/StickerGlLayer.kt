/*
 * Base of GL sticker layers: holds the sprite's texture and px size, builds a textured-quad shader
 * on first render and draws the sprite centred in the requested frame. Subclasses load the texture
 * and set the loading and initial-render flags that render checks before drawing. The companion
 * keeps mutable global caching and snapping defaults.
 */
package ly.img.android.pesdk.backend.layer

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SnappingHelper
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ThreadUtils

abstract class StickerGlLayer(
        val stateHandler: StateHandler,
        private val settings: ImageStickerLayerSettings
) {
    val renderTaskID = "StickerGlLayer" + System.identityHashCode(this)

    protected abstract val loadPictureCacheTask: ThreadUtils.ReplaceThreadRunnable

    abstract val snappingHelper: SnappingHelper

    var glTexture: GlTexture? = null
    var spriteWidth = 0f
    var spriteHeight = 0f
    var isInitialTextureRendered = false
    var isSetupDone = false
        private set
    /**
     * Starts true, so nothing draws until setCacheLoading(false) is called.
     */
    private var isCacheLoading = true
    private var program = 0
    /**
     * 16 floats of 4 bytes: x, y, s, t for four corners; GL reads it directly, hence a direct
     * buffer in native order.
     */
    private val corners = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    fun getSettings() = settings

    fun setCacheLoading(loading: Boolean) {
        isCacheLoading = loading
    }

    abstract fun refresh()

    abstract fun refreshSync(): Boolean

    abstract fun internalLoadBitmapCache(pixelSize: Long, sync: Boolean): Boolean

    /** Builds the sprite's shader program and says whether it linked. */
    open fun glSetup(): Boolean {
        program = GLES20.glCreateProgram()
        // Attribute a carries position in xy and texture coordinate in zw, so one attribute feeds
        // both.
        attachShader(GLES20.GL_VERTEX_SHADER, "attribute vec4 a; varying vec2 t; void main() { gl_Position = vec4(a.xy, 0, 1); t = a.zw; }")
        attachShader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float; uniform sampler2D s; varying vec2 t; void main() { gl_FragColor = texture2D(s, t); }")
        // Binding a to location 0 before linking is what lets onDrawLayer feed attribute 0.
        GLES20.glBindAttribLocation(program, 0, "a")
        GLES20.glLinkProgram(program)
        val linked = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0)
        return linked[0] == GLES20.GL_TRUE
    }

    private fun attachShader(type: Int, source: String) {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        GLES20.glAttachShader(program, shader)
    }

    open fun afterGlSetupDone() {}

    open fun onDrawLayer(requested: Requested) {
        val texture = glTexture ?: return
        // Half-extents in clip space, which spans 2 units across the frame: a 50 px sprite in a
        // 100 px frame gives 0.5, covering the middle half.
        val x = spriteWidth / requested.width
        val y = spriteHeight / requested.height
        // x, y, s, t of each corner
        corners.put(floatArrayOf(-x, -y, 0f, 1f, x, -y, 1f, 1f, -x, y, 0f, 0f, x, y, 1f, 0f)).position(0)
        GLES20.glUseProgram(program)
        texture.bindTexture()
        GLES20.glVertexAttribPointer(0, 4, GLES20.GL_FLOAT, false, 0, corners)
        GLES20.glEnableVertexAttribArray(0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    /** Sets the layer up on the first call, then draws it. */
    fun render(requested: Requested) {
        // Setup is tried again on later renders until it succeeds; afterGlSetupDone runs once.
        if (!isSetupDone && glSetup()) {
            isSetupDone = true
            afterGlSetupDone()
        }
        if (isSetupDone && !isCacheLoading && isInitialTextureRendered) {
            onDrawLayer(requested)
        }
    }

    companion object {
        @JvmField var CACHE_THRESHOLD = 1024L * 1024L
        @JvmField var SNAP_RANGE_IN_DP = 10f
        @JvmStatic var SNAP_PADDING_TOP = 0f
        @JvmStatic var SNAP_PADDING_LEFT = 0f
        @JvmStatic var SNAP_PADDING_RIGHT = 0f
        @JvmStatic var SNAP_PADDING_BOTTOM = 0f
        @JvmStatic var SNAP_TO_VERTICAL_CENTER = true
        @JvmStatic var SNAP_TO_HORIZONTAL_CENTER = true
        @JvmField var SORTED_ROTATION_SNAP_POINTS_90 = floatArrayOf(0f, 90f, 180f, 270f)
        @JvmField var SORTED_ROTATION_SNAP_POINTS_45 = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f)
        /**
         * Refers to the 90-degree array itself, so changing its elements changes both; assign the
         * 45 array to switch sets.
         */
        @JvmField var SORTED_ROTATION_SNAP_POINTS = SORTED_ROTATION_SNAP_POINTS_90
    }
}
