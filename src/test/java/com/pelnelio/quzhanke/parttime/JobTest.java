package com.pelnelio.quzhanke.parttime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.quzhanke.parttime.activity.JobActivity;
import com.pelnelio.quzhanke.parttime.activity.JobDetailActivity;
import com.pelnelio.quzhanke.parttime.activity.MainActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JobTest extends AppTest {
    private static final String QRY = "GSP_GR_ZK_QryTask&link=p_type=";
    private static final String DETAIL = "GSP_GR_ZK_RecordTask&link=p_type=0%26p_id=4";
    private static final String SIGN = "GSP_GR_ZK_RecordTask&link=p_type=1%26p_id=4%26p_userid=7";
    private static final String SIGNED = "GSP_GR_ZK_QryRecordTask&link=p_userid=7";

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void homeListLoadsTypeZeroAndTapOpensDetail() throws Exception {
        answers.put(QRY + "0", ok("{\"id\":1,\"title\":\"超市促销员\",\"wage\":\"3000\"},{\"id\":2,\"title\":\"餐厅服务员\",\"wage\":\"3500\"}"));
        gate = new CountDownLatch(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.home).findViewById(R.id.listview);
        gate.countDown();
        Thread.sleep(300);
        assertEquals("the list changes on the main thread only", 0, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("餐厅服务员", row(list, 1, R.id.textTitle));
        assertEquals("3500", row(list, 1, R.id.textWage));

        list.performItemClick(null, 1, 1);
        assertEquals(2, GlobalData.id);
        assertEquals(JobDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typeButtonsSwitchListShowEmptyViewAndToastFailure() throws Exception {
        answers.put(QRY + "0", ok("{\"id\":1,\"title\":\"超市促销员\",\"wage\":\"3000\"}"));
        answers.put(QRY + "1", ok("{\"id\":4,\"title\":\"家教老师\",\"wage\":\"5000\"},{\"id\":5,\"title\":\"展会礼仪\",\"wage\":\"4500\"}"));
        answers.put(QRY + "2", ok(""));
        Activity activity = Robolectric.buildActivity(JobActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        final View empty = activity.findViewById(R.id.imageNodata);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());

        activity.findViewById(R.id.radioButton2).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("家教老师", row(list, 0, R.id.textTitle));

        activity.findViewById(R.id.radioButton3).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());

        answers.put(QRY + "0", FAIL);
        activity.findViewById(R.id.radioButton).performClick();
        waitFor(() -> "网络不给力".equals(toast()));
    }

    @Test
    public void detailShowsJobAndFirstSignUpTurnsButton() throws Exception {
        GlobalData.id = 4;
        GlobalData.userid = 7;
        answers.put(SIGNED, ok(""));
        answers.put(DETAIL, ok("{\"title\":\"家教老师\",\"wage\":\"5000\",\"num\":\"2\",\"content\":\"辅导初中数学\"}"));
        answers.put(SIGN, ok("{\"id\":4}"));
        final Activity activity = Robolectric.buildActivity(JobDetailActivity.class).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.textTitle);
        waitFor(() -> "家教老师".equals(title.getText().toString()));
        assertEquals("5000元/月", ((TextView) activity.findViewById(R.id.textWage)).getText().toString());
        assertEquals("2人", ((TextView) activity.findViewById(R.id.textNum)).getText().toString());
        assertEquals("辅导初中数学", ((TextView) activity.findViewById(R.id.textContent)).getText().toString());

        final Button sign = (Button) activity.findViewById(R.id.buttonSign);
        sign.performClick();
        waitFor(() -> "报名成功!".equals(toast()));
        assertEquals("已报名", sign.getText().toString());
    }

    @Test
    public void detailAsksToLoginOrTellsAlreadySigned() throws Exception {
        GlobalData.id = 4;
        Activity activity = Robolectric.buildActivity(JobDetailActivity.class).setup().get();
        activity.findViewById(R.id.buttonSign).performClick();
        waitFor(() -> "请先登录/注册".equals(toast()));

        GlobalData.userid = 7;
        answers.put(SIGNED, ok("{\"id\":3,\"title\":\"快递分拣员\"},{\"id\":4,\"title\":\"家教老师\"}"));
        activity = Robolectric.buildActivity(JobDetailActivity.class).setup().get();
        final Button sign = (Button) activity.findViewById(R.id.buttonSign);
        waitFor(() -> "已报名".equals(sign.getText().toString()));
        sign.performClick();
        waitFor(() -> "已报名！".equals(toast()));
    }
}
