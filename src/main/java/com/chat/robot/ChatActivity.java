/*
 * Runs one group chat room. The room number arrives in the Room extra, and a RowAdapter built for
 * it fills the list. The user's own messages go into the adapter's userMap at the next position.
 * Tapping a row the user did not send opens a menu that starts PrivateVideoActivity or
 * PrivateChatActivity with that row's speaker name and image. An emoji popup edits the message
 * field, both ad kinds are requested on creation, and the adapter's worker is cancelled on Back
 * and on destroy.
 */
package com.chat.robot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lorvaria.Chat.R;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class ChatActivity extends Activity {

    private ListView conversationList;
    private EmojiconEditText messageET;

    private EmojiconsPopup popup;

    private int room;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        View rootView = findViewById(R.id.root_view);

        // MainActivity puts the tapped list position here; a missing extra falls back to room 0,
        // the first room.
        room = getIntent().getIntExtra("Room", 0);

        conversationList = (ListView)findViewById(R.id.conversationList);
        // The adapter starts the worker that reveals rows; onBackPressed and onDestroy cancel it.
        conversationList.setAdapter(new RowAdapter(conversationList, "chat", room));
        // Views inside rows don't take focus, so a tap on a row reaches onItemClick.
        conversationList.setItemsCanFocus(false);
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                RowAdapter rowAdapter = (RowAdapter)conversationList.getAdapter();
                if(!rowAdapter.userMap.containsKey(pos)) // rows sent by the user get no menu
                    showPopupMenu(view, pos);
            }
        });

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
                // Otherwise it replaces the selection, whose ends are ordered with min and max
                // because a backward selection reports start after end.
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
                // Action 0 is ACTION_DOWN with key code DEL, so the field handles this one event
                // like a press of the keyboard's delete key.
                KeyEvent event = new KeyEvent(
                        0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL
                );
                messageET.dispatchKeyEvent(event);
            }
        });

        // Each creation of this screen asks the shared interstitial to show if loaded and to load
        // again.
        AdsUtils.showInterstitialAd(this);

        AdsUtils.showBanner(this, (LinearLayout)findViewById(R.id.adLayout));
    }

    @Override
    public void onBackPressed() {
        RowAdapter rowAdapter = (RowAdapter)conversationList.getAdapter();
        // Stops the background loop that keeps growing the conversation, so no row comes after
        // Back.
        rowAdapter.worker.cancel(true);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A screen left or recreated without Back stops its worker too.
        ((RowAdapter)conversationList.getAdapter()).worker.cancel(true);
        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iconsImg:
                popup.showAtBottomPending();
                // When no input method is accepting text, the soft keyboard is toggled open with
                // SHOW_FORCED on the message field's window, next to the emoji popup just
                // requested.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (!imm.isAcceptingText()) {
                    imm.toggleSoftInputFromWindow(messageET.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                }
                break;
            case R.id.sendButton:
                // Only a completely empty field is refused; a message made only of spaces is still
                // sent.
                if(messageET.getText().toString().length() < 1)
                    Toast.makeText(this, R.string.cant_send_empty_msg, Toast.LENGTH_SHORT).show();
                else {
                    RowAdapter rowAdapter = (RowAdapter) conversationList.getAdapter();
                    // The text is keyed by the current count, which is the position the new row
                    // will take, and count then grows by one: with count 5 it goes to position 5
                    // and count becomes 6. onItemClick uses these keys to tell the user's rows
                    // apart.
                    rowAdapter.userMap.put(rowAdapter.count, messageET.getText().toString());
                    rowAdapter.count++;
                    rowAdapter.notifyDataSetChanged();
                    messageET.setText("");
                }
                break;
        }
    }

    /**
     * Shows a two-choice menu for a speaker's row and opens a private screen for that speaker;
     * both choices pass the same Name and Image extras.
     */
    private void showPopupMenu(View view, final int pos) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_list, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                RowAdapter rowAdapter = (RowAdapter)conversationList.getAdapter();
                // The list position is offset by rand and wrapped by the number of rows: with 10
                // rows, rand 3 and position 8, row 1 is used.
                RowAdapter.RowInfo rowInfo = rowAdapter.rows.get((pos + rowAdapter.rand) % rowAdapter.rows.size()); // get rowInfo to use its userId
                // The row's image field is read as a user number. It must parse as an int and be a
                // valid index into users, or this throws.
                int userid = Integer.parseInt(rowInfo.image);

                String name = rowAdapter.users.get(userid).text;
                String image = rowAdapter.users.get(userid).image;

                Intent intent;
                // The video menu item opens PrivateVideoActivity; any other item opens
                // PrivateChatActivity.
                if (item.getItemId() == R.id.video_chat_item)
                    intent = new Intent(ChatActivity.this, PrivateVideoActivity.class);
                else
                    intent = new Intent(ChatActivity.this, PrivateChatActivity.class);

                intent.putExtra("Name", name);
                intent.putExtra("Image", image);
                startActivity(intent);

                // Returning false reports the click as not consumed; the new screen has already
                // been started.
                return false;
            }
        });
        popup.show();
    }
}
