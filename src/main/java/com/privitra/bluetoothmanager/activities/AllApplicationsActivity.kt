/*
 * Lists the installed apps that are not flagged as system apps and saves the package name of the
 * one the user taps under the "appName" preference key. On create, the views and empty view are
 * set up first, then an IO coroutine builds the list and hands it to the adapter on the main
 * thread. Tapping an item marks only that item as selected, saves its package and closes the
 * screen. The clear button writes the "no app selected" string back and also closes the screen.
 */
package com.privitra.bluetoothmanager.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View

import adapter.AppListAdapter

import butterknife.OnClick

import com.privitra.bluetoothmanager.R
import com.common.module.storage.AppPref

import interfaces.Presenter

import kotlinx.android.synthetic.main.activity_all_applications.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import model.AppItem

import app.ui.AdHelper

class AllApplicationsActivity : BaseBillingActivity(), AppListAdapter.OnItemClickListener, Presenter {
    /**
     * This scope is cancelled in onDestroy, so a list build still running when the screen closes
     * is stopped before it reaches the views.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private lateinit var appListAdapter: AppListAdapter
    /**
     * This is assigned only when the background build finishes; onItemClick reads it, and clicks
     * can only come from the adapter created after that assignment.
     */
    private lateinit var lstAppList: MutableList<AppItem>

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AllApplicationsActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_all_applications
    override fun getCompletionListener(): Presenter = this

    private fun init() {
        setupViews()
        AdHelper.showBannerAd(this, rlEmptyNativeAdLayout)
        setupEmptyView()
        // Installed apps are read in the background, the list is shown on the main thread.
        scope.launch {
            lstAppList = buildAppList()
            withContext(Dispatchers.Main) {
                setupAdapter(lstAppList)
            }
        }
    }

    /**
     * An app is marked selected when its package equals the stored "appName" value, which defaults
     * to the "no app selected" string when nothing has been saved yet.
     */
    private fun buildAppList(): MutableList<AppItem> {
        val lst = mutableListOf<AppItem>()
        val packageInfoList = packageManager.getInstalledPackages(0)
        for (packageInfo in packageInfoList) {
            if (!isSystemApp(packageInfo)) {
                val appName = packageInfo.applicationInfo.loadLabel(packageManager).toString()
                val appImage = packageInfo.applicationInfo.loadIcon(packageManager)
                val appPackage = packageInfo.applicationInfo.packageName
                val appSelected =
                    AppPref.getInstance(this).getValue("appName", getString(R.string.no_app_is_selected)) == appPackage
                lst.add(AppItem(appImage, appName, appPackage, appSelected))
            }
        }
        return lst
    }

    private fun isSystemApp(packageInfo: PackageInfo): Boolean {
        // This is a bitmask test; any app with the FLAG_SYSTEM bit set is left out of the list.
        return (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    private fun setupViews() {
        setWindowFullScreen()
        // The window is full screen, so the toolbar is padded down by the status bar height to
        // stay below it.
        tbParent.setPadding(0, getStatusBarHeight(this), 0, 0)
        tvTopTitle.text = getString(R.string.applications)
        ivEnd.setImageResource(R.drawable.ic_back)
        ivEnd.visibility = View.VISIBLE
        tvClear.visibility = View.VISIBLE
    }

    private fun setupAdapter(lstAppList: MutableList<AppItem>) {
        appListAdapter = AppListAdapter(this, lstAppList, this@AllApplicationsActivity)
        rvApps.setAdapter(appListAdapter)
        rlLoader.visibility = View.GONE
        // The loader is hidden first, and then the empty view is shown when no app passed the
        // filter.
        if (lstAppList.isEmpty()) {
            llEmptyView.visibility = View.VISIBLE
        }
    }


    private fun setupEmptyView() {
        rvApps.setEmptyView(llEmptyView)
        rvApps.setEmptyData("No Apps Found", R.drawable.ic_empty_view, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onItemClick(position: Int, item: AppItem?) {
        item?.let {
            // All flags are cleared before the tapped item is set, so exactly one item ends up
            // selected.
            for (appItem in lstAppList) {
                appItem.isSelected = false
            }
            it.isSelected = true
            AppPref.getInstance(this).setValue("appName", it.packageName)
            appListAdapter.updateData(lstAppList)
            finish()
        }
    }

    override fun onComplete() {
        AdHelper.showBannerAd(this, rlEmptyNativeAdLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    @OnClick(R.id.ivEnd, R.id.tvClear)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivEnd -> {
                onBackPressed()
            }
            R.id.tvClear -> {
                // Clearing stores the placeholder string rather than removing the key, so the next
                // list build marks no app as selected.
                AppPref.getInstance(this).setValue("appName", getString(R.string.no_app_is_selected))
                finish()
            }
        }
    }
}
