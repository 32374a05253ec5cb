/*
 * Shows one task's details and lets a logged-in user sign up for it. onCreate creates a Handler on
 * the UI thread, then fires two asynchronous requests: RequestSigned loads the user's sign-ups and
 * Request loads the detail of task GlobalData.id. Network callbacks only store results in fields
 * (mJobDetailBean, mListJobSigned, bSigned) and post a MSG_ code; the handler then applies them to
 * the views. The sign-up button checks bSigned, then the login, before it calls RequestRecord. A
 * successful RequestRecord marks the task signed and relabels the button.
 */
package com.pelnelio.quzhanke.parttime.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.common.okhttp.download.HttpUtil;
import com.pelnelio.quzhanke.parttime.DataConfig;
import com.pelnelio.quzhanke.parttime.GlobalData;
import com.pelnelio.quzhanke.parttime.R;
import com.pelnelio.quzhanke.parttime.controll.JobDetailBean;
import com.pelnelio.quzhanke.parttime.controll.JobSignedBean;
import com.pelnelio.quzhanke.parttime.utils.AlertToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailActivity extends BaseActivity {

    private Gson mGson = null;
    private Handler mHandler = null;
    /**
     * Set in initView and used by the handler's toasts, so initView must run before any message is
     * handled.
     */
    private Context mContext = null;

    private TextView mTextTitle = null;
    private TextView mTextWage = null;
    private TextView mTextNum = null;
    private TextView mTextContent = null;
    private Button mButtonSign = null;

    //是否已报名
    private Boolean bSigned = false;

    private JobDetailBean mJobDetailBean = null;
    /**
     * Filled by the RequestSigned callback and read by showSignedBtn; it stays null until that
     * reply arrives.
     */
    private List<JobSignedBean> mListJobSigned = null;

    /**
     * Key of the JSON array read from the detail reply and the sign-up list reply.
     */
    private final String RECORD = "record";
    /**
     * Message codes posted from network callbacks or clicks and dispatched in the handler below.
     */
    private final int MSG_DETAIL = 0; //显示任务详情
    private final int MSG_SIGNED = 1; //显示报名状态
    private final int MSG_RECORD = 2; //报名成功
    private final int MSG_LOGIN = 3; //未登陆/注册
    private final int MSG_NET = 4; //网络错误


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);

        initView();

        mGson = new Gson();
        // Created in onCreate without a Looper argument, so it binds to the UI thread's looper and
        // runs handleMessage there.
        mHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_DETAIL:
                        showDetail();
                        break;
                    case MSG_SIGNED:
                        showSignedBtn();
                        break;
                    case MSG_RECORD:
                        AlertToast.show(mContext,"报名成功!",Toast.LENGTH_SHORT);
                        showSignedBtn();
                        break;
                    case MSG_LOGIN:
                        AlertToast.show(mContext,"请先登录/注册",Toast.LENGTH_SHORT);
                        break;
                    case MSG_NET:
                        AlertToast.show(mContext,"网络不给力",Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }
        };

        // The two replies may arrive in either order. They update separate views, so no ordering
        // is needed. RequestSigned does nothing when no user is logged in.
        RequestSigned(DataConfig.getUrlSigned());
        // Type "0" requests the detail of task GlobalData.id without sending a user id.
        Request(DataConfig.getUrlRecord("0"));
    }

    /**
     * Loads the task detail. Only a successful HTTP reply with ret 0 and a non-empty record array
     * fills mJobDetailBean and posts MSG_DETAIL. A transport failure posts MSG_NET. An HTTP error
     * status or malformed JSON shows nothing to the user.
     */
    public void Request(String url){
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
                    if (response.isSuccessful()){
                        String result = response.body().string();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                // optInt returns 0 when ret is missing, so a reply that has
                                // records but no ret is treated as success.
                                int ret = json.optInt("ret");
                                if (ret == 0 && json.optJSONArray(RECORD) != null &&
                                        json.optJSONArray(RECORD).length() > 0) {
                                    JSONArray array = json.optJSONArray(RECORD);
                                    // Only the first record is used. getString(0) gives that
                                    // element's JSON text, which Gson maps onto JobDetailBean.
                                    mJobDetailBean = mGson.fromJson(array.getString(0),JobDetailBean.class);

                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(MSG_DETAIL);
                                    }
                                }

                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        response.close();
                    }
                }
            });
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mContext = this;
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mTextWage = (TextView) findViewById(R.id.textWage);
        mTextNum = (TextView) findViewById(R.id.textNum);
        mTextContent = (TextView) findViewById(R.id.textContent);
        mButtonSign = (Button) findViewById(R.id.buttonSign);

        if (mButtonSign != null) {
            mButtonSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in this order: a task already signed only gets a toast, a
                    // missing login posts MSG_LOGIN, and only after both is the sign-up request
                    // sent.
                    if (bSigned) {
                        AlertToast.show(mContext, "已报名！", Toast.LENGTH_SHORT);
                    }
                    else {
                        // userid starts at 0 and is only changed when a login reply stores the
                        // server's id in GlobalData.
                        if (GlobalData.userid <= 0){
                            if (mHandler != null) {
                                Message msg = new Message();
                                msg.what = MSG_LOGIN;
                                mHandler.sendMessage(msg);
                            }
                        }
                        else {
                            // Type "1" makes getUrlRecord append p_userid, which turns the query
                            // into a sign-up record.
                            RequestRecord(DataConfig.getUrlRecord("1"));
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing until a detail reply has been parsed. Example: wage 3000 and num 5 show as
     * "3000元/月" and "5人".
     */
    private void showDetail(){
        if (mJobDetailBean != null) {
            if (mTextTitle != null) {
                mTextTitle.setText(mJobDetailBean.getTitle());
            }
            if (mTextWage != null) {
                mTextWage.setText(mJobDetailBean.getWage() + "元/月");
            }
            if (mTextNum != null) {
                mTextNum.setText(mJobDetailBean.getNum() + "人");
            }
            if (mTextContent != null) {
                mTextContent.setText(mJobDetailBean.getContent());
            }
        }
    }

    //查询个人已报名信息
    public void RequestSigned(String url){
        // Skipped entirely for a logged-out user. Failures are silent, and only ret 0 with a
        // non-empty record array posts MSG_SIGNED.
        if (GlobalData.userid > 0){
            try {
                HttpUtil.getInstance().sendOkHttpRequest(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result = response.body().string();
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json != null) {
                                    int ret = json.optInt("ret");
                                    if (ret == 0 && json.optJSONArray(RECORD) != null &&
                                            json.optJSONArray(RECORD).length() > 0) {
                                        if (mHandler != null) {
                                            Message msg = new Message();
                                            // optString returns the record array's JSON text,
                                            // which Gson reads as a whole list of JobSignedBean
                                            // through the TypeToken.
                                            mListJobSigned = mGson.fromJson(json.optString(RECORD),new TypeToken<List<JobSignedBean>>(){}.getType());
                                            msg.what = MSG_SIGNED;
                                            mHandler.sendMessage(msg);
                                        }
                                    }

                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            response.close();
                        }
                    }
                });
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the task signed when an entry's id equals GlobalData.id, stopping at the first match,
     * then labels the button from bSigned. Example: entries with ids 3 and 7 and GlobalData.id 7
     * match at the second entry. A null list leaves bSigned unchanged, so after a RequestRecord
     * success the signed label still shows.
     */
    private void showSignedBtn(){
        if (mListJobSigned != null) {
            for (int i = 0; i < mListJobSigned.size(); i ++) {
                JobSignedBean bean = mListJobSigned.get(i);
                if (bean.getId() == GlobalData.id) {
                    bSigned = true;
                    break;
                }
            }
        }

        if (mButtonSign != null) {
            if (bSigned) {
                mButtonSign.setText("已报名");
            } else {
                mButtonSign.setText("报名");
            }
        }
    }

    //记录报名
    public void RequestRecord(String url){
        // Sends the sign-up. Unlike the two queries, success here needs only ret 0 and no record
        // array. A transport failure posts MSG_NET; an HTTP error status or malformed JSON shows
        // nothing.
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
                    if (response.isSuccessful()){
                        String result = response.body().string();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                int ret = json.optInt("ret");
                                if (ret == 0) {
                                    // Set on the network thread before MSG_RECORD is posted, so
                                    // showSignedBtn sees it and switches the button to the signed
                                    // label.
                                    bSigned = true;
                                    if (mHandler != null) {
                                        Message msg = new Message();
                                        msg.what = MSG_RECORD;
                                        mHandler.sendMessage(msg);
                                    }
                                }

                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        response.close();
                    }
                }
            });
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
