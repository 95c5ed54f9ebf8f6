/*
 * Shows click statistics for the chat apps from the local app-data service: a pie chart of click
 * counts, the total, and a list with each app's count and last-use time. Data arrive through the
 * service binding: the first refreshView runs in onServiceConnected, and later resumes reload the
 * click list only once the service reference is set. Each refresh recomputes the total, rebuilds
 * the chart and replaces the list adapter. Tapping an entry launches that app, records a click and
 * refreshes the adapter; on resume a banner loads when the configured interval has passed.
 */
package com.ag.messenger.end.pro.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ag.end.pro.ads.AdConfig;
import com.ag.end.pro.ads.AdTimestamps;
import com.ag.end.pro.ads.BannerAdManager;
import com.ag.messenger.end.pro.R;
import com.ag.messenger.end.pro.adapter.ItemAdapter;
import com.ag.messenger.end.pro.adapter.ItemClickListener;
import com.ag.messenger.end.pro.adapter.ItemViewHolder;
import com.ag.messenger.end.pro.data.ClickTracker;
import com.ag.messenger.end.pro.base.BaseFragment;
import com.ag.messenger.end.pro.cserviceag.LocalAppDataService;
import com.ag.messenger.end.pro.hviewag.PieView;
import com.ag.messenger.end.pro.util.ChatAppBean;
import com.ag.messenger.end.pro.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 统计信息页面


public class StatisticFragment extends BaseFragment {

    // 圆形表格
    private PieView pieView;
    // 点击总次数
    private TextView clickCountText;
    // 应用点击列表组件
    private RecyclerView appList;
    // 应用列表适配器
    private ItemAdapter appAdapter;
    // 点击总次数
    private long totalClicks;

    // 使用情况管理器
    private UsageStatsManager usageStatsManager;
    // 共享偏好
    private SharedPreferences clickPrefs;
    // 所有应用点击信息
    private List<ChatAppBean> apps = new ArrayList<>();
    // 应用信息服务
    private LocalAppDataService appDataService;
    /**
     * Null until the first bind. It is kept so that a later view or onDestroy can release the
     * binding.
     */
    private ServiceConnection appDataConnection;
    /**
     * Banner container filled in onResume.
     */
    private RelativeLayout adContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建视图
        View v = inflater.inflate(R.layout.page_statistic, container, false);
        // 查找控件
        pieView = v.findViewById(R.id.pv_content);
        appList = v.findViewById(R.id.rv_click_apps);
        clickCountText = v.findViewById(R.id.tv_click_count);
        adContainer = v.findViewById(R.id.relative_ad_6);
        // 绑定服务
        bindAppDataService();
        // 返回视图
        return v;
    }

    /**
     * The binding completes later, in onServiceConnected, which loads the click list and does the
     * first refresh of the view.
     */
    private void bindAppDataService() {
        // A view made again binds anew, so the binding of the view before it is let go first.
        if(appDataConnection != null){
            getActivity().unbindService(appDataConnection);
        }
        appDataConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 获取服务实例
                LocalAppDataService.LocalBinder b = (LocalAppDataService.LocalBinder) service;
                // Keeping the service reference lets onResume reload the click data without
                // binding again.
                appDataService = b.getService();
                // 获取应用点击列表
                apps = appDataService.getClickApps();
                // 刷新视图
                refreshView();
            }

            // appDataService stays set after a disconnect, so onResume keeps calling it.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // 绑定服务
        Intent i = new Intent(getActivity(), LocalAppDataService.class);
        getActivity().bindService(i, appDataConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新视图
        if (appDataService != null) {
            // Before the first connection appDataService is null and nothing is refreshed here;
            // the connection callback does the first refresh instead.
            apps = appDataService.getClickApps();
            refreshView();
        }

        // Banner rule: a stored banner time older than the configured interval (seconds times
        // 1000) triggers a load into adContainer, and load errors are swallowed.
        Long lastTime = AdTimestamps.getLastBannerTime(getActivity());
        if (lastTime != 0) {
            int ad_total_interval = Integer.valueOf(AdConfig.getIntervalSeconds())*1000;
            if (System.currentTimeMillis() - lastTime > ad_total_interval) {
                try {
                    BannerAdManager.getInstance().loadBanner(this.getContext(), this.adContainer);
                }catch (Exception e){}
            }
        }

    }

    /**
     * Resets the total, then adds up getClickCount over apps, so an empty list gives 0. For
     * example, counts 3, 5 and 2 give 10.
     */
    private void sumClicks() {
        totalClicks = 0;
        for (ChatAppBean app : apps) {
            totalClicks += app.getClickCount();
        }
    }

    // 刷新视图
    private void refreshView() {
        // 总次数
        sumClicks();
        // 设置圆形表格
        pieView.setParts(getClickCounts());
        // 设置应用列表的布局管理器
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置应用列表的动画
        appList.setItemAnimator(new DefaultItemAnimator());
        // 创建应用列表的适配器
        appAdapter = new ItemAdapter(apps, R.layout.item_app_click) {
            // Binds one row: icon, name, count and last-use time, all read from apps at position
            // i.
            @Override
            public void bindViewHolder(ItemViewHolder viewHolder, int i) {
                // 获取控件
                ImageView icon = (ImageView) viewHolder.findView(R.id.iv_app);
                TextView nameView = (TextView) viewHolder.findView(R.id.tv_name);
                TextView countView = (TextView) viewHolder.findView(R.id.tv_count);
                TextView timesView = (TextView) viewHolder.findView(R.id.tv_times);
                // 获取数据
                ChatAppBean bean = apps.get(i);
                // 给控件赋值
                icon.setImageDrawable(bean.getIcon());
                nameView.setText(bean.getName());
                // For example, a count of 7 shows as " x7".
                countView.setText(" x" + bean.getClickCount());

                // The "click_app" preferences hold a time for each app under its package name
                // followed by "time".
                clickPrefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                // Usage stats for the past year are queried again for every bound row. An empty
                // result makes the row use the stored click time; otherwise the bean's own last
                // time is used.
                if (getRecentUsageStats().isEmpty() ) {
                    // A stored 0, or a missing key read as 0, leaves the time text unchanged.
                    if(clickPrefs.getLong(bean.getPackageName() + "time", 0) != 0){
                        timesView.setText(TimeFormatter.format(clickPrefs.getLong(bean.getPackageName() + "time", 0)));
                    }
                } else {
                    // Same rule for the bean's time: 0 means no time is written.
                    if(bean.getLastTime() != 0){
                        timesView.setText(TimeFormatter.format(bean.getLastTime()));
                    }
                }

            }
        };
        // 给应用列表设置监听器，当点击应用后，启动相应应用
        appAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The tapped package is launched first, then its click is recorded and the adapter
                // refreshed.
                String packageName = apps.get(i).getPackageName();
                launchApp(getContext(), packageName);

                ClickTracker.recordClick(getContext(), packageName);

                // 刷新列表
                appAdapter.refresh();
            }
        });
        // 给应用列表设置适配器
        appList.setAdapter(appAdapter);
        // 设置点击总次数
        clickCountText.setText(String.valueOf(totalClicks));
    }

    /**
     * Copies each app's click count in list order, matching the order of the rows below. An empty
     * list gives an empty array.
     */
    private long[] getClickCounts() {
        long[] counts = new long[apps.size()];
        for (int i = 0; i < counts.length; ++i) {
            counts[i] = apps.get(i).getClickCount();
        }
        return counts;
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launchable activity, and then
     * nothing is started.
     */
    private void launchApp(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if(launchIntent != null){
            context.startActivity(launchIntent);
        }
    }

    /**
     * Releases the binding made in bindAppDataService once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(appDataConnection != null){
            getActivity().unbindService(appDataConnection);
        }
    }

    // 获取使用情况管理服务
    private UsageStatsManager getUsageStatsManager() {
        // Fetched anew on each call rather than cached.
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    // 获取应用使用信息
    private List<UsageStats> getRecentUsageStats() {
        // Covers the span from one calendar year before now up to now, in daily buckets. The
        // manager is fetched again on each call and stored in the field.
        usageStatsManager = getUsageStatsManager();
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        //获取1年内的数据
        calendar.add(Calendar.YEAR, -1);
        long beginTime = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
    }
}
