package com.pelnelio.quzhanke.parttime;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.quzhanke.parttime.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part (Robolectric starts MainActivity as Android would), waits
 * until the Home list has loaded from the backend that -Dserver names, and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        assertNotNull("set -Dserver=http://127.0.0.1:PORT", System.getProperty("server"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.home).findViewById(R.id.listview);
        AppTest.waitFor(() -> list.getAdapter().getCount() > 0);
        System.out.println(((TextView) activity.findViewById(R.id.textVer)).getText());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.textTitle)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.textWage)).getText());
        }
    }
}
