/*
 * Shows a web page, whose address arrives as the "url" intent extra, in a WebView under a toolbar
 * titled with the privacy policy string. onCreate sets the layout and calls init, which binds the
 * views, wires the end icon to back navigation, pads the toolbar and starts the page load.
 * onCreate then calls setUpToolbar and loadUrl again, so both run twice per creation. The window
 * is laid out behind a transparent status bar.
 */
package com.common.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.common.module.R;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends AppCompatActivity {
    AppCompatImageView ivEnd;
    Toolbar tbMain;
    AppCompatTextView tvToolbarTitle;
    WebView wvAll;

    private void init() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tbMain = findViewById(R.id.tbMain);
        wvAll = findViewById(R.id.wvAll);
        ivEnd = findViewById(R.id.ivEnd);
        ivEnd.setVisibility(View.VISIBLE);
        setUpToolbar();
        ivEnd.setOnClickListener(v -> onBackPressed());

        // The cast expects the WebView's parent to supply MarginLayoutParams; the 20 values are
        // raw pixels, not dp, so the side gap looks narrower on denser screens.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        mlp.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(mlp);

        loadUrl();
    }

    private void loadUrl() {
        if (getIntent() == null) {
            finish();
        }
        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // Scale 1 together with overview mode and a wide viewport starts the page zoomed out to
        // fit its full width; built-in zoom lets the user enlarge it.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    private void setUpToolbar() {
        setWindowFullScreen();
        // The top padding equals the status bar height because setWindowFullScreen lets content
        // extend under the status bar, and this keeps the title clear of the system icons; if no
        // status_bar_height resource exists the padding is 0.
        tbMain.setPadding(0, getStatusBarHeight(this), 0, 0);
        tvToolbarTitle.setText(getString(R.string.privacy_policy));
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comman_activity_webview_all);
        init();
        setUpToolbar();
        loadUrl();
    }

    public void setWindowFlag(Activity activity, int flags, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (on) {
            // Example: flags 0b0110 with argument 0b0001 become 0b0111; clearing 0b0010 instead
            // gives 0b0100.
            attributes.flags |= flags;
        } else {
            // Only the given bits are cleared.
            attributes.flags &= ~flags;
        }
        window.setAttributes(attributes);
    }

    public void setWindowFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
