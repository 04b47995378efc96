/*
 * Helpers that create and configure WebViews and open pages through SchemeDispatcher.
 * configWebView installs a client that first offers each navigation to an optional
 * OnCatchUrlListener. It then treats the display-ready scheme as a signal to size and show the
 * view, and hides the view for any other non-empty URL or an HTTP error. showNoticeWebView puts a
 * touch-ignoring notice WebView in a container whose click opens a page via getWebview.
 * postWebView and getWebview put their arguments into JSON, URL-encoded as the params query of a
 * browser scheme.
 */
package com.lantalio.atom.bus.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.bus.model.response.TrainIndexResult;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;

public class WebViewUtil {
    public static final String TAG = "WebViewUtil";
	public static final String BUS_SCHEME = "qunaraphone://bus/";
    public static final String RAILWAY_SCHEME = "qunaraphone://railway/";
    public static final String QUNAR_SCHEME = "qunaraphone";
    public static final String HY_SCHEME = "qunaraphone://hy?";
    public static final String SCHEME_DISPLAY = "webviewjscallback://ready";

	/**
	 * Same zoom, viewport and JavaScript settings as configWebView, but no WebViewClient is
	 * installed.
	 */
	public static WebView createDefaultWebView() {
	    WebView webView = new WebView(UIUtil.getContext());
	    WebSettings settigns = webView.getSettings();
	    settigns.setBuiltInZoomControls(false);
	    settigns.setUseWideViewPort(false);
	    setJavaScriptEnabled(webView, true);
        return webView;
    }
	
	/**
	 * Mutates and returns the same WebView so calls can be chained; the listener may be null.
	 */
	public static WebView configWebView(WebView webView,final OnCatchUrlListener onCatchUrlListener) {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        setJavaScriptEnabled(webView, true);

        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                QLog.i("shouldOverrideUrlLoading : " + url);

                // A true result from the listener consumes the URL before any built-in handling.
                if (onCatchUrlListener != null) {
                    boolean deal = onCatchUrlListener.onCatchUrl(url);
                    if (deal) {
                        return true;
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith(SCHEME_DISPLAY)) {
                        try {
                            ViewGroup.LayoutParams param = view.getLayoutParams();
                            if (param != null && url.length() > 2) {
                                String hStr = url.substring(url.length() - 2);
                                Integer h = Integer.valueOf(hStr);
                                param.height = UIUtil.dip2px(h);
                                view.setLayoutParams(param);
                                view.requestLayout();
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                        // The view is shown and the success event uploaded even when sizing
                        // failed.
                        view.setVisibility(View.VISIBLE);

                        UELogManager.getInstance().upload("display_success");
                        return true;
                    } else {
                        // 隐藏自己
                        view.setVisibility(View.GONE);
                    }
                }

                // Empty or null URLs skip both branches and leave visibility unchanged before the
                // default handling runs.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                // Cancelling aborts the load on any certificate error instead of proceeding.
                handler.cancel();
                QLog.i("onReceivedSslError");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                    WebResourceResponse errorResponse) {
                // 先隐藏自己吧
                view.setVisibility(View.GONE);
                QLog.i("onReceivedHttpError");
            }
        });

        return webView;
    }
    
    /**
     * Called on each shouldOverrideUrlLoading of a WebView set up by configWebView.
     */
    public static interface OnCatchUrlListener {
        /** 进行截在URL，亲，请返回是否处理过，如果没处理过走默认流程 */
        boolean onCatchUrl(String url);
    }

    /**
     * 展示公告使用的WebView
     *
     * @param context
     * @param webContainer
     * @param trainNoticeInfo
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public static void showNoticeWebView(final Context context, final LinearLayout webContainer, final TrainIndexResult.TrainNoticeInfo trainNoticeInfo) {
		// Any exception while constructing the WebView ends the call silently, leaving the
		// container as it was; the subclass returns false from onTouchEvent so the page does not
		// consume touches.
		WebView webView = null;
		try {
			webView = new WebView(UIUtil.getContext()){
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					return false;
				}
			};
		} catch (Exception e) {
			return;
		}
		int hight = UIUtil.dip2px(trainNoticeInfo.hight);
		// A zero pixel height falls back to WRAP_CONTENT.
		if(hight == 0){ //默认高度
			hight = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		QLog.e(TAG,"webView hight="+hight+"   trainNoticeInfo.hight:"+trainNoticeInfo.hight);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
		// Clearing the container first keeps at most one notice view in it across repeated calls.
		webContainer.removeAllViews();
		webContainer.addView(webView, layoutParams);
		webView.loadUrl(trainNoticeInfo.srcUrl);
		webContainer.setVisibility(View.VISIBLE);
		
		setJavaScriptEnabled(webView, true);
		// Load errors hide the WebView itself, not the container, and SSL errors cancel the
		// request.
		webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                QLog.w("CommonUtils", "showNoticeWebView : WebView onReceivedError ,errorCode = " + errorCode
                        + " ,failingUrl = " + failingUrl);
                view.setVisibility(View.GONE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

		// Because the WebView's onTouchEvent returns false, touches fall through to the container,
		// whose click opens trainNoticeInfo.toUrl.
		QavOnClickListener.setOnClickListener(webContainer, new QOnClickListener() {
            @Override
            public void onClick(View v) {
                getWebview(context, trainNoticeInfo.toUrl);
            }
        });
	}

	/**
	 * POST
	 * @param context
	 * @param url 需要跳转或重定向的url。
	 * @param query 需要post的数据
	 */
	public static void postWebView(Context context, String url, String query) {
		try {
			// The JSON with url and query is URL-encoded as UTF-8 into params, with isCheckHost
			// false in the bundle; encoding or dispatch failures are only logged.
			JSONObject param = new JSONObject();
			param.put("url", url);
			param.put("query", query);

			Bundle bundle = new Bundle();
			bundle.putBoolean("isCheckHost", false);
			SchemeDispatcher.sendScheme(context, "http://browser.qunar.com/post/default?params=" + URLEncoder.encode(param.toString(), "utf-8"), bundle);
		} catch (Exception e) {
			QLog.e(e);
		}

	}

    /**
	 * GET
	 * @param context
	 * @param url
	 */
	public static void getWebview(Context context, String url) {
		// Like postWebView but with only the url key and no bundle, targeting the GET path.
		try {
			JSONObject param = new JSONObject();
			param.put("url", url);
			SchemeDispatcher.sendScheme(context, "http://browser.qunar.com/get/nativeJs?params="
					+ URLEncoder.encode(param.toString(), "utf-8"));
		} catch (Exception e) {
			QLog.e(e);
		}

	}
	
	/**
	 * Adds an isHideMenuButton boolean to the JSON beside url.
	 */
	public static void getWebview(Context context, String url, boolean isHideMenuButton) {
		try {
			JSONObject param = new JSONObject();
			param.put("url", url);
			param.put("isHideMenuButton", isHideMenuButton);
			SchemeDispatcher.sendScheme(context, "http://browser.qunar.com/get/nativeJs?params="
					+ URLEncoder.encode(param.toString(), "utf-8"));
		} catch (Exception e) {
			QLog.e(e);
		}
		
	}
	
	/**
	 * Exceptions from the settings call are logged, not rethrown, so callers continue with the
	 * previous JavaScript state.
	 */
	public static void setJavaScriptEnabled(WebView webView, boolean enabled) {
		try {
			webView.getSettings().setJavaScriptEnabled(enabled);
		} catch (Exception e) {
			QLog.e(e);
		}
	}
}
