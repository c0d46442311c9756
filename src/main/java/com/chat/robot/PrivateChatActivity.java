/*
 * Runs a one-to-one chat with the contact named in the Name and Image extras, showing the
 * contact's photo from the app's Images assets and the name in the header. The list uses a
 * RowAdapter built in private mode. Sent messages go into its userMap at the next position, as in
 * ChatActivity, and the emoji popup is wired to the message field the same way. A background
 * thread waits a random time, then shows a toast saying the contact left.
 */
package com.chat.robot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaria.Chat.R;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.util.Random;

public class PrivateChatActivity extends Activity {

    private ListView conversationList;
    private EmojiconEditText messageET;

    private EmojiconsPopup popup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_private_chat);

        conversationList = (ListView)findViewById(R.id.conversationList);
        // Unlike ChatActivity, no room number or list is passed, and this screen cancels no
        // worker.
        conversationList.setAdapter(new RowAdapter(this, "private"));

        View rootView = findViewById(R.id.root_view);

        messageET = (EmojiconEditText)findViewById(R.id.messageET);

        popup = new EmojiconsPopup(rootView, this);
        //set size of emoji keyboard
        popup.setSizeForSoftKeyboard();
        //set on soft keyboard open/close listener
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
                messageET.requestFocus();
            }
            @Override
            public void onKeyboardClose() {
                if (popup.isShowing())
                    popup.dismiss();
                messageET.clearFocus();
            }

        });
        //set on emoji click listener
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (messageET == null || emojicon == null) {
                    return;
                }

                // A negative start means the field has no cursor, so the emoji is appended.
                // Otherwise it replaces the selection, ordered with min and max because a backward
                // selection reports start after end.
                int start = messageET.getSelectionStart();
                int end = messageET.getSelectionEnd();
                if (start < 0) {
                    messageET.append(emojicon.getEmoji());
                } else {
                    messageET.getText().replace(Math.min(start, end),
                            Math.max(start, end),
                            emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });
        //set on backspace click listener
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A single key-down DEL event, which the field handles as one press of the delete
                // key.
                KeyEvent event = new KeyEvent(
                        0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL
                );
                messageET.dispatchKeyEvent(event);
            }
        });

        Intent intent = getIntent();
        // getString falls back to an empty string when the key is absent.
        final String name = intent.getExtras().getString("Name", "");
        String image = intent.getExtras().getString("Image", "");

        // The image value is a file name inside the assets Images folder; the picture is resized
        // to 75 by 75 pixels.
        Picasso.with(this).load("file:///android_asset/Images/" + image).resize(75, 75).into((ImageView) findViewById(R.id.contactPhoto));
        ((TextView)findViewById(R.id.contactName)).setText(name);

        // simulate a timeout
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // nextInt(7000) gives 0 to 6999, so the wait lasts from 3000 to 9999
                    // milliseconds.
                    Thread.sleep(new Random().nextInt(7000) + 3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast uses the application context, so it does not depend on this
                        // screen still being open when the wait ends.
                        Toast.makeText(getApplicationContext(), name + " " + getString(R.string.left_conversation), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iconsImg:
                // When no input method is accepting text, the soft keyboard is toggled open with
                // SHOW_FORCED on the message field's window.
                popup.showAtBottomPending();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (!imm.isAcceptingText()) {
                    imm.toggleSoftInputFromWindow(messageET.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                }
                break;
            case R.id.sendButton:
                // Only an empty field is refused; a message made only of spaces is still sent.
                if(messageET.getText().toString().length() < 1)
                    Toast.makeText(this, R.string.cant_send_empty_msg, Toast.LENGTH_SHORT).show();
                else {
                    RowAdapter rowAdapter = (RowAdapter) conversationList.getAdapter();
                    // The text is keyed by the position the new row will take, and count then
                    // grows by one so the list shows it: count 2 puts it at position 2 and becomes
                    // 3.
                    rowAdapter.userMap.put(rowAdapter.count, messageET.getText().toString());
                    rowAdapter.count++;
                    rowAdapter.notifyDataSetChanged();
                    messageET.setText("");
                }
                break;
        }
    }
}
