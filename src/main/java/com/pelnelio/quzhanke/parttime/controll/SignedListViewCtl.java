/*
 * Fetches the list of jobs signed up for from a given URL, shows it in a ListView, and opens the
 * job detail screen when a row is tapped. Construction sets up the adapter over mList, the empty
 * view and the row listener, then requests data right away. Request turns the HTTP reply into a
 * MSG_SUCEE, MSG_FAIL or MSG_NET message, and mHandler is the single place that replaces mList and
 * pushes it to the adapter. Because the Handler is created in the constructor, build this object
 * on a Looper thread such as the main thread.
 */
package com.pelnelio.quzhanke.parttime.controll;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelnelio.common.okhttp.download.HttpUtil;
import com.pelnelio.quzhanke.parttime.GlobalData;
import com.pelnelio.quzhanke.parttime.activity.JobDetailActivity;
import com.pelnelio.quzhanke.parttime.utils.AlertToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名信息列表
 */

public class SignedListViewCtl {
    private Context mContext = null;
    private ListView mListView = null;
    private SignedAdapter mSignedAdapter = null;
    /**
     * Shared by the adapter and the item listener; a tapped position is used directly as an index
     * into it.
     */
    private List<JobSignedBean> mList = null;
    private Gson mGson = null;
    private Handler mHandler = null;

    /**
     * Codes passed from Request to mHandler; a list travels in obj only with MSG_SUCEE, otherwise
     * obj is null.
     */
    final private int MSG_SUCEE = 0;
    final private int MSG_FAIL = 1;
    final private int MSG_NET = 2;

    public SignedListViewCtl(Context context, ListView listview, View emptyView, String strUrl) {
        mContext = context;
        mListView = listview;
        mList = new ArrayList<>();
        mSignedAdapter = new SignedAdapter(mContext, mList);
        mGson = new Gson();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //列表只在主线程改动，MSG_SUCEE带来新数据，其余清空
                mList.clear();
                // With obj null the list stays empty after the clear, so failures show the empty
                // view instead of stale rows.
                if (msg.obj != null) {
                    mList.addAll((List<JobSignedBean>) msg.obj);
                }
                mSignedAdapter.setData(mList);
                switch (msg.what) {
                    case MSG_SUCEE:
                        break;
                    case MSG_FAIL:
                        break;
                    case MSG_NET:
                        // Only a transport failure, a non-2xx reply or a malformed body reaches
                        // this toast; an empty or rejected result stays silent.
                        AlertToast.show(mContext, "网络不给力", Toast.LENGTH_SHORT);
                        break;
                }
            }
        };
        if (mListView != null) {
            mListView.setAdapter(mSignedAdapter);
            mListView.setEmptyView(emptyView);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (mList != null) {
                        JobSignedBean bean = mList.get(position);
                        // No extras go in the Intent; the id reaches the detail screen only via
                        // the static GlobalData.id, which must be written before startActivity.
                        GlobalData.id = bean.getId();
                        mContext.startActivity(new Intent(mContext, JobDetailActivity.class));
                    }
                }
            });
        }
        // Calling Request again later reloads the list, replacing all rows.
        Request(strUrl);
    }

    public void Request(String strUrl) {
        try {
            HttpUtil.getInstance().sendOkHttpRequest(strUrl, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_NET);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        final String result = response.body().string();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                // Success needs ret 0 and a non-empty "record" array; optInt
                                // yields 0 if "ret" is missing, so such a reply still passes,
                                // while {"ret":2,"record":[...]} ends as MSG_FAIL.
                                if (json.optInt("ret") == 0 && json.optJSONArray("record") != null && json.optJSONArray("record").length() > 0) {
                                    // The array is re-serialised by optString and decoded by Gson
                                    // into JobSignedBean objects.
                                    List<JobSignedBean> list = mGson.fromJson(json.optString("record"), new TypeToken<List<JobSignedBean>>() {
                                    }.getType());
                                    if (mHandler != null) {
                                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCEE, list));
                                    }
                                } else {
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(MSG_FAIL);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_NET);
                            }
                        }
                    } else {
                        // The body is not read on this path, so it is closed here to free the
                        // connection.
                        response.close();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_NET);
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
