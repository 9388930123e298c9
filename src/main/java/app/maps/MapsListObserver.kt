/*
 * On each new trip schedule detail, hides loading, replaces the screen's location list with its
 * locations, refreshes the adapter and redraws the route from that list.
 */
package app.maps

import androidx.lifecycle.Observer
import com.alnomex.vn.parent.activity.MapsActivity
import app.common.model.TripScheduleDetail

class MapsListObserver(private val mapsActivity: MapsActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val parentDetail = t as TripScheduleDetail
        mapsActivity.hideLoading()
        mapsActivity.locationList.clear()
        mapsActivity.locationList.addAll(parentDetail.locations!!)
        mapsActivity.locationAdapter?.notifyDataSetChanged()
        mapsActivity.drawRoute()
    }
}
