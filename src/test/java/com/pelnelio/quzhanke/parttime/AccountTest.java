/*
 * Robolectric tests for the login and register screens, run against AppTest's mock server. They
 * check the toasts for missing or mismatched input and the screen's handling of the server's error
 * and disconnect replies. They also check that a successful reply fills GlobalData and closes the
 * screen, the links between the login, register and agreement screens, and how Enter moves focus
 * between fields.
 */
package com.pelnelio.quzhanke.parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.quzhanke.parttime.activity.AgareeActivity;
import com.pelnelio.quzhanke.parttime.activity.LoginActivity;
import com.pelnelio.quzhanke.parttime.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {
    /**
     * Full path fragments of the login (p_type=0) and register (p_type=1) requests for account amy
     * with password pw; %26 is the encoded & inside the link parameter.
     */
    private static final String LOGIN = "GSP_GP_ZK_LoginAndRegister&link=p_type=0%26p_accounts=amy%26p_password=pw";
    private static final String REGISTER = "GSP_GP_ZK_LoginAndRegister&link=p_type=1%26p_accounts=amy%26p_password=pw";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String nextStarted(Activity activity) {
        // Takes the next Intent the activity started and returns its target class name; each call
        // consumes one Intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginSetsUserAndCloses() throws Exception {
        // The key stops before p_password, so it matches however the password is encoded; answers
        // are matched by substring of the path.
        answers.put("LoginAndRegister&link=p_type=0%26p_accounts=amy%26", ok("{\"userid\":3,\"account\":\"amy\"}"));
        final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.editTextAcc, "amy");
        // A password containing &, a space and # checks that these characters survive the trip
        // through the link parameter.
        type(activity, R.id.editTextPass, "p&w #1");
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(3, GlobalData.userid);
        assertEquals("amy", GlobalData.account);
        assertEquals("p&w #1", link("LoginAndRegister").get("p_password"));
    }

    @Test
    public void loginRefusalsAndButtons() throws Exception {
        final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.buttonSubmit).performClick();
        // Empty-field checks show their toast at once without sending a request, so no waitFor is
        // needed.
        assertEquals("请输入用户名", toast());
        type(activity, R.id.editTextAcc, "amy");
        activity.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("请输入密码", toast());

        type(activity, R.id.editTextPass, "pw");
        // Putting the same LOGIN key again replaces its answer in place, so each click gets the
        // newest reply.
        answers.put(LOGIN, "{\"ret\":1,\"err\":\"账号或密码错误\"}");
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "账号或密码错误".equals(toast()));
        // Without err, the screen falls back to its own message.
        answers.put(LOGIN, "{\"ret\":1}");
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "您输入的账号或密码有误".equals(toast()));
        // FAIL makes the server drop the connection, which the screen reports as a network error.
        answers.put(LOGIN, FAIL);
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "网络不给力".equals(toast()));
        assertEquals(0, GlobalData.userid);

        activity.findViewById(R.id.buttonLogin).performClick();
        // From login, the other button opens registration and closes the login screen.
        assertEquals(RegisterActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        Activity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh activity is used because the first one is already finishing.
        other.findViewById(R.id.buttonBack).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void registerLogsInAndOpensAgreement() throws Exception {
        answers.put(REGISTER, ok("{\"userid\":5,\"account\":\"amy\"}"));
        final Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.findViewById(R.id.buttonAgree).performClick();
        assertEquals(AgareeActivity.class.getName(), nextStarted(activity));
        Activity agree = Robolectric.buildActivity(AgareeActivity.class).setup().get();
        // The agreement screen's first content child is the text checked here.
        TextView text = (TextView) ((ViewGroup) shadowOf(agree).getContentView()).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("注册协议"));

        type(activity, R.id.editTextAcc, "amy");
        type(activity, R.id.editTextPass, "pw");
        type(activity, R.id.editTextPassAgain, "pw");
        ((CheckBox) activity.findViewById(R.id.checkAgaree)).setChecked(true);
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(5, GlobalData.userid);
        assertEquals("amy", GlobalData.account);
    }

    @Test
    public void registerRefusalsAndSwitchToLogin() throws Exception {
        final Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row fills the account, password and repeat fields. With the checkbox still
        // unchecked, the toast names the first rule broken, ending with the agreement.
        String[][] steps = {{"", "", ""}, {"amy", "", ""}, {"amy", "pw", ""}, {"amy", "pw", "px"}, {"amy", "pw", "pw"}};
        String[] toasts = {"请输入用户名", "请输入密码", "请再次输入密码", "两次输入密码不同", "请先阅读并同意注册协议"};
        for (int i = 0; i < steps.length; i++) {
            type(activity, R.id.editTextAcc, steps[i][0]);
            type(activity, R.id.editTextPass, steps[i][1]);
            type(activity, R.id.editTextPassAgain, steps[i][2]);
            activity.findViewById(R.id.buttonSubmit).performClick();
            assertEquals(toasts[i], toast());
        }

        answers.put(REGISTER, "{\"ret\":1,\"err\":\"帐号已存在\"}");
        ((CheckBox) activity.findViewById(R.id.checkAgaree)).setChecked(true);
        activity.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "帐号已存在".equals(toast()));
        assertEquals(0, GlobalData.userid);

        activity.findViewById(R.id.buttonLogin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enterMovesFocusToNextFieldAndDropsLineBreak() {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText account = (EditText) activity.findViewById(R.id.editTextAcc);
        EditText password = (EditText) activity.findViewById(R.id.editTextPass);
        EditText again = (EditText) activity.findViewById(R.id.editTextPassAgain);
        account.requestFocus();
        // append adds the line break that Enter would type; the field keeps amy, and focus moves
        // to the password field.
        account.append("amy\n");
        assertEquals("amy", account.getText().toString());
        assertTrue(password.hasFocus());
        password.append("pw\n");
        assertTrue(again.hasFocus());
        again.append("pw\n");
        assertEquals("pw", again.getText().toString());
        // The last field has no next one, so it only loses focus.
        assertFalse(again.hasFocus());
    }
}
