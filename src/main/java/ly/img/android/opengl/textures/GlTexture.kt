/*
 * Base texture owning one GL texture name, made at construction, so a GL context must be current
 * then.
 */
package ly.img.android.opengl.textures

import android.opengl.GLES20

abstract class GlTexture {
    val textureHandle = IntArray(1).also { GLES20.glGenTextures(1, it, 0) }[0]

    abstract val textureWidth: Int
    abstract val textureHeight: Int

    fun bindTexture() = GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle)

    /**
     * One filter for both shrinking and enlarging; the texture stays bound afterwards.
     */
    fun setBehave(filter: Int) {
        bindTexture()
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter)
    }
}
