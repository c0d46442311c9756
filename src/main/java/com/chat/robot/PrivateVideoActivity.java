/*
 * Simulates a video call with the contact from the Name and Image extras, showing their photo and
 * name. A background thread moves a progress bar toward 100 in random steps, waits a random time,
 * and shows a toast that the contact left. The thread touches views only through runOnUiThread and
 * stops stepping once the activity is destroyed.
 */
package com.chat.robot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaria.Chat.R;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class PrivateVideoActivity extends Activity {

    private ProgressBar progressVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_chat);

        Intent intent = getIntent();
        final String name = intent.getExtras().getString("Name", "");
        String image = intent.getExtras().getString("Image", "");

        Picasso.with(this).load("file:///android_asset/Images/" + image).
                resize(75, 75).into((ImageView) findViewById(R.id.contactPhoto));
        ((TextView)findViewById(R.id.contactName)).setText(name);

        progressVideo = (ProgressBar)findViewById(R.id.progressVideo);
        progressVideo.setProgress(0);

        // simulate connecting, then a timeout
        new Thread(new Runnable() {
            @Override
            public void run() {

                int progress = 0;
                Random random = new Random();
                // Each step adds 0 to 9 every 250 ms, so the time to reach 100 varies; a step of 0
                // leaves the bar unchanged for that tick. Leaving the screen ends the call.
                while (progress < 100 && !isDestroyed()) {
                    // The current value is copied into a final local, since progress keeps
                    // changing while the posted runnable waits to run.
                    final int p = progress;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressVideo.setProgress(p);
                        }
                    });
                    // With an average step of 4.5, reaching 100 takes about 22 steps, roughly 5.5
                    // seconds.
                    progress += random.nextInt(10);

                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                    }
                }

                try {
                    // Waits 1000 to 5999 milliseconds after the loop ends, whether the bar reached
                    // 100 or the screen was closed.
                    Thread.sleep(random.nextInt(5000) + 1000);// simulate a timeout
                } catch (InterruptedException e) {
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the toast when the screen was closed during either wait.
                        if (!isDestroyed())
                            Toast.makeText(PrivateVideoActivity.this, name + " " + getString(R.string.left_conversation),
                                    Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
