/*
 * Help screen that shows the app's FAQ page in a WebView under a custom toolbar with a back button
 * and a black title. A progress bar is shown whenever a link is followed and hidden once the
 * chrome client reports loading complete.
 */
package com.valravan.droiduk.activity;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.github.johnkil.print.PrintButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.help)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class HelpActivity extends CoreActivity {
    @ViewById(R.id.menu_back_button)
    protected ImageButton menu_back_button;

    @ViewById(R.id.options_button)
    protected PrintButton options_button;

    @ViewById(R.id.menu_title)
    protected TextView menu_title;
    @ViewById(R.id.webview)
    WebView webView;
    @ViewById(R.id.progress_terms)
    ProgressBar progress_terms;

    @AfterViews
    void setUp() {

        menu_back_button.setVisibility(View.VISIBLE);
        menu_title.setTextColor(Color.BLACK);
        menu_title.setText(R.string.INFO_TEXT);
        webView.loadUrl("https://www.gym-app.example/faqs/");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(getResources().getColor(R.color.white));
        WebChromeClient webChromeClient =new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only a progress value of exactly 100 hides the bar; partial progress leaves it
                // visible.
                if(progress == 100) {
                    progress_terms.setVisibility(View.GONE);

                }
            }
        };
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself instead of opening another
                // app, and the bar reappears for each such navigation.
                progress_terms.setVisibility(View.VISIBLE);
                return false;
            }
        });

        webView.setWebChromeClient(webChromeClient);
    }
}
