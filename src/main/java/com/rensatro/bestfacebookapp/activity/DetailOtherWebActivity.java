/*
 * In-app browser for outside links. It configures a WebView and loads the URL from the intent
 * after removing the app's scheme_other string. It shows the page title, host and load progress in
 * the toolbar. ResourceBlockingWebViewClient checks every resource URL with AdBlocker and answers
 * blocked ones with an empty body. TitleProgressChromeClient feeds the title and progress into the
 * toolbar views. The menu shares the current URL or hands it to another app. The WebView is
 * destroyed on close, on Back and in onDestroy.
 */
package com.rensatro.bestfacebookapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.adblock.AdBlocker;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.io.ByteArrayInputStream;

public class DetailOtherWebActivity extends AppCompatActivity {

    private WebView webView;
    private RelativeLayout closeButton;
    private ProgressBar progressBar;
    private TextView titleText;
    private TextView linkText;
    private AdBlocker adBlocker;
    private FrameLayout adContainer;
    private int pageLoadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_other_web);

        webView = (WebView) findViewById(R.id.webView);
        adContainer = (FrameLayout) findViewById(R.id.nativeAds);
        pageLoadCount = 0;
        // Must exist before loadUrl below, because the intercept callbacks query it for every
        // request.
        adBlocker = new AdBlocker(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Render priority is applied only on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        webView.getSettings().setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, the cap for the application cache.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setAllowFileAccess(false);
        // LOAD_NO_CACHE makes each load fetch from the network rather than from the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The client is installed before loadUrl, so even the first request passes through the
        // blocker.
        webView.setWebViewClient(new ResourceBlockingWebViewClient());


        String link = getIntent().getStringExtra(AppConstants.linkKey);
        // Falls back to the intent's data URI when no link extra is given. One of the two must be
        // present for the replace below.
        if (link == null) {
            link = getIntent().getDataString();
        }
        // Removes every occurrence of the scheme_other string. The same stripped value is loaded
        // and supplies the host shown in linkText.
        link = link.replace(getString(R.string.scheme_other), "");
        // Its callbacks write to titleText and progressBar, which are bound later in onCreate.
        // WebView callbacks arrive on the UI thread, after onCreate has returned.
        webView.setWebChromeClient(new TitleProgressChromeClient());
        webView.loadUrl(link);


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        closeButton = (RelativeLayout) findViewById(R.id.imgclose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Destroys the WebView at once, without waiting for the activity's onDestroy.
                webView.destroy();
            }
        });
        linkText = (TextView) findViewById(R.id.txtLink);

        titleText = (TextView) findViewById(R.id.txtTitle);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        linkText.setText(Uri.parse(link).getHost());

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webView.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.otherlink, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for the two items handled here. Any other item returns the superclass result.
        boolean consume = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            // Shares the URL currently displayed, which differs from the starting link after any
            // navigation.
            share.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
            share.setType("text/plain");
            startActivity(share);
        } else if (id == R.id.openInChrome) {
            // ACTION_VIEW lets the system choose any app that handles the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webView.getUrl()));
            startActivity(intent);
        } else {
            consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the blocker first, then destroys the WebView, and nulls both references.
        if (adBlocker != null) {
            adBlocker.release();
            adBlocker = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private class TitleProgressChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
            titleText.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Once progress passes 80 (81 or more), the bar is hidden. This class never makes it
            // visible again, so later pages show no progress.
            if (newProgress > 80) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class ResourceBlockingWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoadCount = 0;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Pre-Lollipop variant that receives the URL as a string. It applies the same blocker
         * check as the API 21 variant below.
         */
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;

            // Blocked requests get an empty response
            if (adBlocker.isBlocked(url)) {
                // A blocked resource gets an empty text/plain body, so no network request is made
                // for it.
                response = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            } else {
                // The default result is null, which lets the WebView fetch the resource itself.
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        /**
         * API 21+ variant. The URL is taken from the request object and checked in the same way.
         * Both variants are called off the UI thread.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = null;
            String url = request.getUrl().toString();

            if (adBlocker.isBlocked(url)) {
                response = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            } else {
                response = super.shouldInterceptRequest(view, request);
            }

            return response;
        }
    }

}
