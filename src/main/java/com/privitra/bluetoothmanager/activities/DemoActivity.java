/*
 * Shows a promotional screen built from stored JSON. init parses the data read by AppDataFileStore
 * into an AdDataResponse and fills the logo, description and button labels from its change status.
 * The navigate button opens the Play Store URL from that data, skip moves on to MainActivity, and
 * back closes the whole task.
 */
package com.privitra.bluetoothmanager.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.privitra.bluetoothmanager.R;
import com.common.module.model.AdDataResponse;
import com.common.module.model.ChangeStatus;
import com.google.gson.Gson;

import interfaces.Presenter;
import app.ui.AppDataFileStore;

public class DemoActivity extends BaseBillingActivity {

    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;
    /**
     * Kept after init so the navigate click can read the store URL.
     */
    AdDataResponse adData;

    private void openUrl(String redirectUrl) {
        // TextUtils.isEmpty also covers null; failures such as having no app to handle the URL are
        // swallowed.
        if (!TextUtils.isEmpty(redirectUrl)) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(redirectUrl));
                startActivity(i);
            } catch (Exception e) {

            }
        }
    }

    private void init() {
        String data = AppDataFileStore.readDataFile(this);
        Gson gson = new Gson();
        adData = gson.fromJson(data, AdDataResponse.class);
        ChangeStatus changeStatus = adData.getChangeStatus();
        try {
            Glide.with(this).load(changeStatus.getAppLogo()).into(ivLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDescription.setText(changeStatus.getDescription());

        // Text with exactly one "##" is split into a title and a button label, so "Name##Open"
        // gives tvName "Name" and tvNavigate "Open". Any other count, such as "A##B##C", puts the
        // whole text on the button.
        if (changeStatus.getButtonText().split("##").length == 2) {
            String[] buttons = changeStatus.getButtonText().split("##");
            tvName.setText(buttons[0]);
            tvNavigate.setText(buttons[1]);
        } else {
            tvNavigate.setText(changeStatus.getButtonText());
        }
    }

    private void goToMain() {
        Intent i = new Intent(this, MainActivity.class);
        // Tells MainActivity the user came from this screen; finish then removes this screen from
        // the back stack.
        i.putExtra("comeFromDemo",true);
        startActivity(i);
        finish();
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_demo;
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @OnClick({R.id.tvNavigate, R.id.tvSkip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvNavigate:
                openUrl(adData.getChangeStatus().getPlayStoreUrl());
                break;
            case R.id.tvSkip:
                goToMain();
                break;
        }
    }

    @Override
    protected Presenter getCompletionListener() {
        return null;
    }

    /**
     * The tvNavigate binding calls this empty handler before onViewClicked(View).
     */
    @OnClick(R.id.tvNavigate)
    public void onViewClicked() {
    }
}
