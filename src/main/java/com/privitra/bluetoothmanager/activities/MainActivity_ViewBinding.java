/*
 * Looks up every view MainActivity needs by id in the given source view, stores each one in the
 * activity's matching field, and wires sixteen of them so that a tap calls onViewClicked with the
 * tapped view. Most controls come in pairs: a plain one and one whose id ends in AdFree. Both
 * members of a pair feed the same handler, so the activity can tell them apart only by the view
 * passed in. The constructor must run before the activity reads any bound field; unbind then nulls
 * those fields and detaches every listener, and a second unbind throws.
 */
package com.privitra.bluetoothmanager.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privitra.bluetoothmanager.R;

/**
 * Holds the activity only between construction and unbind. The remaining fields keep the clickable
 * views so that their listeners can be removed later.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. That null doubles as the flag that makes a repeated unbind fail.
     */
    private MainActivity target;

    /**
     * Each view given a click listener has one field like this, sixteen in all, and each is read
     * once in unbind to clear its listener.
     */
    private View viewIvAppCenter;

    private View viewIvInApp;

    private View viewIvEnd;

    private View viewIvRestart;

    private View viewIvRestartAdFree;

    private View viewClBluetooth;

    private View viewCvAutoConnect;

    private View viewCvPrioritizeDevice;

    private View viewCvPairedDevice;

    private View viewCvSetting;

    private View viewCvScan;

    private View viewCvAutoConnectAdFree;

    private View viewCvPrioritizeDeviceAdFree;

    private View viewCvPairedDeviceAdFree;

    private View viewCvSettingAdFree;

    /**
     * Needed even though the activity has no field for this view, because it is the only handle
     * unbind has on the cvScanAdFree listener.
     */
    private View viewCvScanAdFree;

    /**
     * source is the view tree searched by id, and target is final because every anonymous listener
     * captures it. Each lookup throws IllegalStateException, naming the field, when the id is
     * absent or the view has a different type. So a layout that drops or retypes any of these
     * views fails here at bind time rather than later with a NullPointerException.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // Reused scratch variable: each clickable view passes through it before being cast into
        // the activity's field and copied into its own view field.
        View view;
        // Views that take no clicks go through findRequiredViewAsType, which finds and casts in
        // one call.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", AppCompatImageView.class);
        // Clickable views are looked up as plain View first, because the uncast reference is what
        // gets stored and given the listener. The description names the method too, so a missing
        // view's error reports that the click binding failed as well.
        view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onViewClicked'");
        target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
        viewIvAppCenter = view;
        // Butter Knife's DebouncingOnClickListener ignores further taps until the current one has
        // been handled, so a quick double tap runs onViewClicked once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is forwarded so onViewClicked can branch on its id; all sixteen
                // listeners share this one method.
                target.onViewClicked(v);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onViewClicked'");
        target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
        viewIvInApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivEnd, "field 'ivEnd' and method 'onViewClicked'");
        target.ivEnd = Utils.castView(view, R.id.ivEnd, "field 'ivEnd'", AppCompatImageView.class);
        viewIvEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.llBluetooth = Utils.findRequiredViewAsType(source, R.id.llBluetooth, "field 'llBluetooth'", LinearLayoutCompat.class);
        view = Utils.findRequiredView(source, R.id.ivRestart, "field 'ivRestart' and method 'onViewClicked'");
        target.ivRestart = Utils.castView(view, R.id.ivRestart, "field 'ivRestart'", AppCompatImageView.class);
        viewIvRestart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The AdFree restart icon has its own listener but reaches the same handler as ivRestart,
        // so onViewClicked sees two distinct ids for the two restart icons.
        view = Utils.findRequiredView(source, R.id.ivRestartAdFree, "field 'ivRestartAdFree' and method 'onViewClicked'");
        target.ivRestartAdFree = Utils.castView(view, R.id.ivRestartAdFree, "field 'ivRestartAdFree'", AppCompatImageView.class);
        viewIvRestartAdFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlAppName = Utils.findRequiredViewAsType(source, R.id.rlAppName, "field 'rlAppName'", LinearLayoutCompat.class);
        target.tvBluetoothTitle = Utils.findRequiredViewAsType(source, R.id.tvBluetoothTitle, "field 'tvBluetoothTitle'", AppCompatTextView.class);
        // No listener is attached here to swMain or to any of the Switch fields below; only views
        // such as clBluetooth and the cards receive clicks.
        target.swMain = Utils.findRequiredViewAsType(source, R.id.swMain, "field 'swMain'", SwitchCompat.class);
        // Cast to LinearLayoutCompat, so castView throws if the layout declares clBluetooth as
        // another view type.
        view = Utils.findRequiredView(source, R.id.clBluetooth, "field 'clBluetooth' and method 'onViewClicked'");
        target.clBluetooth = Utils.castView(view, R.id.clBluetooth, "field 'clBluetooth'", LinearLayoutCompat.class);
        viewClBluetooth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The switch, title and description are bound as separate fields, while the card
        // cvAutoConnect below is the element given a listener.
        target.swAutoConnect = Utils.findRequiredViewAsType(source, R.id.swAutoConnect, "field 'swAutoConnect'", Switch.class);
        target.tvAutoConnect = Utils.findRequiredViewAsType(source, R.id.tvAutoConnect, "field 'tvAutoConnect'", AppCompatTextView.class);
        target.tvAutoConnectDesc = Utils.findRequiredViewAsType(source, R.id.tvAutoConnectDesc, "field 'tvAutoConnectDesc'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cvAutoConnect, "field 'cvAutoConnect' and method 'onViewClicked'");
        target.cvAutoConnect = Utils.castView(view, R.id.cvAutoConnect, "field 'cvAutoConnect'", CardView.class);
        viewCvAutoConnect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.swPrioritizeDevice = Utils.findRequiredViewAsType(source, R.id.swPrioritizeDevice, "field 'swPrioritizeDevice'", Switch.class);
        target.tvPrioritizeDevice = Utils.findRequiredViewAsType(source, R.id.tvPrioritizeDevice, "field 'tvPrioritizeDevice'", AppCompatTextView.class);
        target.tvPrioritizeDeviceDesc = Utils.findRequiredViewAsType(source, R.id.tvPrioritizeDeviceDesc, "field 'tvPrioritizeDeviceDesc'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cvPrioritizeDevice, "field 'cvPrioritizeDevice' and method 'onViewClicked'");
        target.cvPrioritizeDevice = Utils.castView(view, R.id.cvPrioritizeDevice, "field 'cvPrioritizeDevice'", CardView.class);
        viewCvPrioritizeDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llTop2 = Utils.findRequiredViewAsType(source, R.id.llTop2, "field 'llTop2'", LinearLayoutCompat.class);
        target.ivHeadPhone = Utils.findRequiredViewAsType(source, R.id.ivHeadPhone, "field 'ivHeadPhone'", AppCompatImageView.class);
        target.tvPairedDevices = Utils.findRequiredViewAsType(source, R.id.tvPairedDevices, "field 'tvPairedDevices'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cvPairedDevice, "field 'cvPairedDevice' and method 'onViewClicked'");
        target.cvPairedDevice = Utils.castView(view, R.id.cvPairedDevice, "field 'cvPairedDevice'", CardView.class);
        viewCvPairedDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivSettings = Utils.findRequiredViewAsType(source, R.id.ivSettings, "field 'ivSettings'", AppCompatImageView.class);
        target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'tvSettings'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cvSetting, "field 'cvSetting' and method 'onViewClicked'");
        target.cvSetting = Utils.castView(view, R.id.cvSetting, "field 'cvSetting'", CardView.class);
        viewCvSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottom2 = Utils.findRequiredViewAsType(source, R.id.llBottom2, "field 'llBottom2'", LinearLayoutCompat.class);
        target.ivScan = Utils.findRequiredViewAsType(source, R.id.ivScan, "field 'ivScan'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.cvScan, "field 'cvScan' and method 'onViewClicked'");
        target.cvScan = Utils.castView(view, R.id.cvScan, "field 'cvScan'", CardView.class);
        viewCvScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // rlAds and rlMain are bound as fields only, with no listener set on either.
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
        // From here the AdFree set repeats the plain set field for field, each with its own id.
        // Views from both sets must therefore exist in source, or the first missing one throws.
        target.swAutoConnectAdFree = Utils.findRequiredViewAsType(source, R.id.swAutoConnectAdFree, "field 'swAutoConnectAdFree'", Switch.class);
        target.tvAutoConnectAdFree = Utils.findRequiredViewAsType(source, R.id.tvAutoConnectAdFree, "field 'tvAutoConnectAdFree'", AppCompatTextView.class);
        target.tvAutoConnectDescAdFree = Utils.findRequiredViewAsType(source, R.id.tvAutoConnectDescAdFree, "field 'tvAutoConnectDescAdFree'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cvAutoConnectAdFree, "field 'cvAutoConnectAdFree' and method 'onViewClicked'");
        target.cvAutoConnectAdFree = Utils.castView(view, R.id.cvAutoConnectAdFree, "field 'cvAutoConnectAdFree'", CardView.class);
        viewCvAutoConnectAdFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.swPrioritizeDeviceAdFree = Utils.findRequiredViewAsType(source, R.id.swPrioritizeDeviceAdFree, "field 'swPrioritizeDeviceAdFree'", Switch.class);
        target.tvPrioritizeDeviceAdFree = Utils.findRequiredViewAsType(source, R.id.tvPrioritizeDeviceAdFree, "field 'tvPrioritizeDeviceAdFree'", AppCompatTextView.class);
        target.tvPrioritizeDeviceDescAdFree = Utils.findRequiredViewAsType(source, R.id.tvPrioritizeDeviceDescAdFree, "field 'tvPrioritizeDeviceDescAdFree'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cvPrioritizeDeviceAdFree, "field 'cvPrioritizeDeviceAdFree' and method 'onViewClicked'");
        target.cvPrioritizeDeviceAdFree = Utils.castView(view, R.id.cvPrioritizeDeviceAdFree, "field 'cvPrioritizeDeviceAdFree'", CardView.class);
        viewCvPrioritizeDeviceAdFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llTop2AdFree = Utils.findRequiredViewAsType(source, R.id.llTop2AdFree, "field 'llTop2AdFree'", LinearLayoutCompat.class);
        target.ivHeadPhoneAdFree = Utils.findRequiredViewAsType(source, R.id.ivHeadPhoneAdFree, "field 'ivHeadPhoneAdFree'", AppCompatImageView.class);
        target.tvPairedDevicesAdFree = Utils.findRequiredViewAsType(source, R.id.tvPairedDevicesAdFree, "field 'tvPairedDevicesAdFree'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cvPairedDeviceAdFree, "field 'cvPairedDeviceAdFree' and method 'onViewClicked'");
        target.cvPairedDeviceAdFree = Utils.castView(view, R.id.cvPairedDeviceAdFree, "field 'cvPairedDeviceAdFree'", CardView.class);
        viewCvPairedDeviceAdFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivSettingsAdFree = Utils.findRequiredViewAsType(source, R.id.ivSettingsAdFree, "field 'ivSettingsAdFree'", AppCompatImageView.class);
        target.tvSettingsAdFree = Utils.findRequiredViewAsType(source, R.id.tvSettingsAdFree, "field 'tvSettingsAdFree'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.cvSettingAdFree, "field 'cvSettingAdFree' and method 'onViewClicked'");
        target.cvSettingAdFree = Utils.castView(view, R.id.cvSettingAdFree, "field 'cvSettingAdFree'", CardView.class);
        viewCvSettingAdFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottom2AdFree = Utils.findRequiredViewAsType(source, R.id.llBottom2AdFree, "field 'llBottom2AdFree'", LinearLayoutCompat.class);
        target.ivScanAdFree = Utils.findRequiredViewAsType(source, R.id.ivScanAdFree, "field 'ivScanAdFree'", AppCompatImageView.class);
        target.ivBottomAdFree = Utils.findRequiredViewAsType(source, R.id.ivBottomAdFree, "field 'ivBottomAdFree'", AppCompatImageView.class);
        // rlMainAdFree, rlMainContent and cvMain are bound for the activity's own use, with no
        // listeners.
        target.rlMainAdFree = Utils.findRequiredViewAsType(source, R.id.rlMainAdFree, "field 'rlMainAdFree'", RelativeLayout.class);
        target.rlMainContent = Utils.findRequiredViewAsType(source, R.id.rlMainContent, "field 'rlMainContent'", RelativeLayout.class);
        target.cvMain = Utils.findRequiredViewAsType(source, R.id.cvMain, "field 'cvMain'", CardView.class);
        // Unlike every other clickable view, cvScanAdFree is not cast into an activity field. Its
        // description therefore mentions only the method, and viewCvScanAdFree is the only stored
        // reference to it.
        view = Utils.findRequiredView(source, R.id.cvScanAdFree, "method 'onViewClicked'");
        viewCvScanAdFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * May be called once. Afterwards the activity's bound fields are null and none of the sixteen
     * views keeps a listener that points back at the activity.
     */
    @Override
    public void unbind() {
        // Copied to a local so this.target can be cleared before the fields are nulled while the
        // activity stays reachable for them.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the guard above trips on any later call, even if a step further down in
        // this method throws.
        this.target = null;

        // Nulling these fields drops the activity's references to the views, so the view tree is
        // not kept alive through them.
        target.ivImage = null;
        target.ivAppCenter = null;
        target.tvToolbarTitle = null;
        target.ivInApp = null;
        target.ivEnd = null;
        target.tbMain = null;
        target.llBluetooth = null;
        target.ivRestart = null;
        target.ivRestartAdFree = null;
        target.rlAppName = null;
        target.tvBluetoothTitle = null;
        target.swMain = null;
        target.clBluetooth = null;
        target.swAutoConnect = null;
        target.tvAutoConnect = null;
        target.tvAutoConnectDesc = null;
        target.cvAutoConnect = null;
        target.swPrioritizeDevice = null;
        target.tvPrioritizeDevice = null;
        target.tvPrioritizeDeviceDesc = null;
        target.cvPrioritizeDevice = null;
        target.llTop2 = null;
        target.ivHeadPhone = null;
        target.tvPairedDevices = null;
        target.cvPairedDevice = null;
        target.ivSettings = null;
        target.tvSettings = null;
        target.cvSetting = null;
        target.llBottom2 = null;
        target.ivScan = null;
        target.cvScan = null;
        target.rlAds = null;
        target.rlMain = null;
        target.swAutoConnectAdFree = null;
        target.tvAutoConnectAdFree = null;
        target.tvAutoConnectDescAdFree = null;
        target.cvAutoConnectAdFree = null;
        target.swPrioritizeDeviceAdFree = null;
        target.tvPrioritizeDeviceAdFree = null;
        target.tvPrioritizeDeviceDescAdFree = null;
        target.cvPrioritizeDeviceAdFree = null;
        target.llTop2AdFree = null;
        target.ivHeadPhoneAdFree = null;
        target.tvPairedDevicesAdFree = null;
        target.cvPairedDeviceAdFree = null;
        target.ivSettingsAdFree = null;
        target.tvSettingsAdFree = null;
        target.cvSettingAdFree = null;
        target.llBottom2AdFree = null;
        target.ivScanAdFree = null;
        target.ivBottomAdFree = null;
        target.rlMainAdFree = null;
        target.rlMainContent = null;
        target.cvMain = null;

        // Listener removal uses the stored view fields, not the activity fields just nulled, which
        // is why those copies exist. Clearing each listener also releases the target it captured,
        // so the views no longer hold the activity.
        viewIvAppCenter.setOnClickListener(null);
        viewIvAppCenter = null;
        viewIvInApp.setOnClickListener(null);
        viewIvInApp = null;
        viewIvEnd.setOnClickListener(null);
        viewIvEnd = null;
        viewIvRestart.setOnClickListener(null);
        viewIvRestart = null;
        viewIvRestartAdFree.setOnClickListener(null);
        viewIvRestartAdFree = null;
        viewClBluetooth.setOnClickListener(null);
        viewClBluetooth = null;
        viewCvAutoConnect.setOnClickListener(null);
        viewCvAutoConnect = null;
        viewCvPrioritizeDevice.setOnClickListener(null);
        viewCvPrioritizeDevice = null;
        viewCvPairedDevice.setOnClickListener(null);
        viewCvPairedDevice = null;
        viewCvSetting.setOnClickListener(null);
        viewCvSetting = null;
        viewCvScan.setOnClickListener(null);
        viewCvScan = null;
        viewCvAutoConnectAdFree.setOnClickListener(null);
        viewCvAutoConnectAdFree = null;
        viewCvPrioritizeDeviceAdFree.setOnClickListener(null);
        viewCvPrioritizeDeviceAdFree = null;
        viewCvPairedDeviceAdFree.setOnClickListener(null);
        viewCvPairedDeviceAdFree = null;
        viewCvSettingAdFree.setOnClickListener(null);
        viewCvSettingAdFree = null;
        // Handled the same way as the others, although the activity never had a field for this
        // view.
        viewCvScanAdFree.setOnClickListener(null);
        viewCvScanAdFree = null;
    }
}
