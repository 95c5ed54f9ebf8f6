/*
 * Shows the chat apps held by the local app-data service as a four-column icon grid, and shows
 * interstitial ads on item taps and on resume. onCreateView binds the service, and only when the
 * binding reports a connection does the grid get its data and its adapter, so the grid stays empty
 * until then. The connection is kept in a field so that a later view, or onDestroy, can unbind it.
 * Each tap records a click for the tapped package, refreshes the adapter and then asks for an ad.
 */
package com.ag.messenger.end.pro.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ag.end.pro.ads.AdConfig;
import com.ag.end.pro.ads.AdTimestamps;
import com.ag.end.pro.ads.InterstitialAdManager;
import com.ag.messenger.end.pro.R;
import com.ag.messenger.end.pro.adapter.ItemAdapter;
import com.ag.messenger.end.pro.adapter.ItemClickListener;
import com.ag.messenger.end.pro.adapter.ItemViewHolder;
import com.ag.messenger.end.pro.data.ClickTracker;
import com.ag.messenger.end.pro.base.BaseFragment;
import com.ag.messenger.end.pro.cserviceag.LocalAppDataService;
import com.ag.messenger.end.pro.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

// 所有应用的列表

public class AppListFragment extends BaseFragment {
    // 所有应用的信息
    private List<ChatAppBean> apps = new ArrayList<>();
    // 应用信息的列表
    private RecyclerView appListView;
    // 应用列表的的适配器
    private ItemAdapter appAdapter;
    // 应用信息服务
    private LocalAppDataService appDataService;
    /**
     * Null until the first bind. After that it holds the live binding, which bindAppDataService
     * and onDestroy release through it.
     */
    private ServiceConnection appDataConnection;
    /**
     * Container handed to the interstitial manager when an ad is shown on resume.
     */
    private RelativeLayout adContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建视图
        View v = inflater.inflate(R.layout.page_app_list, container, false);
        // 查找控件
        appListView = v.findViewById(R.id.rv_app_list);
        // The views must be found before bindAppDataService runs, because the connection callback
        // fills appListView.
        adContainer = v.findViewById(R.id.relative_ad_5);
        // 绑定服务
        bindAppDataService();
        // 返回视图
        return v;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The result does not come back
     * from this call: it arrives later through onServiceConnected, which fills apps and builds the
     * grid.
     */
    private void bindAppDataService() {
        // A view made again binds anew, so the binding of the view before it is let go first.
        if(appDataConnection != null){
            getActivity().unbindService(appDataConnection);
        }
        appDataConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // 获取服务实例
                LocalAppDataService.LocalBinder b = (LocalAppDataService.LocalBinder) iBinder;
                // The cast expects the binder to be the service's own LocalBinder type.
                appDataService = b.getService();
                // 聊天应用列表
                apps = appDataService.getApps();
                // 配置列表
                setupRecyclerView();
            }

            // Nothing is cleared here, so appDataService and apps keep their last values after a
            // disconnect.
            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // 绑定服务
        Intent i = new Intent(getActivity(), LocalAppDataService.class);
        getActivity().bindService(i, appDataConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs from onServiceConnected after apps is filled. Each call builds a fresh layout manager,
     * animator and adapter, replacing any earlier ones.
     */
    private void setupRecyclerView() {
        // 使用GridLayoutManager作为布局管理器
        appListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // 设置动画
        appListView.setItemAnimator(new DefaultItemAnimator());
        // 创建适配器
        appAdapter = new ItemAdapter(apps, R.layout.item_app_icon) {
            @Override
            public void bindViewHolder(ItemViewHolder viewHolder, int i) {
                // 给控件赋值
                TextView nameView = (TextView) viewHolder.findView(R.id.tv_name);
                // Name and icon both come from the bean at position i of the apps field.
                ImageView appView = (ImageView) viewHolder.findView(R.id.iv_app);
                nameView.setText(apps.get(i).getName());
                appView.setImageDrawable(apps.get(i).getIcon());
            }
        };
        // 设置列表项的点击监听
        appAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The tapped entry's package name keys both the click record and the interstitial
                // request that follow.
                String packageName = apps.get(i).getPackageName();
                // 记录点击
                ClickTracker.recordClick(getContext(), packageName);
                // 刷新列表
                appAdapter.refresh();

                // 点击后展示插页广告
                InterstitialAdManager.getInstance().showAd(getActivity(), 0, packageName);
            }
        });
        // 设置适配器
        appListView.setAdapter(appAdapter);
    }

    /**
     * Releases the binding made in bindAppDataService, so the activity does not stay bound on
     * behalf of a fragment that is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(appDataConnection != null){
            getActivity().unbindService(appDataConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the ad timer each time the fragment comes back to the front.
        showAdIfDue();
    }

    /**
     * Shows an interstitial in adContainer only when a last-interstitial time is stored (non-zero)
     * and more than the configured interval has passed since it. For example, a setting of "30"
     * gives 30000 ms, so a time stored 31000 ms ago passes and one stored 20000 ms ago does not. A
     * stored 0 means no ad is shown here.
     */
    private void showAdIfDue() {
        Long lastTime = AdTimestamps.getLastInterstitialTime(getActivity());
        if (lastTime != 0) {
            // The setting is read as whole seconds and scaled to milliseconds. Integer.valueOf
            // throws on a non-numeric value, and because this line is outside the try, that
            // exception reaches onResume.
            int ad_total_interval = Integer.valueOf(AdConfig.getIntervalSeconds())*1000;
            if (System.currentTimeMillis() - lastTime > ad_total_interval) {
                try {
                    // Any exception from showing the ad is swallowed, so onResume still completes.
                    InterstitialAdManager.getInstance().showAd(getActivity(), adContainer, 0);

                }catch (Exception e){}
            }
        }
    }

}
