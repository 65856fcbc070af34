/*
 * Asks the package manager for this app's launcher activities and builds each one through
 * Robolectric's setup. It then walks each view tree and prints every visible text view with its id
 * name and text. The test fails unless the dump holds the ready prompt and a Button with id x9.
 */
package fart.ekm.com.tictactoe;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start command: launches each activity that the manifest marks MAIN/LAUNCHER, as Android
 * would, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launchesEachLauncherScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> screens = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        StringBuilder shown = new StringBuilder();
        for (ResolveInfo screen : screens) {
            // Each launch keeps the MAIN action and the LAUNCHER category but names the activity
            // explicitly.
            Intent intent = new Intent(launcher).setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
            Activity activity = Robolectric.buildActivity(Class.forName(screen.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            shown.append("== ").append(screen.activityInfo.name).append('\n');
            print(activity.getWindow().getDecorView(), shown);
        }
        System.out.print(shown);
        // The whole dump is the failure message, so a failing run shows the text of every screen.
        assertTrue(shown.toString(), shown.indexOf("Are you ready to play?") >= 0 && shown.indexOf("Button x9") >= 0);
    }

    private static void print(View view, StringBuilder shown) {
        // isShown is false when the view or any ancestor isn't visible, so the whole subtree of a
        // hidden group is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons extend TextView, so their labels are listed as well.
        if (view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            shown.append(view.getClass().getSimpleName()).append(id).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
