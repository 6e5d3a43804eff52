/*
 * Activity that fills its screen with a WebView and loads the address held in the like_us_url
 * string resource.
 */
package com.bellelin.balltrap;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the game's like page in a WebView.
 */
public class LikeUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookup below, because web_view is searched for in the layout this
        // inflates.
        setContentView(R.layout.like_us);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getResources().getString(R.string.like_us_url));
    }
}
