/*
 * Forwards a week-history row tap to its adapter's listener with the position captured when bound.
 */
package app.adapter

import android.view.View

class HistoryItemClickListener(
    private val holder: WeekHistoryAdapter.WeekHistoryViewHolder,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.adapter.itemClickListener.onItemClick(position)
    }
}
