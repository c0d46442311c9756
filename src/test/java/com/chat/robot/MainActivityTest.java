/*
 * Checks the start screen under Robolectric. The tests cover the room list with titles and flags,
 * a tap opening ChatActivity with the room index, and the offline toast. They also cover the
 * first-start name dialog and its checks, the photo permission and picker flow, FileUtils.getPath
 * on file and content Uris, and the more-apps link with and without a store app. Most tests build
 * a fresh MainActivity through start(); drawables loaded in the background are awaited with
 * Wait.until. MediaProvider answers the content Uri case with one known row.
 */
package com.chat.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaria.Chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the dialog, toasts and permission request of the
     * start are already issued when it returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void roomListShowsEveryRoomWithTitleAndFlag() throws Exception {
        ListView rooms = start().findViewById(R.id.roomsList);

        // Expected titles in list order; the count check also fails on any extra room.
        String[] titles = {"English", "Español", "Français"};
        assertEquals(titles.length, rooms.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = rooms.getAdapter().getView(i, null, rooms);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.row_text)).getText().toString());
            ImageView flag = row.findViewById(R.id.avatarImg);
            // Picasso clears the view and sets the flag once it has loaded from assets/Images.
            assertTrue(Wait.until(5000, () -> flag.getDrawable() != null));
        }
    }

    @Test
    public void tappingARoomOpensItsChat() {
        MainActivity activity = start();
        ListView rooms = activity.findViewById(R.id.roomsList);

        // Row 1 is tapped, so the intent must carry Room 1; the default of -1 makes a missing
        // extra fail.
        rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("Room", -1));
    }

    @Test
    public void offlineShowsNoConnectionAndNoRooms() {
        // A null active network makes the device look offline before the activity is built.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        MainActivity activity = start();

        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // Offline, the list gets no adapter at all rather than an empty one.
        assertNull(((ListView) activity.findViewById(R.id.roomsList)).getAdapter());
    }

    @Test
    public void firstStartAsksForANameUntilAGoodOneIsSaved() throws Exception {
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The name dialog is not cancelable, so it can only close through its OK button.
        assertFalse(shadowOf(dialog).isCancelable());
        // The first start also gets the banner.
        LinearLayout adLayout = activity.findViewById(R.id.adLayout);
        assertTrue(Wait.until(1000, () -> adLayout.getChildCount() == 1));

        EditText name = dialog.findViewById(R.id.userNameET);
        // The test pins two examples of the check: a b is refused with the name_error toast and
        // the dialog stays, while Ann B is accepted.
        name.setText("a b");
        dialog.findViewById(R.id.ok_dialog_btn).performClick();
        assertEquals(app.getString(R.string.name_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("Ann B");
        dialog.findViewById(R.id.ok_dialog_btn).performClick();
        assertFalse(dialog.isShowing());
        // The accepted name is saved under UserName in the default preferences and shown in the
        // header.
        assertEquals("Ann B", PreferenceManager.getDefaultSharedPreferences(app).getString("UserName", null));
        assertEquals("Ann B", ((TextView) activity.findViewById(R.id.userName)).getText().toString());

        // reset clears the recorded dialog, so a null below means the second start built none.
        ShadowAlertDialog.reset();
        MainActivity later = start();
        assertEquals("Ann B", ((TextView) later.findViewById(R.id.userName)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The full 200 ms is waited so a late banner would be counted; a start with a saved name
        // gets none.
        Wait.until(200, () -> false);
        assertEquals(0, ((LinearLayout) later.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void photoTapWithoutPermissionIsDenied() {
        MainActivity activity = start();
        // The start asks for the permission; the request is left unanswered.
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getAction().endsWith("REQUEST_PERMISSIONS"));

        activity.findViewById(R.id.userPhoto).performClick();

        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        // Without the permission no picker is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pickedPhotoIsSavedAndShownInTheDialogAndTheStartScreen() throws Exception {
        // Granted beforehand, so the photo tap starts the picker instead of the denial toast.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = start();
        // The photo view inside the name dialog, which this first start shows.
        ImageView dialogPhoto = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.userPhoto);
        ImageView userPhoto = activity.findViewById(R.id.userPhoto);
        // Kept so the check below can tell the picked image from the starting drawable.
        Drawable blank = userPhoto.getDrawable();

        dialogPhoto.performClick();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(123, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        File photo = File.createTempFile("photo", ".png");
        try (InputStream in = app.getAssets().open("Images/user_1.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The result carries a file: Uri, so getPath returns the temp file's path as is.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        assertEquals(photo.getPath(), PreferenceManager.getDefaultSharedPreferences(app).getString("UserPhoto", null));
        // Both the start screen and the still-open dialog must show the picked image.
        assertTrue(Wait.until(5000, () -> userPhoto.getDrawable() != null && userPhoto.getDrawable() != blank
                && dialogPhoto.getDrawable() != null && dialogPhoto.getDrawable() != blank));
    }

    @Test
    public void getPathReadsFileAndContentUris() {
        // A file Uri needs no resolver; its path comes back unchanged.
        assertEquals("/sdcard/a.png", FileUtils.getPath(app, Uri.parse("file:///sdcard/a.png")));

        // Registers MediaProvider under the authority media.test, so the content resolver sends
        // these queries to it.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        assertEquals("/sdcard/DCIM/b.jpg", FileUtils.getPath(app, Uri.parse("content://media.test/images/7")));
        // The cursor has the data column but no row for this path, so moveToFirst fails and
        // getPath returns null.
        assertNull(FileUtils.getPath(app, Uri.parse("content://media.test/none")));
    }

    /** A provider that knows one image, as the phone's media store would give it. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor always has the data column, so getColumnIndex is never -1 here; an
            // unknown path just gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (uri.getPath().equals("/images/7"))
                cursor.addRow(new Object[]{"/sdcard/DCIM/b.jpg"});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the other operations are not
         * used by these tests.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void moreAppsSearchesTheStoreOrTheWeb() {
        MainActivity activity = start();
        // Spaces in the developer name become +, as in a query string; for example, Some Dev gives
        // search?q=pub:Some+Dev.
        String search = "search?q=pub:" + app.getString(R.string.playstore_developer_name).replace(" ", "+");

        activity.findViewById(R.id.more_apps).performClick();
        // Without activity checks any intent counts as started, so the market: address is taken
        // first.
        assertEquals("market://" + search, shadowOf(activity).getNextStartedActivity().getDataString());

        // No store app: only the browser takes the web address.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/" + search));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an intent that nothing resolves throw, so the app
        // must fall back to the web address the browser takes.
        shadowOf(app).checkActivities(true);

        activity.findViewById(R.id.more_apps).performClick();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
