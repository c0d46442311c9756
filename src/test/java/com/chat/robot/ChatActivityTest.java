/*
 * Drives the room chat screen under Robolectric the way a user would. Each test opens a room
 * through the start screen's list, then checks what the conversation list's RowAdapter shows as
 * scripted lines arrive, as messages are sent, as emoji keys are tapped, as row menus start the
 * private screens and as ads load. The fields chat, list and adapter are refilled by showChat
 * after every open or recreate, so tests read them only after openRoom. Waits go through
 * Wait.until, which turns the main looper while the app's worker thread runs. stopWorker cancels
 * that worker after each test.
 */
package com.chat.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.lorvaria.Chat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import github.ankushsachdeva.emojicon.EmojiconEditText;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** The second room of index.xml, each line with its speaker, in script order. */
    private static final List<String> SCRIPT = Arrays.asList(
            "Lucía\n\n¡Hola a todos!",
            "Mateo\n\nHola Lucía, ¿qué tal?",
            "Sofía\n\n¿Alguien de Madrid por aquí?",
            "Mateo\n\nYo soy de Sevilla 😄",
            "Lucía\n\nQué bonito, me encanta Sevilla");

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;
    private ListView list;
    /**
     * Held as RowAdapter rather than ListAdapter because tests reach its worker field, the
     * background task whose cancellation they check.
     */
    private RowAdapter adapter;

    /** Opens the room as a tap on the start screen's room list does. */
    private void openRoom(int room) {
        // MainActivity is fully set up first so the room list has its adapter; the click is then
        // recorded as a started intent instead of being launched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rooms = main.findViewById(R.id.roomsList);
        rooms.performItemClick(rooms.getAdapter().getView(room, null, rooms), room, 0);
        // The chat is built from the very intent the start screen sent, so its extras are whatever
        // the row click put there.
        controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        showChat();
    }

    /**
     * Must run again after recreate, because chat, list and adapter would still point at the
     * torn-down activity.
     */
    private void showChat() {
        chat = controller.get();
        list = chat.findViewById(R.id.conversationList);
        adapter = (RowAdapter) list.getAdapter();
    }

    @After
    public void stopWorker() {
        // The worker never ends by itself; a running one would hold up the next test's.
        adapter.worker.cancel(true);
    }

    /**
     * Builds a fresh row view and reads its row_text, so the text is what the adapter would show
     * now, not what a recycled view still holds.
     */
    private String rowText(int position) {
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.row_text)).getText().toString();
    }

    /**
     * Types into the message field and taps send, as a user does; passing an empty string
     * exercises the empty-message toast.
     */
    private void send(String message) {
        ((EmojiconEditText) chat.findViewById(R.id.messageET)).setText(message);
        chat.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void scriptedLinesAppearOneEveryChatWaitUntilBack() throws Exception {
        // Taken before opening, so the measured delay covers the whole start.
        long start = System.currentTimeMillis();
        openRoom(1);
        int wait = app.getResources().getInteger(R.integer.chat_wait);
        // Right after opening only one scripted line is shown; later ones follow one per
        // chat_wait.
        assertEquals(1, adapter.getCount());

        // Two more lines are expected; the bound allows two waits plus 2000 ms of slack for the
        // looper turns.
        assertTrue(Wait.until(2 * wait + 2000, () -> adapter.getCount() == 3));
        // The 100 ms allowance covers clock granularity; for example, with a wait of 3000 the
        // third line must not arrive before 5900 ms.
        assertTrue(System.currentTimeMillis() - start >= 2 * wait - 100);
        // From a random start, consecutive lines of the room's script with their speakers.
        int first = SCRIPT.indexOf(rowText(0));
        assertTrue(first >= 0);
        for (int i = 1; i < 3; i++)
            assertEquals(SCRIPT.get((first + i) % SCRIPT.size()), rowText(i));

        // Back must cancel the worker, so the count stays the same through two more waits.
        chat.onBackPressed();
        int shown = adapter.getCount();
        // The condition never holds, so this waits the full time and lets any late line arrive
        // before counting.
        Wait.until(2 * wait, () -> false);
        assertEquals(shown, adapter.getCount());
        assertTrue(adapter.worker.isCancelled());

        // A room index past the last has no lines or users.
        assertTrue(JsoupUtils.getConversation(chat, 3).isEmpty());
        assertTrue(JsoupUtils.getUsers(chat, 3).isEmpty());
    }

    @Test
    public void aChatRecreatedWithoutBackStopsItsWorkerAndTheNewOneRuns() throws Exception {
        openRoom(1);
        RowAdapter old = adapter;
        controller.recreate(); // as a rotation does
        showChat();
        // Recreating must cancel the first adapter's worker rather than leave it running beside
        // the new one.
        assertTrue(old.worker.isCancelled());
        int wait = app.getResources().getInteger(R.integer.chat_wait);
        // Reaching two rows within one wait shows the new activity's worker runs.
        assertTrue(Wait.until(wait + 2000, () -> adapter.getCount() == 2));
    }

    @Test
    public void sentMessageJoinsTheListWithTheUsersPhoto() throws Exception {
        openRoom(0);
        int count = adapter.getCount();

        // An empty message must only raise the toast and leave the list unchanged.
        send("");
        assertEquals(app.getString(R.string.cant_send_empty_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(count, adapter.getCount());

        send("hello there");
        assertEquals(count + 1, adapter.getCount());
        assertEquals("hello there", rowText(count));
        assertEquals("", ((EmojiconEditText) chat.findViewById(R.id.messageET)).getText().toString());
        ImageView avatar = adapter.getView(count, null, list).findViewById(R.id.avatarImg);
        // With no UserPhoto preference set, the row's avatar is the blank drawable resource.
        assertEquals(R.drawable.img_blank, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // The preference holds a file path, so a real PNG is copied from assets to a temp file.
        File photo = File.createTempFile("photo", ".png");
        try (InputStream in = app.getAssets().open("Images/user_1.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // commit rather than apply, so the value is written before the next row is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("UserPhoto", photo.getPath()).commit();
        // A new row view is built after the preference change so it sees the new path; the image
        // loads in the background, hence the wait.
        ImageView photoAvatar = adapter.getView(count, null, list).findViewById(R.id.avatarImg);
        assertTrue(Wait.until(5000, () -> photoAvatar.getDrawable() != null));
    }

    /**
     * Finds the popup key whose label equals text; the popup's content is a group of TextView
     * keys, and a missing label fails the test.
     */
    private View key(PopupWindow popup, String text) {
        ViewGroup keys = (ViewGroup) popup.getContentView();
        for (int i = 0; i < keys.getChildCount(); i++)
            if (((TextView) keys.getChildAt(i)).getText().toString().equals(text))
                return keys.getChildAt(i);
        throw new AssertionError("no key " + text);
    }

    @Test
    public void emojiKeyboardTypesAtTheCursorAndDeletes() {
        openRoom(0);
        EmojiconEditText message = chat.findViewById(R.id.messageET);

        chat.findViewById(R.id.iconsImg).performClick();
        // The app's latest popup window is taken to be the emoji keyboard that the icon tap
        // opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        message.setText("hello");
        // A selection is replaced by the key: selecting 1..4 of hello removes ell, so hello
        // becomes h😀o.
        message.setSelection(1, 4);
        key(popup, "😀").performClick();
        assertEquals("h😀o", message.getText().toString());
        // With a bare cursor nothing is replaced; at 0 the emoji goes before h.
        message.setSelection(0);
        key(popup, "👍").performClick();
        assertEquals("👍h😀o", message.getText().toString());

        message.setSelection(message.length());
        // Backspace at the end deletes only the last character, o.
        key(popup, "⌫").performClick();
        assertEquals("👍h😀", message.getText().toString());
    }

    @Test
    public void scriptedRowMenuOpensPrivateOrVideoChatWithTheSpeaker() {
        openRoom(1);
        // The speaker is the text before the first line break of the row.
        String speaker = rowText(0).split("\n")[0];
        // The test ties each of the room's three speakers to one image file.
        String image = speaker.equals("Lucía") ? "user_4.png" : speaker.equals("Mateo") ? "user_5.png" : "user_6.png";

        // A tap on a scripted row must open a PopupMenu; its listener is then called directly with
        // each item, as a tap on the item would.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.video_chat_item));
        // getNextStartedActivity consumes the intent, so the later check sees only the private
        // chat's.
        Intent video = shadowOf(chat).getNextStartedActivity();
        assertEquals(PrivateVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(speaker, video.getStringExtra("Name"));
        assertEquals(image, video.getStringExtra("Image"));

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.private_chat_item));
        Intent privateChat = shadowOf(chat).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), privateChat.getComponent().getClassName());
        assertEquals(speaker, privateChat.getStringExtra("Name"));
        assertEquals(image, privateChat.getStringExtra("Image"));

        // The user's own row gets no menu.
        int own = adapter.getCount();
        send("mine");
        list.performItemClick(adapter.getView(own, null, list), own, 0);
        // assertSame proves that tapping the own row created no newer popup menu.
        assertSame(menu, ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void oneBannerAndTheInterstitialAreShownOnceLoaded() throws Exception {
        // The interstitial is kept for the life of the process, and each test starts the app anew.
        Field interstitial = AdsUtils.class.getDeclaredField("mInterstitialAd");
        interstitial.setAccessible(true);
        interstitial.set(null, null);
        openRoom(0);
        LinearLayout adLayout = chat.findViewById(R.id.adLayout);

        // Exactly one banner is expected within a second of opening.
        assertTrue(Wait.until(1000, () -> adLayout.getChildCount() == 1));
        // A second showBanner call must not add another view to adLayout; the 300 ms wait lets any
        // posted load run before counting.
        AdsUtils.showBanner(chat, adLayout);
        Wait.until(300, () -> false);
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof AdView);

        // The interstitial starts AdActivity through the application, so it is the app's shadow,
        // not the chat's, that records the intent.
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
    }
}
