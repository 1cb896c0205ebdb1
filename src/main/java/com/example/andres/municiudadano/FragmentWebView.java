package com.example.andres.municiudadano;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.net.URISyntaxException;

public class FragmentWebView extends Fragment {
    private static final String KEY_WEB_URL = "key web url";
    private static final String TAG = "FragmentWebView";

    public static FragmentWebView newInstance(String url){
        Bundle arguments = new Bundle();
        arguments.putString(KEY_WEB_URL, url);
        FragmentWebView fragmentWebView = new FragmentWebView();
        fragmentWebView.setArguments(arguments);
        return fragmentWebView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        // getArguments holds the URL only when the fragment was built through newInstance.
        String url = getArguments().getString(KEY_WEB_URL);

        ThreeBounce threeBounce = new ThreeBounce();
        ProgressBar progressBar = v.findViewById(R.id.SKVloader);
        progressBar.setIndeterminateDrawable(threeBounce);
        progressBar.setVisibility(View.VISIBLE);

        WebView wv = v.findViewById(R.id.webView);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, so the loader disappears after the first one.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null) {
                            view.stopLoading();

                            // Adds the browsable category and clears any explicit component and
                            // selector, so the intent resolves only by its action, data and
                            // categories.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            // resolveActivity returns null when no installed activity can handle
                            // the intent.
                            if (info != null) {
                                context.startActivity(intent);
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                view.loadUrl(fallbackUrl);
                            }

                            // Returning true tells the WebView that this URL was handled here.
                            return true;
                        }
                    } catch (URISyntaxException e) {
                        Log.e(TAG, "shouldOverrideUrlLoading: ", e);
                    }
                }

                // Other schemes load normally in the WebView, and so does an intent URL that fails
                // to parse.
                return false;
            }
        });

        wv.loadUrl(url);

        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events count, so each press is handled once.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    WebView wv = (WebView) v;
                    if(keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()){
                        wv.goBack();
                        return true;
                    }
                }

                // Returning false lets the back key reach the activity once the history is
                // exhausted.
                return false;
            }
        });

        return v;
    }
}
