/*
 * Shows and edits a user's profile: name, age, phone, address and education. On creation it builds
 * a Handler, binds the five text fields and the submit button, then queries the server. Both the
 * query and the submit request parse the first element of the reply's record array into the static
 * GlobalData fields and post a message code to the Handler. The Handler shows a toast and calls
 * refresh to copy GlobalData back into the fields. The Handler must exist before any request
 * starts, since every callback reports through it.
 */
package com.pelnelio.quzhanke.parttime.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnelio.common.okhttp.download.HttpUtil;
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

public class PersonActivity extends BaseActivity {

    private EditText mEditTextName = null;
    private EditText mEditTextAge = null;
    private EditText mEditTextPhone = null;
    private EditText mEditTextAdress = null;
    private EditText mEditTextEducation = null;
    private Button mButtonSubmit = null;

    /**
     * Created in onCreate on the UI thread, so network callbacks hand their results here and all
     * widget updates and toasts run on that thread. The null checks in the callbacks guard against
     * a send before onCreate sets it.
     */
    private Handler mHandler = null;
    /**
     * Message codes for mHandler, each handled in the switch in onCreate: MSG_SUCEE means a saved
     * edit, MSG_FAIL a rejected edit, MSG_NET a transport failure or an unusable query reply, and
     * MSG_UPDATE freshly loaded data.
     */
    private final int MSG_SUCEE = 0;
    private final int MSG_FAIL = 1;
    private final int MSG_NET = 2;
    private final int MSG_UPDATE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);

        final Activity activity = this;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // After a save, the server's returned record is already in GlobalData, so
                    // refresh shows those values rather than what was typed.
                    case MSG_SUCEE:
                        AlertToast.show(activity, "修改成功", Toast.LENGTH_SHORT);
                        refresh();
                        break;
                    case MSG_FAIL:
                        AlertToast.show(activity, "修改失败", Toast.LENGTH_SHORT);
                        break;
                    case MSG_NET:
                        AlertToast.show(activity, "网络不给力", Toast.LENGTH_SHORT);
                        break;
                    // Sent only by RequestQry, so the fields load without a toast.
                    case MSG_UPDATE:
                        refresh();
                        break;
                }
            }
        };

        // initView must run before RequestQry, so that refresh, reached through MSG_UPDATE, finds
        // the fields already bound.
        initView();

        // Initial load. If the reply has a non-zero ret or no record, nothing is posted and the
        // fields keep their layout text.
        RequestQry(DataConfig.getUrlPersonQry());
    }

    /**
     * Looks up the widgets and chains each field's JumpTextWatcher to the next field in the order
     * name, age, phone, address, education; the last one gets null. It shows the cursor only in
     * the focused field and wires the submit button. Each widget is null-checked, so a layout
     * missing one still loads without it.
     */
    private void initView(){
        mEditTextName = (EditText) findViewById(R.id.editTextName);
        mEditTextAge = (EditText) findViewById(R.id.editTextAge);
        mEditTextPhone = (EditText) findViewById(R.id.editTextPhone);
        mEditTextAdress = (EditText) findViewById(R.id.editTextAddress);
        mEditTextEducation = (EditText) findViewById(R.id.editTextEducation);
        mButtonSubmit = (Button) findViewById(R.id.buttonSubmit);

        if (mEditTextName != null){
            mEditTextName.addTextChangedListener(new JumpTextWatcher(mEditTextName, mEditTextAge));
            mEditTextName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextName.setCursorVisible(hasFocus);
                }
            });
        }
        if (mEditTextAge != null){
            mEditTextAge.addTextChangedListener(new JumpTextWatcher(mEditTextAge, mEditTextPhone));
            mEditTextAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextAge.setCursorVisible(hasFocus);
                }
            });
        }
        if (mEditTextPhone != null){
            mEditTextPhone.addTextChangedListener(new JumpTextWatcher(mEditTextPhone, mEditTextAdress));
            mEditTextPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextPhone.setCursorVisible(hasFocus);
                }
            });
        }
        if (mEditTextAdress != null){
            mEditTextAdress.addTextChangedListener(new JumpTextWatcher(mEditTextAdress, mEditTextEducation));
            mEditTextAdress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextAdress.setCursorVisible(hasFocus);
                }
            });
        }
        if (mEditTextEducation != null){
            mEditTextEducation.addTextChangedListener(new JumpTextWatcher(mEditTextEducation, null));
            mEditTextEducation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mEditTextEducation.setCursorVisible(hasFocus);
                }
            });
        }

        if (mButtonSubmit != null){
            mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing field contributes an empty string. No value is validated here, so
                    // blank input still goes into the modify URL.
                    String strName = "";
                    if (mEditTextName != null){
                        strName = mEditTextName.getText().toString();
                    }
                    String strAge = "";
                    if (mEditTextAge != null){
                        strAge = mEditTextAge.getText().toString();
                    }
                    String strPhone = "";
                    if (mEditTextPhone != null){
                        strPhone = mEditTextPhone.getText().toString();
                    }
                    String strAddress = "";
                    if (mEditTextAdress != null){
                        strAddress = mEditTextAdress.getText().toString();
                    }
                    String strEducation = "";
                    if (mEditTextEducation != null){
                        strEducation = mEditTextEducation.getText().toString();
                    }

                    RequestModify(DataConfig.getUrlPersonModify(strName, strAge, strPhone, strAddress, strEducation));
                }
            });
        }
    }

    /**
     * Fetches the profile. On HTTP success with ret 0 and a non-empty record array, the first
     * record's five fields overwrite GlobalData and MSG_UPDATE is posted. A bad HTTP status, a
     * transport failure or unparsable JSON posts MSG_NET. A non-zero ret or an empty record posts
     * nothing.
     */
    public void RequestQry(String url){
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
                        // A response body can be consumed only once, so its text is kept in result
                        // and parsed from there.
                        String result = response.body().string();
                        try {
                            JSONObject json = new JSONObject(result);
                            // optInt yields 0 when ret is absent, so a reply without ret is
                            // treated like ret 0 and the record checks decide. Example:
                            // {"ret":0,"record":[]} fails the length test and sends nothing.
                            if (json != null && json.optInt("ret") == 0 &&
                                    json.optJSONArray("record") != null &&
                                    json.optJSONArray("record").length() > 0){
                                JSONArray array = json.optJSONArray("record");
                                // The element is re-parsed from its string form. optString below
                                // gives an empty string for any missing key, so an absent field
                                // blanks the shared GlobalData value.
                                JSONObject temp = new JSONObject(array.get(0).toString());
                                if (temp != null){
                                    // GlobalData fields are static, so these writes replace the
                                    // profile for every screen that reads them, before the UI here
                                    // is updated.
                                    GlobalData.name = temp.optString("name");
                                    GlobalData.age = temp.optString("age");
                                    GlobalData.mobile = temp.optString("mobile");
                                    GlobalData.address = temp.optString("address");
                                    GlobalData.education = temp.optString("education");

                                    if (mHandler != null){
                                        mHandler.sendEmptyMessage(MSG_UPDATE);
                                    }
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
            e.printStackTrace();
        }
    }

    /**
     * Submits edits already encoded in url. The reply is handled as in RequestQry, except that
     * each outcome is reported. A non-zero ret, an empty record, a bad HTTP status or bad JSON
     * posts MSG_FAIL, and only a transport failure posts MSG_NET. On success the returned record
     * is stored in GlobalData and MSG_SUCEE is posted.
     */
    public void RequestModify(String url){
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

                            if (json.optInt("ret") == 0 &&
                                    json.optJSONArray("record") != null &&
                                    json.optJSONArray("record").length() > 0){
                                JSONArray array = json.optJSONArray("record");
                                JSONObject temp = new JSONObject(array.get(0).toString());
                                if (temp != null){
                                    GlobalData.name = temp.optString("name");
                                    GlobalData.age = temp.optString("age");
                                    GlobalData.mobile = temp.optString("mobile");
                                    GlobalData.address = temp.optString("address");
                                    GlobalData.education = temp.optString("education");

                                    if (mHandler != null){
                                        mHandler.sendEmptyMessage(MSG_SUCEE);
                                    }
                                }
                            }else {
                                if (mHandler != null){
                                    mHandler.sendEmptyMessage(MSG_FAIL);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mHandler != null){
                                mHandler.sendEmptyMessage(MSG_FAIL);
                            }
                        }
                    } else {
                        response.close();
                        if (mHandler != null){
                            mHandler.sendEmptyMessage(MSG_FAIL);
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the five GlobalData values into the fields and runs only from mHandler. setText also
     * fires the JumpTextWatcher that initView attached to each field.
     */
    private void refresh(){
        if (mEditTextName != null){
            mEditTextName.setText(GlobalData.name);
        }

        if (mEditTextAge != null){
            mEditTextAge.setText(GlobalData.age);
        }

        if (mEditTextPhone != null){
            mEditTextPhone.setText(GlobalData.mobile);
        }

        if (mEditTextAdress != null){
            mEditTextAdress.setText(GlobalData.address);
        }

        if (mEditTextEducation != null){
            mEditTextEducation.setText(GlobalData.education);
        }
    }
}
