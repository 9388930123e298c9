/*
 * Receives the tapped row position from the adapters' click listeners.
 */
package app.adapter

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
