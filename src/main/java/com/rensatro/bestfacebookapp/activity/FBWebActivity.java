/*
 * Opens a link in a WebView taken from the link extra or, failing that, the intent's data URI,
 * with the scheme_other string removed. For each page load, the first stylesheet request is
 * intercepted: the stylesheet is fetched with OkHttp, the bundled defaultcss.css is appended, and
 * the combined text is returned in its place. The CSS counter is reset at page start so each new
 * page gets one replacement. A toolbar menu shares the current URL or opens it in another app.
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
import android.util.Log;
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

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class FBWebActivity extends AppCompatActivity {
    private WebView webView;
    private FrameLayout nativeAdContainer;
    private ProgressBar progressBar;
    /**
     * Counts .css requests since the last page start; set back to 0 in onCreate and onPageStarted.
     */
    private int cssRequestCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_web);


        webView = (WebView) findViewById(R.id.webView);
        nativeAdContainer = (FrameLayout) findViewById(R.id.nativeAds);


        cssRequestCount = 0;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8388608L);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setWebViewClient(new PageClient());
        String url = getIntent().getStringExtra(AppConstants.linkKey);
        // Fallback used when the activity is opened through a VIEW intent instead of with a link
        // extra.
        if (url==null) url = getIntent().getDataString();
        url= url.replace(getString(R.string.scheme_other),"");
        Log.e("apptrace", "FBWebActivity " + url);
        webView.setWebChromeClient(new ChromeClient());
        webView.loadUrl(url);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progress);



    }


    @Override
    public void onBackPressed() {
        // Back first walks the WebView history, and leaves the activity only when there is none.
        if (webView.canGoBack())
            webView.goBack();
        else {
            super.onBackPressed();
            webView.destroy();
        }
    }


    private class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            FBWebActivity.this.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar is hidden once progress passes 80 instead of waiting for 100.
            if (newProgress > 80) progressBar.setVisibility(View.INVISIBLE);
        }
    }

    // only the first stylesheet requested after a page starts is replaced
    public boolean isCssRequest(String url) {
        // Example: a page requesting a.css then b.css moves the counter to 1 and 2, so only a.css
        // is intercepted; requests without .css leave the counter untouched.
        if (url != null && url.contains(".css")) {
            cssRequestCount++;
            return (cssRequestCount == 1);
        }


        return false;
    }

    String readStream(InputStream stream) {
        // The \A delimiter matches only the start of input, so next returns the whole stream in
        // one token; an empty stream yields an empty string.
        java.util.Scanner scanner = new Scanner(stream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private WebResourceResponse loadCustomCss(String url) {
        if (url.contains(".css")) {
            try {
                // The call blocks; it runs from shouldInterceptRequest, which the WebView invokes
                // off the UI thread, and builds a new client every time.
                String content = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string()
                        + "\n " + readStream(getAssets().open("defaultcss.css"));
                InputStream stream = new ByteArrayInputStream(content.getBytes("UTF-8"));
                return new WebResourceResponse("text/css", "UTF-8", stream);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            cssRequestCount = 0;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Lollipop and later use this overload and older releases the string one; both share the
         * same counter.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            return isCssRequest(url) ? loadCustomCss(url) : super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return isCssRequest(url) ? loadCustomCss(url) : super.shouldInterceptRequest(view, url);
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.otherlink, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares whatever URL the WebView currently shows, not the one it was opened with.
            sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        } else if (id == R.id.openInChrome) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
            return true;
        } else if (id == android.R.id.home) {
            // The home button reuses the back logic, then falls through to the default handling.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
