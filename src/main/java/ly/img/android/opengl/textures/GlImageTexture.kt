/*
 * Texture backed by a bitmap; its size is the bitmap's, 0 by 0 when none is set.
 */
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

open class GlImageTexture : GlTexture() {
    /** The image of the texture, uploaded when another one is set. */
    var bitmap: Bitmap? = null
        set(value) {
            // Null or the same instance uploads nothing, so null leaves the old pixels on the GPU.
            if (value != null && value !== field) {
                bindTexture()
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, value, 0)
            }
            field = value
        }

    override val textureWidth get() = bitmap?.width ?: 0
    override val textureHeight get() = bitmap?.height ?: 0
}
