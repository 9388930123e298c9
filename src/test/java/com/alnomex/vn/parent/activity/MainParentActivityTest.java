/*
 * Starts MainParentActivity from a saved parent session with startParent and checks two effects
 * against the stub server. The first is the device registration, which must carry the push token.
 * The second is the home card with the child's name and class, together with a non-empty time-slot
 * list.
 */
package com.alnomex.vn.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;

/** Jobs 9 and 10: entering MainParentActivity from a saved session. */
public class MainParentActivityTest extends ParentTestBase {

    @Test
    public void entryRegistersThePushTokenWithTheServer() {
        startParent("0901000201");
        // devices is the server's record of device registrations; this session's parent is stored
        // under the key parent:201.
        Map<String, Map<String, Object>> devices = recorded("devices");
        assertTrue(await(() -> devices.containsKey("parent:201")));
        // The firebase_token sent to the server must be the same one that FirebaseInstanceId
        // returns in the test.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), devices.get("parent:201").get("firebase_token"));
    }

    @Test
    public void homeShowsTheChildsCardAndTodaysNotices() {
        MainParentActivity activity = startParent("0901000201");
        TextView name = activity.findViewById(R.id.tvStudentName);
        RecyclerView list = activity.findViewById(R.id.recycleListTimeSlot);
        assertTrue(await(() -> name.getText().toString().equals("Nguyễn Minh Khôi") && list.getAdapter().getItemCount() > 0));
        // Only the class label's fixed prefix is checked, so the test does not depend on the
        // seeded class name.
        assertTrue(((TextView) activity.findViewById(R.id.tvStudentClass)).getText().toString().startsWith("Lớp "));
    }
}
