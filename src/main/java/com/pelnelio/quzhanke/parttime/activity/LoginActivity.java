/*
 * Login screen. It checks that the account and password are not blank, then sends them through
 * DataConfig.getUrlLogin with type "0" and handles the reply on the network thread. A successful
 * reply stores the user id and account in GlobalData and posts MSG_SUCEE, which closes the screen.
 * A rejected reply posts MSG_FAIL with the server's err text or a default message. Transport, HTTP
 * and JSON errors post MSG_NET. It extends AppCompatActivity directly, so BaseActivity's
 * status-bar setup, AppManager registration and AppStore request do not run here.
 */
package com.pelnelio.quzhanke.parttime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText mEditTextAcc = null;
    private EditText mEditTextPass = null;
    private Button mButtonBack = null;
    private Button mButtonChange = null;
    private Button mButtonSubmit = null;

    private Handler mHandler = null;
    /**
     * Message codes posted by Request's callback and dispatched in the handler built in onCreate.
     */
    private final int MSG_SUCEE = 0; //登陆成功
    private final int MSG_FAIL = 1; //登陆失败
    private final int MSG_NET = 2; //网络错误

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

        final Activity activity = this;
        // Created on the UI thread, so toasts and finishing happen there. MSG_FAIL takes its text
        // from the message's data Bundle under "err".
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SUCEE:
                        AppManager.getAppManager().finishActivity(activity);
                        break;
                    case MSG_FAIL:
                        String err = msg.getData().getString("err");
                        AlertToast.show(activity,err, Toast.LENGTH_SHORT);
                        break;
                    case MSG_NET:
                        AlertToast.show(activity,"网络不给力", Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    void initView() {
        mEditTextAcc = (EditText) findViewById(R.id.editTextAcc);
        mEditTextPass = (EditText) findViewById(R.id.editTextPass);
        mButtonBack = (Button) findViewById(R.id.buttonBack);
        mButtonChange = (Button) findViewById(R.id.buttonLogin);
        mButtonSubmit = (Button) findViewById(R.id.buttonSubmit);

        if (mEditTextAcc != null) {
            mEditTextAcc.addTextChangedListener(new JumpTextWatcher(mEditTextAcc,mEditTextPass));
            // The cursor is shown only while the field has focus.
            mEditTextAcc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextAcc.setCursorVisible(hasFocus);
                }
            });
        }
        if (mEditTextPass != null) {
            mEditTextPass.addTextChangedListener(new JumpTextWatcher(mEditTextPass, null));
            mEditTextPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextPass.setCursorVisible(hasFocus);
                }
            });
        }

        if (mButtonBack != null) {
            final Activity activity = this;
            mButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(activity);
                }
            });
        }

        // Wired to the buttonLogin view: it closes this screen and opens RegisterActivity.
        if (mButtonChange != null) {
            final Activity activity = this;
            mButtonChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(activity);
                    activity.startActivity(new Intent(activity, RegisterActivity.class));
                }
            });
        }

        if (mButtonSubmit != null) {
            final Activity activity = this;
            mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank input (empty, or only spaces) stops with a toast before any request is
                    // sent. The account is checked first, so an empty form reports the account.
                    if (mEditTextAcc != null) {
                        String account = mEditTextAcc.getText().toString();
                        if (isStringEmpty(account)) {
                            AlertToast.show(activity,"请输入用户名", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (mEditTextPass != null) {
                        String password = mEditTextPass.getText().toString();
                        if (isStringEmpty(password)) {
                            AlertToast.show(activity,"请输入密码", Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                    //登陆
                    if (mEditTextAcc != null && mEditTextPass != null) {
                        String strAcc = mEditTextAcc.getText().toString();
                        String strPass = mEditTextPass.getText().toString();
                        // getUrlLogin double-encodes the account and password into the link
                        // parameter.
                        Request(DataConfig.getUrlLogin("0",strAcc, strPass));
                    }
                }
            });
        }
    }

    /**
     * Returns true for null or for text made only of ' ' characters; other whitespace counts as
     * content. Example: "  " becomes "" and is empty, while " a " becomes "a" and is not.
     */
    private boolean isStringEmpty(String str) {
        if (str != null) {
            String temp = str.replaceAll(" ", "");
            if (temp.length() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sends the login URL. The callbacks run off the UI thread, so every outcome is handed to
     * mHandler instead of touching views.
     */
    public void Request(String url) {
        try {
            HttpUtil.getInstance().sendOkHttpRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_NET);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                int ret = json.optInt("ret");
                                // Success needs ret 0 and a non-empty record array. Any other
                                // reply, including ret 0 with no records, takes the failure
                                // branch.
                                if (ret == 0 && json.optJSONArray("record") != null &&
                                        json.optJSONArray("record").length() > 0) {
                                    JSONArray array = json.optJSONArray("record");
                                    // The first record is converted to text and parsed again into
                                    // a JSONObject so its fields can be read.
                                    JSONObject temp = new JSONObject(array.get(0).toString());
                                    if (temp != null) {
                                        //登陆返回数据，保存在全局变量供以后作为参数调用接口
                                        GlobalData.userid = temp.optInt("userid");
                                        GlobalData.account = temp.optString("account");
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessage(MSG_SUCEE);
                                        }
                                    }
                                }
                                else {
                                    String err = json.optString("err");
                                    // optString returns an empty string for a missing err, so the
                                    // default message is used in that case.
                                    if (err == null || err.length() == 0) {
                                        err = "您输入的账号或密码有误";
                                    }
                                    if (mHandler != null) {
                                        Message msg = new Message();
                                        msg.what = MSG_FAIL;
                                        // getData creates the Bundle when the message has none, so
                                        // putString works on a fresh Message.
                                        msg.getData().putString("err",err);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                        catch (JSONException e) {
                            // A body that is not valid JSON is reported to the user in the same
                            // way as a network failure.
                            e.printStackTrace();
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_NET);
                            }
                        }
                    }
                    else {
                        // For a non-success status the body is closed unread and the generic
                        // network toast is shown.
                        response.close();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_NET);
                        }
                    }
                }
            });
        }
        catch (IOException e) {
            // An IOException thrown while sending is only printed, and the user sees no message.
            e.printStackTrace();
        }
    }
}
