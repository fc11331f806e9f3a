/*
 * Shows one web page, whose address comes from the launching intent, in a WebView under a toolbar
 * whose back button shows a close icon. After the views are bound, init checks connectivity. It
 * then either sets up and loads the WebView, or reports the offline state and closes. The back key
 * walks the WebView's own history before it leaves the screen.
 */
package com.valravan.droiduk.workout;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.comman_web_view)
public class CommanWebivewActivity extends BaseActionBarActivity {

    /**
     * Filled from the intent extra named webUrl before init runs. It stays null when that extra is
     * absent.
     */
    @Extra("webUrl")
    String webUrl;

    @ViewById(R.id.webViewContainer)
    WebView webViewContainer;

    @ViewById(R.id.toolbar)
    Toolbar toolBar;

    @AfterViews
    public void init()
    {
        setUp(toolBar);
        setTitle(getResources().getString(R.string.comman_webview_title));
        // menu_back_button is inherited from the base activity. Showing it with the close icon
        // gives the page a visible way out.
        menu_back_button.setVisibility(View.VISIBLE);
        menu_back_button.setImageResource(R.drawable.close);

        if (isNetworkAvailable())
        {
            startWebView(webUrl);
        }
        else
        {
            // With no connection nothing is loaded: the user is told the app is offline and the
            // screen closes.
            reportOffline();
            finish();
        }
    }


    private void startWebView(String url)
    {
        // The loading indicator is turned on at each page start and off when that page finishes.
        webViewContainer.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                showLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                try
                {
                    showLoading(false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // The settings are applied before loadUrl, so the first page already has JavaScript on and
        // is scaled to the screen width.
        webViewContainer.getSettings().setJavaScriptEnabled(true);
        webViewContainer.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewContainer.getSettings().setAllowFileAccess(true);
        webViewContainer.getSettings().setLoadWithOverviewMode(true);
        webViewContainer.getSettings().setUseWideViewPort(true);
        webViewContainer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webViewContainer.setScrollbarFadingEnabled(false);
        webViewContainer.getSettings().setBuiltInZoomControls(false);
        webViewContainer.loadUrl(url);
    }

    @Override
    public void onBackPressed()
    {
        // Only when the WebView has no earlier page does the activity handle back and close.
        if (webViewContainer.canGoBack())
        {
            webViewContainer.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
