/*
 * Wraps one OpenGL ES 2.0 texture object: it either adopts a texture id passed in, or generates a
 * new one and sets its filtering and wrapping once at construction. Generating a texture issues GL
 * calls, so construction without an id needs a current GL context on the calling thread. Callers
 * bind before drawing with the texture and unbind afterwards.
 */
package app.texture

import app.lib.gl.core.GlUtil
import app.lib.gl.config.TextureParams
import android.opengl.GLES20

/**
 * Represents an OpenGL texture.
 */
class Texture(
    val textureUnit:Int = TextureParams.glTexture0(),
    val target:Int = TextureParams.glTextureExternalOes(),
    textureId: Int? = null
)
{
    val width:Int? = null
    val height:Int? = null
    val format:Int? = null
    val type:Int? = null

    /**
     * A supplied id is adopted without any GL call; otherwise glGenTextures fills a one-element
     * array and its single entry becomes the id. This initializer runs before the init block
     * because it is declared first.
     */
    val textureId:Int = textureId ?: run {
        val textureHandles = IntArray(1)
        GLES20.glGenTextures(1, textureHandles, 0)
        GlUtil.checkGlError("glGenTextures")
        textureHandles[0]
    }

    init {
        // Inside init, textureId names the constructor parameter, which shadows the property, so
        // setup runs only for generated textures and never for adopted ones.
        if (textureId == null) {
            // Configure this Texture using the OpenGL API.
            bind()

            val internalFormat:Int? = null
            if (width != null && height != null && format != null) {
                if(internalFormat != null && type != null) {
                    GLES20.glTexImage2D(
                        target, 0, internalFormat, width, height, 0,
                        format, type, null
                    )
                }
            }

            // These calls act on whatever texture is bound to target on the active unit, which is
            // why bind() runs first.
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, TextureParams.minFilter)
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, TextureParams.magFilter)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GlUtil.checkGlError("glTexParameter")

            unbind()
        }
    }

    /**
     * Binds this Texture to the OpenGL drawing context.
     * Specifically, makes this Texture the one returned from operations on the target on the
     * selected texture unit.
     */
    fun bind() {
        // The unit must be selected first, because glBindTexture binds to the currently active
        // unit.
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        GlUtil.checkGlError("bind")
    }

    fun unbind() {
        // Clears the binding only on the currently active unit, then leaves unit 0 active whatever
        // textureUnit was.
        GLES20.glBindTexture(target, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GlUtil.checkGlError("unbind")
    }
}
