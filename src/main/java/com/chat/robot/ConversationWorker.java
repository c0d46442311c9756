/*
 * Grows a chat list one row at a time on a timer. The pause is read once on the UI thread before
 * the loop. The background loop sleeps that many milliseconds, then posts a step that raises the
 * adapter's count, refreshes the list and scrolls to the newest row. The ListView passed to
 * execute must carry a RowAdapter, and the loop ends only on cancellation.
 */
package com.chat.robot;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import com.lorvaria.Chat.R;

public class ConversationWorker extends AsyncTask<ListView, Void, ListView> {

    private final Activity activity;
    private int wait;

    public ConversationWorker(Activity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        wait = activity.getResources().getInteger(R.integer.chat_wait);
    }

    protected ListView doInBackground(final ListView... params) {
        while (true) {
            try {
                // Cancellation is checked before each sleep; an interrupt is logged and the loop
                // goes on, and a row posted after cancel is dropped on the UI thread.
                if(isCancelled())
                    break;
                else
                    Thread.sleep(wait);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isCancelled())
                        return;
                    RowAdapter rowAdapter = (RowAdapter) params[0].getAdapter();
                    rowAdapter.count++;
                    rowAdapter.notifyDataSetChanged();
                    // count minus one is the last row's position, so the newest row stays in view.
                    params[0].setSelection(rowAdapter.count - 1);
                }
            });
        }

        return null;
    }
}
