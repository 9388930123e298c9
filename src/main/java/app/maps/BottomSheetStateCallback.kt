/*
 * Snaps the maps screen's bottom sheet to one of three resting positions while it settles,
 * choosing by how far it has slid; state-change events are ignored.
 */
package app.maps

import android.view.View
import com.alnomex.vn.parent.activity.MapsActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateCallback(private val mapsActivity: MapsActivity) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Only a settling sheet is snapped, so a sheet the user is still dragging is left alone.
        if (mapsActivity.bottomSheetBehavior!=null && mapsActivity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_SETTLING) {
            // Offsets split at 0.33 and 0.66: 0.7 expands, 0.5 half-expands and 0.2 collapses,
            // while exactly 0.66 counts as expanded and exactly 0.33 as collapsed.
            if (slideOffset.toDouble() >= 0.66) {
                mapsActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            if (slideOffset.toDouble() > 0.33 && slideOffset.toDouble() < 0.66) {
                mapsActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
            }
            if (slideOffset.toDouble() <= 0.33) {
                mapsActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // nothing
    }
}
