package app.lib.gl.config

import android.opengl.GLES11Ext
import android.opengl.GLES20

/**
 * The texture settings a camera texture uses: unit 0, the external OES target (camera frames) and
 * linear filtering.
 */
object TextureParams {
    val minFilter: Float = GLES20.GL_LINEAR.toFloat()
    val magFilter: Float = GLES20.GL_LINEAR.toFloat()

    fun glTexture0(): Int = GLES20.GL_TEXTURE0

    fun glTextureExternalOes(): Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES

    fun glTextureMinFilter(): Int = GLES20.GL_TEXTURE_MIN_FILTER
}
