package app.notification.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnomex.vn.parent.activity.MainParentActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;

/** Jobs 16 and 17: the Notification tab and its settings. */
public class NotificationFragmentTest extends ParentTestBase {

    private MainParentActivity notifications() {
        MainParentActivity activity = startParent("0901000201");
        ((BottomNavigationView) activity.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.bottom_navigation_notification);
        assertTrue(await(() -> activity.findViewById(R.id.recycleListNotification) != null
                && ((RecyclerView) activity.findViewById(R.id.recycleListNotification)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.recycleListNotification)).getAdapter().getItemCount() > 0));
        return activity;
    }

    @Test
    public void seenAllMarksEveryRowRead() {
        MainParentActivity activity = notifications();
        assertTrue(((TextView) activity.findViewById(R.id.tvCountNotify)).getText().toString().matches("[1-9]\\d* thông báo "));
        RecyclerView list = activity.findViewById(R.id.recycleListNotification);
        layOut(list);
        assertTrue(unread(list) > 0);
        activity.findViewById(R.id.btnSeenAll).performClick();
        assertTrue(await(() -> { layOut(list); return unread(list) == 0; }));
    }

    @Test
    public void openingAnUnreadNoticeShowsItAndMarksItRead() {
        MainParentActivity activity = notifications();
        RecyclerView list = activity.findViewById(R.id.recycleListNotification);
        layOut(list);
        int row = -1;
        for (int i = list.getChildCount() - 1; i >= 0; i--)
            if (list.getChildAt(i).findViewById(R.id.view_checkseen).getVisibility() == android.view.View.VISIBLE) row = i;
        android.view.View item = list.getChildAt(row);
        int before = unread(list);
        item.performClick();
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomSheet") instanceof app.confirmation.ui.HomeBottomDialog));
        assertTrue(await(() -> { layOut(list); return unread(list) == before - 1; }));
    }

    private static int unread(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View mark = list.getChildAt(i).findViewById(R.id.view_checkseen);
            if (mark != null && mark.getVisibility() == android.view.View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void theSettingsSwitchesAreKeptInPrefs() {
        MainParentActivity activity = notifications();
        activity.findViewById(R.id.btnSettingNotice).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.sbAll) != null));
        com.suke.widget.SwitchButton school = activity.findViewById(R.id.sbSchoolNotice);
        boolean was = school.isChecked();
        school.setChecked(!was);
        assertTrue(await(() -> app.prefs.Prefs.getPref(context, "FROMSCHOOL", -1).equals(was ? 20 : 21)));
    }
}
