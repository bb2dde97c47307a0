/*
 * Shows a payment page in a WebView and returns the user to the order once the payment flow ends.
 * onCreate reads a URL and an order id from the launching Intent, base64-encodes the URL and POSTs
 * it to the store's redirect route, with API and user credentials added as query parameters.
 * MyWebViewClient watches each navigation and uses matchId to pull an order id from order-received
 * or cancel URLs, then opens OrderDetailActivity and closes this screen. MyWebChromeClient passes
 * the load percentage to the progress bar. Back first steps through the WebView history, and
 * otherwise asks for confirmation before leaving.
 */
package com.drarelin.woocommerce.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drarelin.woocommerce.Common.Settings;
import com.drarelin.woocommerce.DBHandlers.SettingsRecord;
import com.drarelin.woocommerce.R;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class PaymentsActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar progress;
	private String url = "";
	Context appContext;
	private String orderID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this call stays above it.
		supportRequestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_payments);
		appContext = getApplicationContext();
		// A missing "url" extra leaves url null, and url.getBytes below would then throw.
		url = getIntent().getStringExtra("url");
		// Used only when the user confirms leaving through the back dialog.
		orderID = getIntent().getStringExtra("order_id");
		webView = (WebView) findViewById(R.id.webView);

		webView.setWebChromeClient(new MyWebChromeClient());

		WebSettings webSettings = webView.getSettings();
		// Pages loaded here can run JavaScript and use DOM storage.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webView.setWebViewClient(new MyWebViewClient());

		progress = (ProgressBar) findViewById(R.id.progressBar);
		// WebChromeClient reports progress from 0 to 100, which matches this maximum.
		progress.setMax(100);

		// Starts as an empty array, so if encoding fails the POST body is the base64 of no bytes.
		byte[] data = new byte[0];
		try {
			data = url.getBytes("UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
		String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        // Starts with "&" because it follows the route parameter, giving
        // BASE_URL?wooapp-api-route=/redirect&api_key=...&api_secret=...&user_auth_key=...&user_auth_secret=....
        String qParms = "&";
        qParms += "api_key=" + "YOUR_API_KEY" + "&";
        qParms += "api_secret=" + "YOUR_API_SECRET" + "&";
        qParms += "user_auth_key="+SettingsRecord.getUseAuthKey() + "&";
        qParms += "user_auth_secret="+SettingsRecord.getUseAuthSecret();
		String tUrl = Settings.BASE_URL + "?wooapp-api-route=/redirect"+qParms;
		webView.postUrl(tUrl, EncodingUtils.getBytes(base64, "base64"));

		// On a back key-down with history, the WebView goes back and consumes the key. Returning
		// false otherwise lets the key reach onKeyDown, which shows the leave confirmation.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) v;
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (webView.canGoBack()) {
								webView.goBack();
								return true;
							}
							break;
					}
				}
				return false;
			}
		});
	}

	private class MyWebViewClient extends WebViewClient {
		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			String orderid;
			if (url.contains("order-received")) {
				 orderid = matchId(url, "order-received/\\d+/?");
				if (!orderid.equals("")) {

					Snackbar.make(webView, R.string.order_received, Snackbar.LENGTH_LONG).show();
					// The toast is shown only when Settings.TOAST_ORDER_COMPLETE is set. The
					// snackbar is shown every time.
					if (Settings.TOAST_ORDER_COMPLETE) {
						Toast.makeText(appContext, "your order has been done, please follow instruction in your email", Toast.LENGTH_LONG).show();
					}

                    Intent intent = new Intent(PaymentsActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order_id", orderid);
                    startActivity(intent);
                    PaymentsActivity.this.finish();
				}
			} else if (url.contains("cancel_order=true")) {
				orderid = matchId(url, "order_id=\\d+&");
				if (!orderid.equals("")) {

					Snackbar.make(webView, R.string.order_canceled, Snackbar.LENGTH_LONG).show();
					Intent intent = new Intent(PaymentsActivity.this, OrderDetailActivity.class);
					intent.putExtra("order_id", orderid);
					startActivity(intent);
					PaymentsActivity.this.finish();
				}
			}
			else {view.loadUrl(url);return true;}
			// Returns false when a keyword matched, including when no id was found, so the WebView
			// loads that URL itself.
			return false;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			setValue(progress);
			super.onProgressChanged(view, progress);
		}
	}

	public void setValue(int progress) {
		this.progress.setProgress(progress);
	}

	/**
	 * Because each find overwrites mat, the last match wins. With no match the result is "". The
	 * fixed text around the digits is removed, so "order_id=45&" becomes "45".
	 */
	private static String matchId(String data, String regex) {
		String mat = "";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(data);
		while (matcher.find()) {
			mat = matcher.group().replace("order-received/", "").replace("/", "").replace("&", "").replace("order_id=", "");
		}
		return mat;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving asks for confirmation first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//region Require confirmation
			new MaterialDialog.Builder(PaymentsActivity.this)
					.icon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
					.title(R.string.cancel)
					.content(R.string.cancel_sure)
					.positiveText(R.string.yes)
					.neutralText(R.string.no)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {

							// Uses the order id from the launching Intent, not one parsed from a
							// page URL.
							Intent intent = new Intent(PaymentsActivity.this, OrderDetailActivity.class);
							intent.putExtra("order_id", orderID);
							startActivity(intent);
							PaymentsActivity.this.finish();
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							dialog.dismiss();
						}
					})
					.show();
			//endregion
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
