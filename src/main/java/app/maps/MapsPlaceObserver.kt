/*
 * Reacts to a list of trip schedules by requesting a schedule's detail from the API with the
 * activity's header and app key. The call runs on an IO thread, and its result is delivered on the
 * main thread to a ParentInfoObserver bound to the view model. The subscription is added to the
 * view model's composite disposable.
 */
package app.maps

import androidx.lifecycle.Observer
import app.auth.callback.ParentInfoObserver
import app.net.ApiClientFactory
import com.alnomex.vn.parent.activity.MapsActivity
import app.common.model.TripSchedule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MapsPlaceObserver(private val mapsActivity: MapsActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Expects a list of TripSchedule; only the first schedule's id is sent.
        val classList = t as ArrayList<TripSchedule>
        // Each check silently skips the request: an empty list, a null or empty header or app key,
        // or a null view model or disposable sends nothing.
        if (classList.isNotEmpty()) {
            if (mapsActivity.header!=null && mapsActivity.header != "") {
                if (mapsActivity.appKey!=null && mapsActivity.appKey != "") {
                    if (classList[0].id.toString() != "") {
                        mapsActivity.mapViewModel?.let { viewModel ->
                            val header = mapsActivity.header!!
                            val id = classList[0].id.toString()
                            val appKey = mapsActivity.appKey!!

                            viewModel.compositeDisposable?.let {
                                it.add(ApiClientFactory.getApiService()?.getTripScheduleDetail(header, id, appKey)
                                    ?.subscribeOn(Schedulers.io())
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribeWith(ParentInfoObserver(viewModel))!!)
                            }
                        }
                    }
                }
            }
        }
    }
}
