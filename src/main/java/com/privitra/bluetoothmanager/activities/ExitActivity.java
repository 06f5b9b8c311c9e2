/*
 * Confirmation screen for leaving the app: Yes closes every activity in the task with
 * finishAffinity, while No and back close only this screen. onCreate sets up a title-less,
 * full-size window, and onResume centres the root layout within it.
 */
package com.privitra.bluetoothmanager.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.privitra.bluetoothmanager.R;

public class ExitActivity extends AppCompatActivity {

    AppCompatButton btnYes;
    AppCompatButton btnNo;
    RelativeLayout contentLayout;
    RelativeLayout rootLayout;


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindViews() {
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);
        contentLayout = findViewById(R.id.rlContent);
        rootLayout = findViewById(R.id.rlExitActivityRoot);
        btnNo.setOnClickListener(this::onNoClicked);
        btnYes.setOnClickListener(this::onYesClicked);
    }

    private void onNoClicked(View view) {
        finish();
    }

    private void onYesClicked(View view) {
        finishAffinity();
    }

    @Override
    protected void onResume() {
     super.onResume();
        // Full width, content height, centred both ways; reapplied on every resume.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // The views can be found only after setContentView.
        bindViews();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
