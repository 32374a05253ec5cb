package com.pelnelio.quzhanke.parttime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.quzhanke.parttime.activity.CommentActivity;
import com.pelnelio.quzhanke.parttime.activity.JobDetailActivity;
import com.pelnelio.quzhanke.parttime.activity.PersonActivity;
import com.pelnelio.quzhanke.parttime.activity.SignedActivity;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPagesTest extends AppTest {
    private static final String QUERY = "GSP_GP_ZK_InfoManage&link=p_type=0%26p_userid=3";
    private static final String SAVE = "GSP_GP_ZK_InfoManage&link=p_type=1%26p_userid=3";
    private static final String SIGNED = "GSP_GR_ZK_QryRecordTask&link=p_userid=3";

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void personLoadsAndSavesInfo() throws Exception {
        GlobalData.userid = 3;
        answers.put(QUERY, ok("{\"name\":\"李雷\",\"age\":\"20\",\"mobile\":\"138\",\"address\":\"北京\",\"education\":\"本科\"}"));
        answers.put(SAVE, ok("{\"name\":\"韩梅梅\",\"age\":\"21\",\"mobile\":\"138\",\"address\":\"北京\",\"education\":\"本科\"}"));
        final Activity activity = Robolectric.buildActivity(PersonActivity.class).setup().get();
        waitFor(() -> "李雷".equals(text(activity, R.id.editTextName)));
        assertEquals("20", text(activity, R.id.editTextAge));
        assertEquals("138", text(activity, R.id.editTextPhone));
        assertEquals("北京", text(activity, R.id.editTextAddress));
        assertEquals("本科", text(activity, R.id.editTextEducation));

        ((EditText) activity.findViewById(R.id.editTextName)).setText("韩梅梅");
        ((EditText) activity.findViewById(R.id.editTextAge)).setText("21");
        ((EditText) activity.findViewById(R.id.editTextAddress)).setText("3号楼 #201");
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals("21", text(activity, R.id.editTextAge));
        assertEquals("韩梅梅", GlobalData.name);
        Map<String, String> saved = link(SAVE);
        assertEquals("韩梅梅", saved.get("p_name"));
        assertEquals("21", saved.get("p_age"));
        assertEquals("3号楼 #201", saved.get("p_address"));
        assertEquals("本科", saved.get("p_education"));
    }

    @Test
    public void personSaveRefusedOrFailed() throws Exception {
        GlobalData.userid = 3;
        answers.put(SAVE, "{\"ret\":1,\"err\":\"用户不存在\"}");
        Activity activity = Robolectric.buildActivity(PersonActivity.class).setup().get();
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "修改失败".equals(toast()));
        answers.put(SAVE, FAIL);
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "网络不给力".equals(toast()));
    }

    @Test
    public void signedListsJobsAndTapOpensDetail() throws Exception {
        GlobalData.userid = 3;
        answers.put(SIGNED, ok("{\"id\":4,\"title\":\"家教老师\"},{\"id\":7,\"title\":\"咖啡店店员\"}"));
        gate = new CountDownLatch(1);
        Activity activity = Robolectric.buildActivity(SignedActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        gate.countDown();
        Thread.sleep(300);
        assertEquals("the list changes on the main thread only", 0, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 2);
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textTitle);
        assertEquals("咖啡店店员", row.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imageNodata).getVisibility());

        list.performItemClick(null, 1, 1);
        assertEquals(7, GlobalData.id);
        assertEquals(JobDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedShowsEmptyViewWithoutSignUps() throws Exception {
        GlobalData.userid = 3;
        answers.put(SIGNED, ok(""));
        Activity activity = Robolectric.buildActivity(SignedActivity.class).setup().get();
        waitForRequests(2);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageNodata).getVisibility());
    }

    @Test
    public void commentButtonsThank() {
        Activity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
        activity.findViewById(R.id.buttonDing).performClick();
        assertEquals("感谢您的支持，我们会再接再厉的！", toast());
        activity.findViewById(R.id.buttonCai).performClick();
        assertEquals("感谢您的意见，我们会努力改善的！", toast());
    }
}
