/*
 * Opens a web page in its own screen. The static starters build an intent with the url extra, let
 * a caller add more extras, then start the activity. onCreate reads those extras back to set the
 * title image, the rule icon's visibility and the page to load.
 */
package com.liquid.box.x5Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelvolix.king.R;

/** A web page with an image title; extras: url, titleBg (drawable) and show_rule_icon. */
public class X5WebViewActivity extends Activity {

    public interface IntentConfigurer {
        void configure(Intent activityIntent);
    }

    public static void startWebViewActivity(Context context, String url) {
        startWebViewActivity(context, url, intent -> { });
    }

    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        Intent intent = new Intent(context, X5WebViewActivity.class).putExtra("url", url);
        // Runs after url is set, so a configurer may add titleBg or show_rule_icon, or even
        // overwrite url.
        configurer.configure(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        ((ImageView) findViewById(R.id.img_title)).setImageResource(getIntent().getIntExtra("titleBg", 0));
        // Without the extra the rule icon is GONE and takes no space.
        findViewById(R.id.img_rule).setVisibility(getIntent().getBooleanExtra("show_rule_icon", false) ? View.VISIBLE : View.GONE);
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("url"));
    }
}
