/*
 * Inflates every XML file found in src/main/res/layout into a detached FrameLayout. Layouts listed
 * in DIALOG_THEMES use a ContextThemeWrapper with the dialog's own style, and all others use the
 * activity's AppTheme. Each failure is collected, so one run reports every broken layout at once.
 */
package nhg.loyaltycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every layout of src/main/res inflates with the theme of the screen or dialog that shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

    /** Dialogs that set their own theme; every other layout is shown under the app theme. */
    private static final Map<String, Integer> DIALOG_THEMES = Map.of(
            "dialog_error", R.style.ThemDialog,
            "dialog_successful", R.style.ThemDialog,
            "dialog_information_career", R.style.ThemeDialogFadeCollector,
            "dialog_warning", R.style.ThemeDialogFade,
            "dialog_warning_2", R.style.ThemeDialogFade,
            "dialog_retry_socket", R.style.Dialog_Theme_Retry,
            "dialog_note", android.R.style.Theme_Translucent_NoTitleBar);

    @Test
    public void everyLayoutInflates() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class)
                .create().get();
        activity.setTheme(R.style.AppTheme);
        // The path is relative to the working directory of the test run. The check for more than
        // 70 files makes a wrong path fail instead of passing with nothing inflated.
        File[] files = new File("../../src/main/res/layout").listFiles();
        assertTrue(files != null && files.length > 70);
        List<String> failed = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // A file with no matching layout resource gives id 0. Inflating 0 throws
            // Resources.NotFoundException, which is recorded as a failure.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            Integer theme = DIALOG_THEMES.get(name);
            LayoutInflater inflater = theme == null ? activity.getLayoutInflater()
                    : LayoutInflater.from(new ContextThemeWrapper(activity, theme));
            try {
                // With attachToRoot false, the parent only supplies layout params, so the view is
                // inflated but never added.
                inflater.inflate(id, new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertEquals(List.of(), failed);
    }
}
