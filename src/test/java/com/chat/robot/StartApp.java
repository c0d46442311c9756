/*
 * Launches the app as the launcher would and prints what the start screen shows: any open dialog's
 * title and message, the user name, then each room title. The launcher activity is found by
 * resolving ACTION_MAIN with CATEGORY_LAUNCHER in the app's own package. It is then loaded by name
 * and set up with that same intent.
 */
package com.chat.robot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaria.Chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app under Robolectric as the phone's launcher does and prints what the start
 * screen shows. Surefire's default names leave it out of `mvn test`; the README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Runs the work posted to the main thread so the printed state includes it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog gives null when no dialog was built, so only a dialog still showing
        // is printed.
        if (dialog != null && dialog.isShowing())
            System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        System.out.println("User: " + ((TextView) activity.findViewById(R.id.userName)).getText());
        ListView rooms = activity.findViewById(R.id.roomsList);
        ListAdapter adapter = rooms.getAdapter();
        // With no adapter, as on an offline start, no rooms are printed.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView title = adapter.getView(i, null, rooms).findViewById(R.id.row_text);
            System.out.println("Room " + i + ": " + title.getText());
        }
    }
}
