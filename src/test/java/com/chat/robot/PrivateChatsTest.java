/*
 * Checks the two private screens that a room chat's row menu opens, each given the Name and Image
 * extras that with() builds. The text chat must show the contact, refuse an empty message, insert
 * an emoji at the cursor and list a sent message. It must then show the contact-left toast. The
 * video chat must fill its progress bar step by step before the same toast. Both tests poll
 * through Wait.until, so their bounds are upper limits on how long the screens may take.
 */
package com.chat.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvaria.Chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import github.ankushsachdeva.emojicon.EmojiconEditText;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The extras that the room chat's row menu hands on. */
    private Intent with(Class<?> screen) {
        return new Intent(app, screen).putExtra("Name", "Mateo").putExtra("Image", "user_5.png");
    }

    /**
     * True when the latest toast is the contact's name, one space, then the left_conversation
     * text.
     */
    private boolean leftNoticeShown() {
        return ("Mateo " + app.getString(R.string.left_conversation)).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateChatShowsTheContactTakesMessagesAndEmojiThenTheContactLeaves() throws Exception {
        long start = System.currentTimeMillis();
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, with(PrivateChatActivity.class)).setup().get();
        assertEquals("Mateo", ((TextView) chat.findViewById(R.id.contactName)).getText().toString());
        ImageView photo = chat.findViewById(R.id.contactPhoto);
        assertTrue(Wait.until(5000, () -> photo.getDrawable() != null));

        EmojiconEditText message = chat.findViewById(R.id.messageET);
        // Sending while the field is still empty must give the empty-message toast.
        chat.findViewById(R.id.sendButton).performClick();
        assertEquals(app.getString(R.string.cant_send_empty_msg), ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.iconsImg).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        message.setText("hi ");
        message.setSelection(3);
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertEquals("hi 😀", message.getText().toString());

        chat.findViewById(R.id.sendButton).performClick();
        ListView list = chat.findViewById(R.id.conversationList);
        // At this point the list holds just the sent message.
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.row_text);
        assertEquals("hi 😀", row.getText().toString());

        // The notice must come within 10.5 s, yet no sooner than 3 s after the screen was built.
        assertTrue(Wait.until(10500, this::leftNoticeShown));
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }

    @Test
    public void videoChatFillsTheProgressThenTheContactLeaves() throws Exception {
        PrivateVideoActivity video = Robolectric.buildActivity(PrivateVideoActivity.class, with(PrivateVideoActivity.class)).setup().get();
        assertEquals("Mateo", ((TextView) video.findViewById(R.id.contactName)).getText().toString());
        ImageView photo = video.findViewById(R.id.contactPhoto);
        assertTrue(Wait.until(5000, () -> photo.getDrawable() != null));

        ProgressBar progress = video.findViewById(R.id.progressVideo);
        // Two readings show the bar moves: first above zero, then above that first value.
        assertTrue(Wait.until(5000, () -> progress.getProgress() > 0));
        int first = progress.getProgress();
        assertTrue(Wait.until(5000, () -> progress.getProgress() > first));
        assertTrue(Wait.until(40000, this::leftNoticeShown));
        // By the time the contact leaves, the bar must stand at 90 or more.
        assertTrue(progress.getProgress() >= 90);
    }
}
