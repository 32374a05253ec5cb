/*
 * Registers a new account. initView binds three text fields, a terms checkbox and four buttons.
 * Submit validates the input locally and, if it passes, sends the account and password built into
 * DataConfig.getUrlLogin("1", ...). The reply is parsed in the callback and reported to mHandler.
 * On success the handler closes the screen through AppManager, leaving the new userid and account
 * in the static GlobalData; otherwise it shows a toast with the server's error text or a network
 * message.
 */
package com.pelnelio.quzhanke.parttime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnelio.common.okhttp.download.HttpUtil;
import com.pelnelio.quzhanke.parttime.AppManager;
import com.pelnelio.quzhanke.parttime.DataConfig;
import com.pelnelio.quzhanke.parttime.GlobalData;
import com.pelnelio.quzhanke.parttime.R;
import com.pelnelio.quzhanke.parttime.utils.AlertToast;
import com.pelnelio.quzhanke.parttime.utils.JumpTextWatcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private EditText mEditTextAcc = null;
    private EditText mEditTextPass = null;
    private EditText mEditTextPassAgain = null;

    private Button mButtonBack = null;
    private Button mButtonChange = null;
    private CheckBox mCheckAgaree = null;
    private Button mButtonSubmit = null;
    private Button mButtonAgree = null;

    /**
     * Created in onCreate before initView, so it exists before Submit can start a request. Its
     * messages run on the thread that created it.
     */
    private Handler mHandler = null;
    /**
     * MSG_FAIL carries its text in the message's data Bundle under "err"; the other codes carry
     * nothing.
     */
    private final int MSG_SUCEE = 0;
    private final int MSG_FAIL = 1;
    private final int MSG_NET = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        final Activity activity = this;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_SUCEE:
                        // Closes registration. By this point Request has already stored the
                        // account in GlobalData.
                        AppManager.getAppManager().finishActivity(activity);// 关闭界面
                        break;
                    case MSG_FAIL:
                        // Read from the key that Request fills. Request always puts a non-empty
                        // text there, using a fallback when the server sends none.
                        String err = msg.getData().getString("err");
                        AlertToast.show(activity, err, Toast.LENGTH_SHORT);
                        break;
                    case MSG_NET:
                        AlertToast.show(activity, "网络不给力", Toast.LENGTH_SHORT);
                        break;
                }
            }
        };

        initView();
    }

    /**
     * Chains account, then password, then repeated password with JumpTextWatcher; the last one
     * gets null. It shows the cursor only in the focused field. Each lookup is null-checked, so a
     * missing widget simply skips its listener and, for Submit, its check.
     */
    void initView(){
        mEditTextAcc = (EditText) findViewById(R.id.editTextAcc);
        mEditTextPass = (EditText) findViewById(R.id.editTextPass);
        mEditTextPassAgain = (EditText) findViewById(R.id.editTextPassAgain);

        mButtonBack = (Button) findViewById(R.id.buttonBack);
        mButtonChange = (Button) findViewById(R.id.buttonLogin);
        mCheckAgaree = (CheckBox) findViewById(R.id.checkAgaree);
        mButtonSubmit = (Button) findViewById(R.id.buttonSubmit);
        mButtonAgree = (Button) findViewById(R.id.buttonAgree);

        if (mEditTextAcc != null){
            mEditTextAcc.addTextChangedListener(new JumpTextWatcher(mEditTextAcc, mEditTextPass));
            mEditTextAcc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextAcc.setCursorVisible(hasFocus);
                }
            });
        }
        if (mEditTextPass != null) {
            mEditTextPass.addTextChangedListener(new JumpTextWatcher(mEditTextPass, mEditTextPassAgain));
            mEditTextPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextPass.setCursorVisible(hasFocus);
                }
            });
        }
        if (mEditTextPassAgain != null){
            mEditTextPassAgain.addTextChangedListener(new JumpTextWatcher(mEditTextPassAgain, null));
            mEditTextPassAgain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextPassAgain.setCursorVisible(hasFocus);
                }
            });
        }

        if (mButtonBack != null){
            final Activity activity = this;
            mButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(activity);// 关闭界面
                }
            });
        }
        // Bound to buttonLogin. It leaves registration and opens LoginActivity instead.
        if (mButtonChange != null){
            final Activity activity = this;
            mButtonChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(activity);// 关闭界面
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
        }
        if (mButtonSubmit != null){
            final Activity activity = this;
            mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order and stop at the first failure, one toast each:
                    // account, password, repeat, match, then checkbox. Blank means empty or spaces
                    // only, per isStringEmpty.
                    if (mEditTextAcc != null){
                        String str = mEditTextAcc.getText().toString();
                        if (isStringEmpty(str)){
                            AlertToast.show(activity, "请输入用户名", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (mEditTextPass != null){
                        String str = mEditTextPass.getText().toString();
                        if (isStringEmpty(str)){
                            AlertToast.show(activity, "请输入密码", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (mEditTextPassAgain != null){
                        String str = mEditTextPassAgain.getText().toString();
                        if (isStringEmpty(str)){
                            AlertToast.show(activity, "请再次输入密码", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (mEditTextPass != null && mEditTextPassAgain != null){
                        String strPass = mEditTextPass.getText().toString();
                        String strPassAgain = mEditTextPassAgain.getText().toString();
                        // Compared exactly, spaces included. For example, "ab " and "ab" differ
                        // even though neither counts as blank.
                        if (!strPass.equals(strPassAgain)){
                            AlertToast.show(activity, "两次输入密码不同", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (mCheckAgaree != null){
                        if (!mCheckAgaree.isChecked()){
                            AlertToast.show(activity, "请先阅读并同意注册协议", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (mEditTextAcc != null && mEditTextPass != null){
                        String strAcc = mEditTextAcc.getText().toString();
                        String strPass = mEditTextPass.getText().toString();
                        // Account and password go into the URL unchanged. The checks above reject
                        // only blanks, so leading or trailing spaces remain.
                        Request(DataConfig.getUrlLogin("1", strAcc, strPass));
                    }
                }
            });
        }

        // Opens AgareeActivity without touching the checkbox, which the user still has to tick
        // before Submit passes.
        if (mButtonAgree != null){
            final Activity activity = this;
            mButtonAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, AgareeActivity.class));
                }
            });
        }
    }

    /**
     * Returns true for null, or for a string that is empty after every space character is deleted.
     * replaceAll removes only the plain space, so tabs or newlines count as content. Example: "  "
     * is empty, " a " is not, and a lone tab is not.
     */
    private boolean isStringEmpty(String str){
        if (str != null){
            String temp = str.replaceAll(" ", "");
            if (temp.length() > 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the registration URL. On HTTP success with ret 0 and a non-empty record array, the
     * first record's userid and account are stored and MSG_SUCEE is posted. Any other valid JSON
     * reply posts MSG_FAIL with an error text. Unparsable JSON, a bad HTTP status or a transport
     * failure posts MSG_NET.
     */
    public void Request(String url){
        try {
            HttpUtil.getInstance().sendOkHttpRequest(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (mHandler != null){
                        mHandler.sendEmptyMessage(MSG_NET);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json == null){
                                return;
                            }

                            // optInt reads a missing ret as 0, so the record array decides. A
                            // reply with ret 0 and an empty record still falls through to the
                            // error branch.
                            if (json.optInt("ret") == 0 &&
                                    json.optJSONArray("record") != null &&
                                    json.optJSONArray("record").length() > 0){
                                JSONArray array = json.optJSONArray("record");
                                JSONObject temp = new JSONObject(array.get(0).toString());
                                if (temp != null){
                                    // optInt gives 0 and optString an empty string when a key is
                                    // missing, so a record without these keys still counts as
                                    // success.
                                    GlobalData.userid = temp.optInt("userid");
                                    GlobalData.account = temp.optString("account");

                                    if (mHandler != null){
                                        mHandler.sendEmptyMessage(MSG_SUCEE);
                                    }
                                }
                            }else {
                                // optString returns an empty string for an absent key, so the
                                // length test then picks the fallback text saying the account
                                // already exists.
                                String err = json.optString("err");
                                if (err == null || err.length() == 0){
                                    err = "帐号已存在，请换另一帐号名字尝试再次注册！";
                                }

                                if (mHandler != null){
                                    // getData creates the Bundle if the message has none, so
                                    // putString works on a fresh Message.
                                    Message msg = new Message();
                                    msg.what = MSG_FAIL;
                                    msg.getData().putString("err", err);
                                    mHandler.sendMessage(msg);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mHandler != null){
                                mHandler.sendEmptyMessage(MSG_NET);
                            }
                        }
                    } else {
                        response.close();
                        if (mHandler != null){
                            mHandler.sendEmptyMessage(MSG_NET);
                        }
                    }
                }
            });
        } catch (IOException e) {
            // Only logged; no toast reaches the user when the request cannot be issued.
            e.printStackTrace();
        }
    }
}
