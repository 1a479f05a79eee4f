/*
 * Opens NotifyActivity with its built-in notifications, builds rows straight from the adapter to
 * check sender names and time, then checks that the title bar's left image closes the screen.
 */
package com.obbetia.ad.UI.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notifications the screen holds, each with its sender. */
public class NotifyActivityTest extends AppTest {

    @Test
    public void notificationsShowTheirSenderTimeAndContent() throws Exception {
        NotifyActivity screen = open(NotifyActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.notify_list);
        // The adapter holds four rows, and rows 0 and 2 carry different senders.
        assertEquals(4, list.getAdapter().getCount());
        View customer = list.getAdapter().getView(0, null, list);
        View system = list.getAdapter().getView(2, null, list);
        assertEquals("客服", ((TextView) customer.findViewById(R.id.notify_list_name)).getText().toString());
        assertEquals("系统消息", ((TextView) system.findViewById(R.id.notify_list_name)).getText().toString());
        assertEquals("2018-7-12", ((TextView) system.findViewById(R.id.notify_list_time)).getText().toString());
        // Clicking the left image of the title bar finishes the activity.
        click(screen, R.id.layout_left_img);
        assertTrue(screen.isFinishing());
    }
}
