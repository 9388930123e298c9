/*
 * Turns RecyclerView scroll deltas into two callbacks: onScrollDown for any downward movement, and
 * onScrollToTop when moving up with item 0 fully visible. Scroll-state changes are only printed.
 */
package app.ui.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollListener(callback: ScrollCallback?, private var layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {
    interface ScrollCallback{
        fun onScrollDown()
        fun onScrollToTop()
    }

    private var callback: ScrollCallback? = callback

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> println("The RecyclerView is not scrolling")
            RecyclerView.SCROLL_STATE_DRAGGING -> println("Scrolling now")
            RecyclerView.SCROLL_STATE_SETTLING -> println("Scroll Settling")
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when {
            // Fires on every onScrolled event with a positive dy, so one fling triggers it many
            // times.
            dy > 0 -> {
                callback?.onScrollDown()
            }
            dy < 0 -> {
                // Scrolling up: report the top once the first item is fully visible
                val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                // The position comes from the layoutManager passed in, not from recyclerView; it
                // is -1 when no item is fully visible, so no callback fires then.
                if (firstPosition == 0) {
                    callback?.onScrollToTop()
                }

            }
            else -> println("No Vertical Scrolled")
        }
    }
}
