/*
 * A dialog button listener that opens the system app-details screen for the package in the Uri,
 * using request code 114 for the result, then dismisses the dialog.
 */
package app.ui.helper

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class OpenAppSettingsListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:nhg.loyaltycard")
        )
        activity.startActivityForResult(intent, 114)
        dialog.dismiss()
    }
}
