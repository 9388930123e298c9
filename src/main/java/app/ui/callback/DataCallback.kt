/*
 * Declares callbacks for reporting a chosen position and a result of any type, possibly null.
 */
package app.ui.callback

interface DataCallback {
    fun onSelected(position: Int)
    fun onResult(data: Any?)
}
