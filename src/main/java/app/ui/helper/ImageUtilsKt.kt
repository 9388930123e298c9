/*
 * Top-level helpers for picked images and for logout. getFilePath turns a content or file Uri into
 * a filesystem path, querying MediaStore's _data column through getDataColumn. decodeWithExif
 * decodes an image file and then undoes its EXIF orientation with rotateBitmap or flipBitmap.
 * copyToCache copies a picked Uri into the cache directory. clearSession resets the login state
 * held in AppUtils and Prefs.
 */
package app.ui.helper

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import app.prefs.Prefs
import app.util.AppUtils

fun flipBitmap(source: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
    val matrix = Matrix().apply {
        // A scale of -1 on an axis mirrors the image along it, and createBitmap recomputes the
        // bounds so the result stays the same size.
        preScale(
            (if (horizontal) -1f else 1f),
            (if (vertical) -1f else 1f)
        )
    }
    return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
}

fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)
    try {
        // A null uri, which getFilePath passes for types other than image, video or audio, throws
        // a NullPointerException here.
        cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
        // Only the first row is read; no rows gives null, and the finally block closes the cursor
        // either way.
        if (cursor != null && cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(index)
        }
    } finally {
        cursor?.close()
    }
    return null
}

fun getFilePath(context: Context, uri: Uri): String? {
    var temp = "$uri"
    // For example, a last segment of "image%3A42" splits into "image" and "42", so the images
    // table is queried with _id=42. A segment without the separator makes typeAndId[1] throw.
    return if (temp.contains("media.documents")) {
        // The last path segment is "<type>%3A<id>"
        temp = temp.split("/").last()
        val typeAndId = temp.split("%3A")
        val type = typeAndId[0]
        val contentUri = when (type) {
            "image" -> {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            "video" -> {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            "audio" -> {
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            else -> null
        }
        return getDataColumn(context, contentUri, "_id=?", arrayOf(typeAndId[1]))
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        getDataColumn(context, uri, null, null)
    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
        uri.path
    } else null
}

fun clearSession(activity: Activity) {
    AppUtils.lastBundle = null
    AppUtils.notificationData = null
    Prefs.teacherNotificationData = null
    Prefs.teacherLastBundle = null
    Prefs.putPref(activity, "PARENT_ID", "")
    Prefs.putPref(activity, "APPKEY", "")
    Prefs.putPref(activity, "STUDENT_ID", -1)
    Prefs.putPref(activity, "USER_ID", "")
    Prefs.putPref(activity, "USER_TYPE", -1)
    Prefs.putPref(activity, "LIST_STUDENT", "")
    Prefs.putPref(activity, "APP_LOGO", "")
    Prefs.putPref(activity, "PERMISSION_SCAN_TEACHER", false)
    Prefs.putPref(activity, "PERMISSION_COLLECTOR_SCAN", false)
    Prefs.putPref(activity, "TEACHER_RESPONSE", "")
    Prefs.putPref(activity, "TEACHER_ID", -1)
    Prefs.putPref(activity, "ROOM_ID", "")
    Prefs.putPref(activity, "URL_SOCKET", "")
    Prefs.putPref(activity, "PERMISSION_SCAN", false)
    Prefs.putPref(activity, "PERMISSION_COLLECTOR", false)
    Prefs.putPref(activity, "UID", "")
    Prefs.putPref(activity, "RESPONSE", "")
}

/**
 * JvmName is needed because this extension and the top-level clearSession(Activity) would
 * otherwise compile to the same static JVM signature.
 */
@JvmName("clearActivitySession") fun Activity.clearSession() = clearSession(this)

/**
 * Decode errors are caught and leave bitmap null, but the ExifInterface constructor runs outside
 * the try, and a null bitmap with a rotate or flip tag fails at the !! calls. Other orientations,
 * such as normal, return the decoded bitmap unchanged.
 */
fun decodeWithExif(imageToCompress: String): Bitmap? {
    var bitmap: Bitmap? = null
    try {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
        }
        bitmap = BitmapFactory.decodeFile(imageToCompress, options)

    } catch (e: Exception) {
        e.printStackTrace()
    }
    val ei = ExifInterface(imageToCompress)
    val orientation =
        ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> bitmap =
            rotateBitmap(bitmap!!, 90.0F)
        ExifInterface.ORIENTATION_ROTATE_180 -> bitmap =
            rotateBitmap(bitmap!!, 180.0F)
        ExifInterface.ORIENTATION_ROTATE_270 -> bitmap =
            rotateBitmap(bitmap!!, 270.0F)
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> bitmap =
            flipBitmap(bitmap!!, true, false)
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> bitmap =
            flipBitmap(bitmap!!, false, true)
    }
    return bitmap
}

fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
    val matrix = Matrix()
    // createBitmap fits the rotated bounds, so 90 or 270 degrees swaps the dimensions: 400x300
    // becomes 300x400.
    matrix.postRotate(angle)
    return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
}

/**
 * Copies a picked image into the cache folder, since the profile updates send a file. Null when it
 * can't be read.
 */
fun copyToCache(context: Context, uri: Uri): java.io.File? {
    // Falls back to "jpg" when the resolver reports no MIME type or MimeTypeMap has no extension
    // for it.
    val extension = android.webkit.MimeTypeMap.getSingleton()
        .getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: "jpg"
    // The millisecond timestamp keeps each copy under its own name.
    val file = java.io.File(context.cacheDir, "avatar_${System.currentTimeMillis()}.$extension")
    try {
        // A null stream or any exception during the copy gives null instead of a File.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
    return file
}
