package com.pelnelio.common.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.pelnelio.base.component.BailinToast;
import com.pelnelio.base.tools.Util;
import com.pelnelio.common.check.ThreeInstallCheck;
import com.pelnelio.quzhanke3.R;
import com.easyndk.classes.AndroidNDKHelper;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
	/**
	 * Created lazily by getInstance; every field below is static and shared by all callers.
	 */
	private static PayManager mPayManager = null;
	/**
	 * The trimmed body of the first request, fetched in turn by RequestHttpWithReferer.
	 */
	private static String m_strWeixinOrderURL = "";
	/**
	 * The original pay URL, sent as the referer header on the second request.
	 */
	private static String m_strWeixinPayURLRef = "";
	/**
	 * The msg.what value the handler treats as a pay result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created once on the UI thread by createMaYunHandler and reused by later calls.
	 */
	private static Handler mHandler = null;
	/**
	 * Holds the latest result given to the SDK callback in showMaYunWebView.
	 */
	private static H5PayResultModel h5Zfbresult = null;
	/**
	 * Set by payMaHuaTengH5 and read when the fetched page is shown and by the handler's toasts.
	 */
	private static Activity mAppActivity = null;

	@SuppressLint("HandlerLeak")
	public static PayManager getInstance() {
		if (mPayManager == null) {
			mPayManager = new PayManager();
		}
		return mPayManager;
	}

	/**
	 * Both helpers post to the UI thread in order, so the handler is set up before the dialog is
	 * built; the method itself may be called from any thread.
	 */
	public void payMaYunH5(final Activity activity, String strUrl) {
		System.out.println(strUrl);
		this.createMaYunHandler(activity);
		this.showMaYunWebView(activity, strUrl);
	}

	private void createMaYunHandler(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Only the first call creates the handler; later activities reuse it.
				if (mHandler == null) {
					 mHandler = new Handler() {
						@SuppressWarnings("unused")
						public void handleMessage(Message msg) {
							//处理支付结果
							switch (msg.what) {
								case SDK_PAY_FLAG: {
									
									@SuppressWarnings("unchecked")
									H5PayResultModel payResult = (H5PayResultModel) msg.obj;
									String resultInfo = payResult.getReturnUrl();
									String resultStatus = payResult.getResultCode();
									// resultCode 9000 takes the success toast; every other code,
									// including null, takes the failure toast.
									if (TextUtils.equals(resultStatus, "9000")) {
										Toast.makeText(mAppActivity, "支付成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mAppActivity, "支付失败",
												Toast.LENGTH_SHORT).show();
									}
									break;
								}
								default:
									break;
							}
						}
					};
				}
			}
		});
	}

	// 显示支付宝WEBVIEW
	private void showMaYunWebView(final Activity activity, final String strUrl) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				LayoutInflater inflater = activity.getLayoutInflater();
				View layout = inflater.inflate(R.layout.bl_load_wxh5_page,
						null);
				builder.setView(layout);
				final AlertDialog dlg = builder.create();
				Button button = (Button) layout.findViewById(R.id.button1);
				final ProgressBar mProgressBar = (ProgressBar) layout
						.findViewById(R.id.progressBar1);
				mProgressBar.requestLayout();
				final WebView m_webView = (WebView) layout
						.findViewById(R.id.bl_wx_h5_pay);

				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						dlg.cancel();
					}
				});
				dlg.show();
				// 开始请求加载页面等 暂时未处理异常情况
				if (m_webView != null) {
					m_webView.setHorizontalScrollBarEnabled(false);
					m_webView.setBackgroundColor(0);
					// No cache and no app cache, so each opening fetches the pay page fresh.
					m_webView.getSettings().setCacheMode(
							WebSettings.LOAD_NO_CACHE);
					m_webView.getSettings().setAppCacheEnabled(false);
					m_webView.getSettings().setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
					m_webView.loadUrl(strUrl);
					m_webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							
						}

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
							
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							// Any URL starting with http, which includes https, is offered to
							// PayTask first; if the SDK does not take it, this WebView loads it.
							if (url.startsWith("http") || url.startsWith("https")) {
								PayTask task = new PayTask(activity);
								// The return value tells whether the SDK took over the URL; the
								// callback runs later with the outcome.
								boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
									@Override
									public void onPayResult(final H5PayResultModel result) {

										h5Zfbresult = result;
										final String url = result.getReturnUrl();
										String resultStatus = result.getResultCode();
										// Success sends message and ret "0"; any other code sends
										// ret "-1" for failure or cancel, both under zfbPayResult.
										if (TextUtils.equals(resultStatus, "9000")) {
											JSONObject obj = new JSONObject();
											try {
												obj.put("message","支付成功");
												obj.put("ret","0");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											AndroidNDKHelper.SendMessageWithParameters("zfbPayResult",obj,activity);
										} else {
											JSONObject obj = new JSONObject();
											try {
												obj.put("message","支付失败或取消支付");
												obj.put("ret",  "-1");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											AndroidNDKHelper.SendMessageWithParameters("zfbPayResult",obj,activity);
										}
										// 存在回调url时在WebView中加载
										if (!TextUtils.isEmpty(url)) {
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													m_webView.loadUrl(url);
												}
											});
										}
									}
								});

								if (!isIntercepted) {
									view.loadUrl(url);
								} else {
									// When the SDK takes the URL it handles the payment itself, so
									// the dialog is closed.
									dlg.cancel();
								}
								return true;
							}
							// Non-http schemes are consumed: returning true keeps the WebView from
							// loading them and nothing else opens them.
							return true;
						}
					});
				}
			}
		});
	}

	public void payMaHuaTengH5(final Activity activity, final String strUrl){
		// Without the app this shows a 3-second request, which BailinToast turns into LENGTH_LONG,
		// on the UI thread and stops.
		if (!ThreeInstallCheck.isWeixinAvilible(activity)) {
			activity.runOnUiThread(new Runnable() {
				public void run(){
					BailinToast.showBailinToast(activity, "请先安装微信", 3);
				}
			});
			
			return ;
		}
		System.out.println(strUrl);
		// Kept in statics because the next steps read them instead of taking parameters.
		this.mAppActivity = activity;
		this.m_strWeixinPayURLRef = strUrl;
		// Both HTTP requests run on the calling thread, so this must not be called on the UI
		// thread, where Android rejects network access.
		this.sendHttpRequest(strUrl);
	}
	private void sendHttpRequest(String url){
		    HttpClient httpCient = Util.getNewHttpClient();
		    HttpGet httpGet = new HttpGet(url);
		    try {
				HttpResponse httpResponse = httpCient.execute(httpGet);
				String response = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
				if (response != null) {
					 System.out.println(response.trim());
					 //拿到了weixinOrder
					 m_strWeixinOrderURL = response.trim();
					 RequestHttpWithReferer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
	private void RequestHttpWithReferer(){
		 HttpClient httpCient = new DefaultHttpClient();
		 HttpGet httpGet = new HttpGet(m_strWeixinOrderURL);
		 // The order page is fetched with the original pay URL as its referer.
		 httpGet.setHeader("referer", this.m_strWeixinPayURLRef);
		    try {
				HttpResponse httpResponse = httpCient.execute(httpGet);
				String response = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
				if (response != null) {
					 //拿到微信页面
					showMaHuaTengWebView(mAppActivity, response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
	// 显示微信支付页面
	private void showMaHuaTengWebView(final Activity activity, final String rspContent){
				activity.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						LayoutInflater inflater = activity.getLayoutInflater();
						View layout = inflater.inflate(R.layout.bl_load_wxh5_page,
								null);
						builder.setView(layout);
						final AlertDialog dlg = builder.create();
						Button button = (Button) layout.findViewById(R.id.button1);
						final ProgressBar mProgressBar = (ProgressBar) layout
								.findViewById(R.id.progressBar1);
						mProgressBar.requestLayout();
						final WebView m_webView = (WebView) layout
								.findViewById(R.id.bl_wx_h5_pay);

						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								dlg.cancel();
							}
						});
						dlg.show();
						// 开始请求加载页面等 暂时未处理异常情况
						if (m_webView != null) {
							m_webView.setHorizontalScrollBarEnabled(false);
							m_webView.setBackgroundColor(0);
							m_webView.getSettings().setCacheMode(
									WebSettings.LOAD_NO_CACHE);
							m_webView.getSettings().setAppCacheEnabled(false);
							m_webView.getSettings().setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
							// A null base URL makes relative links in the fetched HTML resolve
							// against about:blank.
							m_webView.loadDataWithBaseURL(null, rspContent, "text/html",
								    "utf-8", null);
							m_webView.setWebViewClient(new WebViewClient() {
								@Override
								public void onPageFinished(WebView view, String url) {
									super.onPageFinished(view, url);
									
								}

								@Override
								public void onPageStarted(WebView view, String url,
										Bitmap favicon) {
									super.onPageStarted(view, url, favicon);
									
								}

								@Override
								public boolean shouldOverrideUrlLoading(WebView view,
										String url) {
									// Only links with this prefix leave the WebView; they open
									// through an ACTION_VIEW intent to whatever app handles the
									// scheme, and then the dialog closes.
									if (url.startsWith("weixin://wap/pay?")) {  
			                            // 跳转微信客户端
			                            Intent ie = new Intent();  
			                            ie.setAction("android.intent.action.VIEW");  
			                            ie.setData(Uri.parse(url));
			                            activity.startActivity(ie);
			                            dlg.cancel();
			                            return true;  
			                        }else{
									
									// Any other URL gets the default behaviour, so navigation
									// stays inside this WebView.
									return super.shouldOverrideUrlLoading(view, url);
			                        }
								}
								
								
							});
						}
					}
				});	
	}

}
