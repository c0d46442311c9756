package com.chat.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaria.Chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void roomListShowsEveryRoomWithTitleAndFlag() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rooms = activity.findViewById(R.id.roomsList);

        String[] titles = {"English", "Español", "Français"};
        assertEquals(titles.length, rooms.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            android.view.View row = rooms.getAdapter().getView(i, null, rooms);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.row_text)).getText().toString());
            ImageView flag = row.findViewById(R.id.avatarImg);
            // Picasso clears the view and sets the flag once it has loaded from assets/Images.
            assertTrue(Wait.until(5000, () -> flag.getDrawable() != null));
        }
    }
}
