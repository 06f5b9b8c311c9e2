/*
 * Shows the bundled license and credits page from the app's assets in a WebView, under a toolbar
 * titled with the license string. init sets up the toolbar, shows the end icon, adds side margins
 * and loads the page. The bound click goes back.
 */
package com.privitra.bluetoothmanager.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.privitra.bluetoothmanager.R;

import interfaces.Presenter;

public class LicenseDetailActivity extends BaseBillingActivity {

    @BindView(R.id.wvAll)
    WebView wvAll;
    String assetFolder = "license";
    String pathSeparator = "/";
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    private void init() {
        setUpToolbar();
        ivEnd.setVisibility(View.VISIBLE);

        // The cast requires the WebView's parent to use margin-aware layout params; setMargins
        // takes pixels, not dp.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        marginLayoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(marginLayoutParams);
        loadUrl();
    }

    private void loadUrl() {
        // Clearing the cache, disk files included, makes each visit load the asset afresh.
        wvAll.clearCache(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        wvAll.setInitialScale(2);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);

        wvAll.loadUrl("file:///android_asset" + pathSeparator + assetFolder + pathSeparator + "license.html");
    }


    @Override
    protected Integer getLayoutResId() {
        return R.layout.comman_activity_webview_all;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void setUpToolbar() {
        setWindowFullScreen();
        // Pushes the toolbar content down by the status bar height.
        tbMain.setPadding(0, getStatusBarHeight(this), 0, 0);
        tvToolbarTitle.setText(getString(R.string.license_credits));
    }


    @Override
    protected Presenter getCompletionListener() {
        return null;
    }

    @OnClick(2131296539)
    public void onViewClicked() {
        // Leaves through the normal back handling.
        onBackPressed();
    }
}
