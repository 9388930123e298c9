/*
 * Passes the ParentProfile bound to a contact row to the adapter's listener when that row is
 * tapped.
 */
package app.ui.adapter

import android.view.View
import com.alnomex.vn.parent.data.model.mergeapi.ParentProfile

class ParentClickListener(
    private val holder: ParentContactAdapter.ParentViewHolder,
    private val profile: ParentProfile
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.listener.onParentSelected(profile);
    }
}
