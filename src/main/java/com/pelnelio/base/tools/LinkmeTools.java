/*
 * Keeps the Activity passed at construction, next to fields for a web view, toolbar, progress bar,
 * custom URL, title, share text and load URL; share receives share data as a JSONObject.
 */
package com.pelnelio.base.tools;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toolbar;

import org.json.JSONObject;

public class LinkmeTools {
	private static final String H5_URL = "https://www.linkedme.cc/h5/";
	private WebView webView;
	private Toolbar toolbar;
	private ProgressBar loading;
	private String url_path; // 自定义URL
	private String title; // 标题
	private String shareContent; // 需要分享的内容
	private String loadUrl; // 加载url
	private Activity m_AppActivity = null;

	public LinkmeTools(Activity act) {
		m_AppActivity = act;
	}

	public void share(JSONObject shareInfoObj) {

	}

}
