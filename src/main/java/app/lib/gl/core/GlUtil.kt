package app.lib.gl.core

import android.opengl.GLES20

object GlUtil {
    /**
     * Throws when the last GL call failed, naming the operation and the GL error code.
     */
    fun checkGlError(op: String) {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            throw RuntimeException(op + ": glError 0x" + Integer.toHexString(error))
        }
    }
}
