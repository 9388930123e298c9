/*
 * Walks the app from its launcher screen by building SplashActivity through Robolectric. For up to
 * five screens it prints the visible texts, waits for the next activity the screen starts and
 * builds that activity from the same Intent. show prints a screen and, only in native graphics
 * mode, draws its decor view into a bitmap saved as a PNG. printTexts walks the view tree
 * depth-first.
 */
package nhg.loyaltycard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnomex.vn.all.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not part of the test suite): the stub server, then the app as a phone starts it,
 * MyApplication and the launcher SplashActivity, following each screen the app opens. Each screen's visible
 * texts are printed; in native graphics mode (-Drobolectric.graphicsMode=NATIVE, where Robolectric ships that
 * library) a PNG of it is saved under target/screens too.
 */
public class AppStart extends ServerTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server at " + server.baseUrl() + " (APPKEY " + server.appKey() + ")");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The walk stops after five screens, or as soon as a screen starts nothing within its
        // wait.
        for (int n = 1; screen != null && n <= 5; n++) {
            ShadowLooper.idleMainLooper();
            show(n, screen);
            Intent next = null;
            // Each screen gets up to 100 × 50 ms = 5 s to start another activity, idling the main
            // looper so that its posted work runs.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // The next activity is built from the started Intent's component class name with that
            // Intent, so its extras reach it.
            screen = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private void show(int n, Activity screen) throws IOException {
        System.out.println("== Screen " + n + ": " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) return;
        // Width and height are clamped to at least 1 because createBitmap rejects zero sizes,
        // which a view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   PNG: " + png);
    }

    private void printTexts(View view) {
        // A hidden view is skipped along with all its children. A TextView with empty text prints
        // its hint in parentheses instead.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) System.out.println("   " + text);
            else if (hint != null && hint.length() > 0) System.out.println("   (" + hint + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
