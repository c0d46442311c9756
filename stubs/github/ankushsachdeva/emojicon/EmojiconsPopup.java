// Stand-in for the emoji library's keyboard popup: one row of emoji keys and a backspace key,
// built in code, shown over the bottom of the screen it belongs to.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconsPopup extends PopupWindow {

    /**
     * Nine fixed emoji in one row, where the library's popup shows pages of emoji by category.
     */
    private static final String[] EMOJIS = {"😀", "😂", "😊", "😍", "😢", "😮", "👍", "❤", "🎉"};
    private static final String BACKSPACE = "⌫";

    private final View rootView;
    private EmojiconGridView.OnEmojiconClickedListener emojiconClickedListener;
    private OnEmojiconBackspaceClickedListener backspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private boolean keyboardOpen;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        LinearLayout keys = new LinearLayout(context);
        for (final String emoji : EMOJIS) {
            addKey(keys, emoji, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emojiconClickedListener != null)
                        emojiconClickedListener.onEmojiconClicked(new Emojicon(emoji));
                }
            });
        }
        addKey(keys, BACKSPACE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceClickedListener != null)
                    backspaceClickedListener.onEmojiconBackspaceClicked(v);
            }
        });
        setContentView(keys);
        setBackgroundDrawable(new ColorDrawable(Color.rgb(0xEC, 0xEF, 0xF1)));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void addKey(LinearLayout keys, String text, View.OnClickListener listener) {
        TextView key = new TextView(keys.getContext());
        key.setText(text);
        key.setTextSize(26);
        key.setTextColor(Color.BLACK);
        key.setPadding(12, 12, 12, 12);
        key.setOnClickListener(listener);
        keys.addView(key);
    }

    /**
     * Watches the root view: when the soft keyboard comes up the popup takes its height and the
     * listener hears of it, and again when it goes down; only changes are told.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = rootView.getRootView().getHeight() - visible.bottom;
                boolean open = keyboardHeight > 100;
                if (open == keyboardOpen)
                    return;
                keyboardOpen = open;
                if (open)
                    setHeight(keyboardHeight);
                if (keyboardListener == null)
                    return;
                if (open)
                    keyboardListener.onKeyboardOpen(keyboardHeight);
                else
                    keyboardListener.onKeyboardClose();
            }
        });
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        keyboardListener = listener;
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        emojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceClickedListener = listener;
    }

    /** Shows the popup over the bottom of the root view at once. */
    public void showAtBottomPending() {
        // Shown at once; the library's method only marks the popup pending when the soft keyboard
        // is closed and shows it once the keyboard opens.
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
