/*
 * Holds the LiveData a dashboard screen reads. The init block assigns errorMessage and
 * notificationPage, so DashboardObserver's safe-call writes land instead of being skipped.
 */
package app.teacher.viewmodel

import androidx.lifecycle.MutableLiveData
import app.auth.callback.MainViewModel
import app.data.model.response.PagedNotifications

class DashboardViewModel : MainViewModel() {
    var notificationPage: MutableLiveData<PagedNotifications>?

    init {
        errorMessage = MutableLiveData()
        notificationPage = MutableLiveData()
        // Allocated but never stored
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }
}
