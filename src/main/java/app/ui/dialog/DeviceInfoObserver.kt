/*
 * Registers this device through the view model whenever the observed value changes; the value
 * itself is unused, and the device id comes from AppUtils.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import app.util.AppUtils

class DeviceInfoObserver(
    private val fragment: NotificationDetailDialog
) : Observer<Int?> {

    override fun onChanged(value: Int?) {
        val deviceUUID = AppUtils.getDeviceId(fragment.context!!)
        fragment.viewModel?.registerDevice(
            fragment.token,
            deviceUUID,
            fragment.appKey!!
        )
    }
}
