/*
 * Checks Home-tab actions in MainParentActivity: confirming a pick-up from a notice's sheet, the
 * call and map buttons, and how LocationMapAdapter shows a stop's time. homeWithNotices starts the
 * parent session, waits for the time-slot list to fill, and lays it out, so every test that uses
 * it can click rows by adapter position. The map test follows the started intent into MapsActivity
 * and waits both for the stop list and for the GoogleMap instance.
 */
package app.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.confirmation.ui.ContactBottomSheet;
import app.confirmation.ui.HomeBottomDialog;

import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.parent.activity.MapsActivity;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11, 12 and 25 from Home. */
public class HomeFragmentTest extends ParentTestBase {

    private MainParentActivity homeWithNotices() {
        MainParentActivity activity = startParent("0901000201");
        RecyclerView list = activity.findViewById(R.id.recycleListTimeSlot);
        assertTrue(await(() -> list.getAdapter().getItemCount() > 0));
        layOut(list);
        return activity;
    }

    @Test
    public void aNoticeOpensInTheSheetAndThePickUpIsConfirmed() {
        MainParentActivity activity = homeWithNotices();
        RecyclerView list = activity.findViewById(R.id.recycleListTimeSlot);
        // today's check-in at the gate (1001), which nobody has confirmed yet, is the last row
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        // Used only as a pause so the sheet can be committed and shown.
        await(() -> false);
        // The tag "bottomSheet" is shared by HomeBottomDialog and ContactBottomSheet, so the
        // fragment found depends on which control opened it.
        HomeBottomDialog sheet = (HomeBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("bottomSheet");
        RecyclerView menu = sheet.getDialog().findViewById(R.id.rcMenu);
        // Exactly one menu entry is expected for an unconfirmed check-in: the confirm action
        // tapped next.
        assertTrue(await(() -> menu.getVisibility() == View.VISIBLE && menu.getChildCount() == 1));
        menu.getChildAt(0).findViewById(R.id.nameMenu).performClick();
        android.app.Dialog confirm = null;
        // Scans every dialog shown so far and keeps the last ConfirmPickupDialog among them.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof app.ui.dialog2.ConfirmPickupDialog) confirm = d;
        confirm.findViewById(R.id.btnTryAgain).performClick();
        // After confirming, the menu is hidden because the notice no longer offers the action.
        assertTrue(await(() -> menu.getVisibility() == View.GONE));
    }

    @Test
    public void theCallButtonOpensTheSchoolContactSheet() {
        MainParentActivity activity = homeWithNotices();
        activity.findViewById(R.id.floatingButtonCall).performClick();
        await(() -> false);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bottomSheet") instanceof ContactBottomSheet);
    }

    /** A stop's UTC time shows in the phone's zone, also in a row last collapsed for a skipped stop. */
    @Test
    public void aStopShowsItsTimeInThePhonesZoneInARowOnceCollapsed() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // A fixed zone keeps the expected text stable: UTC+7 turns 06:35Z into 13:35, shown as
        // "01:35 PM".
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        try {
            app.trip.model.LocationItem skipped = new app.trip.model.LocationItem(), stop = new app.trip.model.LocationItem();
            // Status -1 is the skipped stop whose binding collapses the row.
            skipped.setStatus(-1);
            stop.setStatus(1);
            stop.setTime("2026-01-05T06:35:00.000Z");
            app.adapter.LocationMapAdapter adapter = new app.adapter.LocationMapAdapter(context, new java.util.ArrayList<>(java.util.List.of(skipped, stop)));
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
            // One holder is bound to both positions, as recycling would do, so the stop's binding
            // must undo the collapse left by the skipped one.
            app.adapter.LocationMapAdapter.LocationMapViewHolder row = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(row, 0);
            adapter.onBindViewHolder(row, 1);
            assertNotEquals(0, row.itemView.getLayoutParams().height);
            assertEquals("01:35 PM", ((android.widget.TextView) row.itemView.findViewById(R.id.tvTimeLocation)).getText().toString());
        } finally {
            // Restores the zone even when an assertion fails, so later tests in the same JVM see
            // the original default.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theMapButtonOpensTheBusTripWithTodaysRoute() {
        MainParentActivity activity = homeWithNotices();
        activity.findViewById(R.id.floatingButtonMaps).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
        RecyclerView stops = maps.findViewById(R.id.rcLocationMap);
        assertTrue(await(() -> stops.getAdapter().getItemCount() > 0));
        // A one-element array lets the callback store the map, since a lambda can capture only
        // effectively final locals.
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertTrue(await(() -> map[0] != null));
        // Exactly one polyline is expected: the day's route.
        assertEquals(1, map[0].getPolylines().size());
    }
}
