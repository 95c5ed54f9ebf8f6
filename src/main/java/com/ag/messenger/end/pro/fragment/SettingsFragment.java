/*
 * Builds the settings page: it shows the app's version, opens the privacy-policy screen on tap,
 * and keeps two on/off switches in the private "switch_settings" preferences. onCreateView finds
 * the views first, then opens the preferences and the editor, then wires the switches;
 * setupSwitches depends on all of them being set. Each switch defaults to on when nothing is
 * stored, and a new state is written with apply. Ads are shown on resume and on privacy taps,
 * gated by time stamps read from the ad helpers.
 */
package com.ag.messenger.end.pro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ag.end.pro.ads.AdConfig;
import com.ag.end.pro.ads.AdTimestamps;
import com.ag.end.pro.ads.BannerAdManager;
import com.ag.end.pro.ads.InterstitialAdManager;
import com.ag.messenger.end.pro.R;
import com.ag.messenger.end.pro.base.BaseFragment;
import com.ag.messenger.end.pro.bactivityag.PrivacyLinkActivity;

// 设置页面

public class SettingsFragment extends BaseFragment {

    // 版本号控件
    private TextView versionText;
    // 隐私条款按钮
    private RelativeLayout privacyPolicyLayout;
    // 通知开关
    private SwitchCompat notificationSwitch;
    // 屏幕开关
    private SwitchCompat screenSwitch;

    /**
     * Opened in onCreateView under the name "switch_settings". A single editor is shared by both
     * switch listeners.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * On resume, the first container receives a banner and the second an interstitial.
     */
    private RelativeLayout adBanner, adBannerSecond;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建视图
        View v = inflater.inflate(R.layout.page_settings, container, false);
        // bindViews must run before setupSwitches, which uses the switch fields that bindViews
        // sets.
        bindViews(v);
        prefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        setupSwitches();
        // 返回视图
        return v;
    }

    private void setupSwitches() {
        // A missing key reads as true, so both switches start on when nothing has been saved yet.
        if(prefs.getBoolean("switch_notification",true)){
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        // The saved state is applied before the listener is attached, so restoring it does not
        // write it back.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored under "switch_notification". apply writes in the
                // background and reports no failure.
                prefsEditor.putBoolean("switch_notification", isChecked);
                prefsEditor.apply();
                // Setting the same checked state again does not call the listener a second time,
                // because CompoundButton only notifies on a change.
                notificationSwitch.setChecked(isChecked);
            }
        });

        // Same default-on rule, stored under the key "switch_screen".
        if(prefs.getBoolean("switch_screen",true)){
            screenSwitch.setChecked(true);
        } else {
            screenSwitch.setChecked(false);
        }
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("switch_screen", isChecked);
                prefsEditor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });

    }

    /**
     * Finds every view the fragment uses, fills the version label and wires the privacy row.
     */
    private void bindViews(View root) {
        // 查找控件
        versionText = root.findViewById(R.id.text_version_name);
        privacyPolicyLayout = root.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = root.findViewById(R.id.switch_notification);
        screenSwitch = root.findViewById(R.id.switch_screen);
        adBanner = root.findViewById(R.id.relative_ad_110);
        adBannerSecond = root.findViewById(R.id.relative_ad_111);
        // 给控件赋值
        versionText.setText(getVersionName());
        // 给控件添加点击监听器
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy screen opens first. An interstitial follows only if at least 10
                // seconds (10*1000 ms) have passed since the stored settings-ad time: for example,
                // 12000 ms since then passes and 9000 ms does not.
                openPrivacyPolicy();

                // 距上次展示至少10秒才展示广告
                if((System.currentTimeMillis() - AdTimestamps.getLastSettingsAdTime(getActivity()))>=10*1000){
                    InterstitialAdManager.getInstance().showAd(getActivity(),0);
                }

            }
        });
    }

    private void openPrivacyPolicy() {
        startActivity(new Intent(getActivity(), PrivacyLinkActivity.class));
    }

    /**
     * Returns "v" followed by the package's versionName. If the lookup throws, the empty starting
     * value is returned and the label stays blank.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            version = "v" + info.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the ad check each time the page returns to the front.
        showAdIfDue();
    }

    /**
     * Uses the same interval rule as the other pages, keyed on the last banner time. When that
     * time is set and older than the configured seconds, a banner loads into adBanner and an
     * interstitial is shown in adBannerSecond. If the banner call throws, the interstitial is
     * skipped, because both calls share one try.
     */
    private void showAdIfDue() {
        Long lastTime = AdTimestamps.getLastBannerTime(getActivity());
        if (lastTime != 0) {
            int ad_total_interval = Integer.valueOf(AdConfig.getIntervalSeconds())*1000;
            if (System.currentTimeMillis() - lastTime > ad_total_interval) {
                try {
                    BannerAdManager.getInstance().loadBanner(this.getContext(), this.adBanner);
                    InterstitialAdManager.getInstance().showAd(this.getActivity(),this.adBannerSecond,0);
                }catch (Exception e){}
            }
        }

    }

}
