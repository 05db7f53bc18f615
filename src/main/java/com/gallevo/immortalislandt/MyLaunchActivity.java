/*
 * Gates the game behind a privacy policy page. On first launch it shows the privacy_policy_url
 * page in a WebView with accept and exit buttons. Accepting stores a flag and starts
 * SDKMainActivity. Once the flag is set, or when no URL is configured, it goes straight to
 * SDKMainActivity.
 */
package com.gallevo.immortalislandt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyLaunchActivity extends Activity {
	WebView webview;
	SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            shared = getSharedPreferences("is", Context.MODE_PRIVATE);
            // Defaults to false, so a fresh install or cleared app data shows the policy again.
            boolean hasAccept = shared.getBoolean("hasAcceptPivacy", false);

			// Reads privacy_policy_url from this activity's manifest meta-data, which may be absent.
			Bundle metaData = getPackageManager().getActivityInfo(
					this.getComponentName(), PackageManager.GET_META_DATA).metaData;
			String PPurl = metaData == null ? null : metaData.getString("privacy_policy_url");
			// 已同意或PP url为空时直接进入游戏
			if (hasAccept || PPurl == null || PPurl.isEmpty()) {
				Intent intent = new Intent();
				intent.setClass(this, SDKMainActivity.class);
				startActivity(intent);
				finish();
				// The return skips the button setup below, since no layout is set on this path to
				// hold those buttons.
				return;
			} else {
				setContentView(R.layout.activity_main);
				webview = findViewById(R.id.web1);
				webview.loadUrl(PPurl);
				webview.setWebViewClient(new WebViewClient() {
					// 覆写shouldOverrideUrlLoading实现内部显示网页
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading the link here and returning true keeps navigation inside this
						// WebView instead of handing it to another app.
						view.loadUrl(url);
						return true;
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		// 点击事件，单击事件
		findViewById(R.id.imgbtn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				editor = shared.edit();
				editor.putBoolean("hasAcceptPivacy", true);
				// commit writes synchronously, so the flag is saved before this activity finishes.
				editor.commit();
				intent.setClass(MyLaunchActivity.this, SDKMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		findViewById(R.id.imgbtn_end).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exiting kills the whole process without saving the flag, so the policy shows
				// again on the next launch.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}
}
