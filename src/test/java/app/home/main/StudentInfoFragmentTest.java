/*
 * Checks switching to the second child from Home when that child's saved token has expired. The
 * shared parents logins are edited so the second child's JWT expiry is 0 and then saved again. The
 * test launches home and waits for the first child's name. It then opens the child list, checks
 * both gender labels and picks the second child. It expects that child's name, its id stored as
 * STUDENT_ID and a token different from the old one.
 */
package app.home.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.Prefs;
import app.select.student.StudentLoginCache;
import app.util.AppUtils;

import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import java.util.ArrayList;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 13: switching child from Home, with the second child's token expired; each child's gender shown. */
public class StudentInfoFragmentTest extends ParentTestBase {

    @Test
    public void pickingAnotherChildRefreshesItsExpiredTokenAndReloadsHome() {
        saveParentSession("0901000201", 0);
        ArrayList<LoginResponse> logins = parents;
        // Taken before the switch, so the assertion at the end can prove a new token was stored.
        String oldToken = logins.get(1).token;
        // An expiry of 0 lies in the past, so the app has to refresh this child's token before
        // using it.
        logins.get(1).setJwtExpireTime(0L);
        // Saved again so the app reads the edited expiry rather than the one saveParentSession
        // stored.
        new StudentLoginCache(1, logins).saveLogins(context);
        MainParentActivity activity = Robolectric.buildActivity(MainParentActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tvStudentName);
        assertTrue(await(() -> name.getText().toString().equals("Nguyễn Minh Khôi")));

        activity.findViewById(R.id.btnViewInfoStudent).performClick();
        await(() -> activity.findViewById(R.id.rcvStudent) != null);
        RecyclerView children = activity.findViewById(R.id.rcvStudent);
        // Without layout there are no view holders to read the gender labels from or to click.
        layOut(children);
        assertEquals("Nam", ((TextView) children.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvStudentGender)).getText().toString());
        assertEquals("Nữ", ((TextView) children.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvStudentGender)).getText().toString());
        children.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(await(() -> ((TextView) activity.findViewById(R.id.tvStudentName)).getText().toString().equals("Nguyễn Ngọc Anh")));
        assertEquals(103, Prefs.getPref(context, "STUDENT_ID", -1));
        // Read back through AppUtils.findStudentResponse, which looks up the stored login for
        // student 103.
        assertNotEquals(oldToken, AppUtils.findStudentResponse(context, 103).token);
    }
}
