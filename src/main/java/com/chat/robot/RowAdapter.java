/*
 * Supplies list rows either for a room list or for a chat conversation built from JsoupUtils data.
 * The two-argument constructor loads rooms only when the kind is "rooms". The ListView constructor
 * chains to it, loads a conversation and its users, shows one row, picks a random starting message
 * and starts a ConversationWorker on the list. getView fills each row from userMap, a cycling room
 * entry, or an offset conversation message.
 */
package com.chat.robot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvaria.Chat.R;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RowAdapter extends BaseAdapter {
    /**
     * Reported to the ListView as the row count; the chat constructor starts it at 1.
     */
    public int count;
    public int rand;
    ConversationWorker worker;
    /**
     * Rows keyed by list position; these take precedence and show the stored user photo with their
     * text.
     */
    Map<Integer, String> userMap;
    List<RowInfo> users;
    List<RowInfo> rows;
    private Context context;
    private String tag;

    public RowAdapter(Context context, String kind) {
        super();
        this.context = context;
        tag = kind;
        userMap = new HashMap<>();
        if (kind.compareTo("rooms") == 0) {
            rows = JsoupUtils.getRooms(context);
            count = rows.size();
        }
    }


    /**
     * Requires the list's context to be an Activity and a non-empty conversation, since nextInt
     * throws on a bound of zero.
     */
    public RowAdapter(ListView listView, String kind, int room) {
        this(listView.getContext(), kind);
        rows = JsoupUtils.getConversation(context, room);
        users = JsoupUtils.getUsers(context, room);
        count = 1;
        rand = new Random().nextInt(rows.size());
        worker = new ConversationWorker((Activity) context);
        worker.execute(listView);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call rather than reusing convertView.
        View row_view = LayoutInflater.from(context).inflate(R.layout.row_layout, null);
        ImageView img = (ImageView) row_view.findViewById(R.id.avatarImg);
        EmojiconTextView row_text = (EmojiconTextView) row_view.findViewById(R.id.row_text);
        if (userMap.containsKey(position)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains("UserPhoto")) {
                Picasso.with(context).load(new File(pref.getString("UserPhoto", ""))).resize(75, 75).into(img);
            } else {
                img.setImageResource(R.drawable.img_blank);
            }
            row_text.setText(userMap.get(position));
        } else if (tag.compareTo("chat") != 0) {
            // The modulo makes positions past the end repeat the rooms from the start.
            RowInfo blurb = rows.get(position % rows.size());
            Picasso.with(context).load("file:///android_asset/Images/" + blurb.image).resize(100, 100).into(img);
            row_text.setText(blurb.text);
        } else {
            // Example: rand 3, five messages, position 4 gives (3+4)%5 = 2, so positions wrap
            // round the conversation.
            int finalPosition = (rand + position) % rows.size();
            RowInfo blurb = rows.get(finalPosition);
            // In chat rows the image field holds the index of the speaking user
            int index = Integer.parseInt(blurb.image);
            Picasso.with(context).load("file:///android_asset/Images/" + users.get(index).image).resize(75, 75).into(img);
            row_text.setText(users.get(index).text + "\n\n" + blurb.text);
        }

        return row_view;
    }


    public static class RowInfo {
        public String image;
        public String text;

    }

}
