/*
 * Five-page help walkthrough in a ViewPager, with Previous and Next buttons and page dots. init
 * fills the page list, attaches the adapter and shows page 0. From then on, the page listener
 * keeps currentPage in step with the pager and refreshes the buttons and dots. Next on the last
 * page closes the screen through onBackPressed.
 */
package com.privitra.bluetoothmanager.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.privitra.bluetoothmanager.R;

import java.util.ArrayList;
import java.util.List;

import adapter.InformationPagerAdapter;
import interfaces.Presenter;
import model.InformationPage;
import app.ui.BluetoothHelper;

public class InformationActivity extends BaseBillingActivity implements Presenter {

    @BindView(R.id.icBack)
    ImageView icBack;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.llDots)
    LinearLayout llDots;
    @BindView(R.id.btnPrevious)
    AppCompatButton btnPrevious;
    @BindView(R.id.btnNext)
    AppCompatButton btnNext;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    private InformationPagerAdapter pagerAdapter;
    private List<InformationPage> pages = new ArrayList<>();
    /**
     * Index of the page shown, set only by init and onPageSelected.
     */
    private int currentPage;

    private void init() {
        setWindowFullScreen();
        tbMain.setPadding(0, getStatusBarHeight(this), 0, 0);
        // The pages must exist before the adapter is built from the list. updatePage must follow
        // setupViewPager because it reads pagerAdapter.getCount().
        initPages();
        setupViewPager();
        currentPage = 0;
        updatePage(currentPage);
    }

    private void navigate(boolean backward, int currentPage) {
        if (!backward) {
            // 4 is the last index of the five pages from initPages, so a changed page count needs
            // this bound changed too. For example, Next on index 3 moves to 4, and Next on 4 calls
            // onBackPressed.
            if (currentPage < 4) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            } else if (currentPage == 4) {
                onBackPressed();
            }
        } else {
            // Previous on page 0 does nothing, and the button is disabled there as well.
            if (currentPage > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        }
    }

    /**
     * Previous is disabled on the first page. Next stays enabled on the last page, where it closes
     * the screen.
     */
    private void updateButtons(int currentPage) {
        // Both buttons are re-enabled first so that leaving page 0 turns Previous back on.
        btnPrevious.setEnabled(true);
        btnNext.setEnabled(true);
        if (currentPage == 0) {
            btnPrevious.setEnabled(false);
        }
    }

    private void initPages() {
        pages.add(new InformationPage(getString(R.string.widget1_json), R.drawable.ic_wave1, getString(R.string.msg1), ""));
        pages.add(new InformationPage(getString(R.string.widget2_json), R.drawable.ic_wave2, getString(R.string.msg2), getString(R.string.sub_msg2)));
        // The third message is msg3 followed by the app name, a full stop and msg3_2.
        pages.add(new InformationPage(getString(R.string.widget3_json), R.drawable.ic_wave3, getString(R.string.msg3).concat(getResources().getString(R.string.app_name).concat(".")).concat(getString(R.string.msg3_2)), getString(R.string.sub_msg3)));
        pages.add(new InformationPage(getString(R.string.widget4_json), R.drawable.ic_wave4, getString(R.string.msg4), getString(R.string.sub_msg4)));
        pages.add(new InformationPage(getString(R.string.widget5_json), R.drawable.ic_wave5, getString(R.string.msg5), getString(R.string.sub_msg5)));
    }

    private void updatePage(int currentPage) {
        updateButtons(currentPage);
        // The dot count comes from the adapter, so it follows the size of the page list.
        BluetoothHelper.updateDots(this, currentPage, pagerAdapter.getCount(), llDots);
    }

    private void setupViewPager() {
        pagerAdapter = new InformationPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and button-driven setCurrentItem calls both arrive here, which keeps
                // currentPage and the controls in step.
                currentPage = position;
                updatePage(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_information;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.icBack, R.id.btnPrevious, R.id.btnNext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                onBackPressed();
                break;
            case R.id.btnPrevious:
                navigate(true, currentPage);
                break;
            case R.id.btnNext:
                navigate(false, currentPage);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected Presenter getCompletionListener() {
        // This activity acts as its own completion listener, with an empty onComplete.
        return this;
    }

    @Override
    public void onComplete() {

    }
}
