package com.pelnelio.quzhanke.parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.pelnelio.quzhanke.parttime.activity.CommentActivity;
import com.pelnelio.quzhanke.parttime.activity.JobActivity;
import com.pelnelio.quzhanke.parttime.activity.LoginActivity;
import com.pelnelio.quzhanke.parttime.activity.MainActivity;
import com.pelnelio.quzhanke.parttime.activity.PersonActivity;
import com.pelnelio.quzhanke.parttime.activity.SignedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    @Test
    public void opensHomeSwitchesToMeAndOpensJobs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = activity.findViewById(R.id.home);
        View me = activity.findViewById(R.id.me);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.INVISIBLE, me.getVisibility());
        assertEquals("blsy 1.0.0", ((TextView) activity.findViewById(R.id.textVer)).getText().toString());

        int[] bar = new int[2];
        int[] button = new int[2];
        View actionBar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar", "id", "android"));
        actionBar.getLocationInWindow(bar);
        activity.findViewById(R.id.button).getLocationInWindow(button);
        assertTrue(button[1] >= bar[1] + actionBar.getHeight());

        activity.findViewById(R.id.rb_me).performClick();
        assertEquals(View.INVISIBLE, home.getVisibility());
        assertEquals(View.VISIBLE, me.getVisibility());
        activity.findViewById(R.id.rb_home).performClick();
        assertEquals(View.VISIBLE, home.getVisibility());

        activity.findViewById(R.id.button).performClick();
        assertEquals(JobActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mePageShowsAccountOnResumeAndOpensItsEntries() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView account = (TextView) activity.findViewById(R.id.textAccount);
        assertEquals("未登录，请先登录/注册", account.getText().toString());

        GlobalData.userid = 3;
        GlobalData.account = "amy";
        controller.pause().resume();
        assertEquals("账号：amy", account.getText().toString());

        int[] entries = {R.id.buttonToLogin, R.id.buttonPerson, R.id.buttonSigned, R.id.buttonComment};
        Class<?>[] screens = {LoginActivity.class, PersonActivity.class, SignedActivity.class, CommentActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
