/*
 * Lists text messages from the device's SMS content provider, newest first, each showing the
 * sender address and the body; a tap opens a compose screen to that address. The list's layout
 * manager is set once when the view is made, but the data and the adapter are rebuilt on every
 * resume after a READ_SMS runtime check on Android 6.0 and later. If the permission is missing it
 * is requested, and the load happens in onRequestPermissionsResult once it is granted. On resume a
 * banner also loads when the configured interval since the last banner has passed.
 */
package com.ag.messenger.end.pro.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ag.end.pro.ads.AdConfig;
import com.ag.end.pro.ads.AdTimestamps;
import com.ag.end.pro.ads.BannerAdManager;
import com.ag.messenger.end.pro.R;
import com.ag.messenger.end.pro.adapter.ItemAdapter;
import com.ag.messenger.end.pro.adapter.ItemClickListener;
import com.ag.messenger.end.pro.adapter.ItemViewHolder;
import com.ag.messenger.end.pro.data.SmsMessage;
import com.ag.messenger.end.pro.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SmsFragment extends BaseFragment {

    // 短信列表
    private RecyclerView smsList;
    // 短信列表的适配器
    private ItemAdapter smsAdapter;
    // 短信数据
    private List<SmsMessage> messages = new ArrayList<>();
    /**
     * Banner container filled by showAdIfDue.
     */
    private RelativeLayout adContainer;

    /**
     * Adds nothing to the default creation step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 创建视图
        View v = inflater.inflate(R.layout.smsfragment, container, false);
        // 查找控件
        smsList = v.findViewById(R.id.sms_listview);
        // Found here so that showAdIfDue, which runs on resume, has a container to load into.
        adContainer = v.findViewById(R.id.relative_ad_9);
        // 设置列表
        setupList();
        // 返回视图
        return v;
    }

    @Override
    public void onResume() {
        // Reloading on every resume lets messages that arrived while the page was away show up
        // when it returns.
        super.onResume();
        // 加载短信
        loadSmsWithPermission();

        // Runs after the load request, whether or not the permission was already held.
        showAdIfDue();
    }

    /**
     * Only the layout manager and the animator are set here. The adapter comes later, from
     * setupAdapter after each load.
     */
    private void setupList() {
        // 配置列表的布局管理器
        smsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // 配置列表的动画
        smsList.setItemAnimator(new DefaultItemAnimator());
    }

    private final void loadSms() {
        messages.clear();
        ContentResolver cr = getContext().getContentResolver();
        // Six columns are requested, but only address and body are read below.
        String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
        Uri uri = Uri.parse("content://sms/");
        Cursor cur = cr.query(uri, projection, null, null, "date desc");
        while (cur.moveToNext()) {
            // Column indexes are looked up by name, so the order of the projection does not matter
            // to them.
            int addressIndex = cur.getColumnIndex("address");
            int bodyIndex = cur.getColumnIndex("body");
            SmsMessage sms = new SmsMessage();
            sms.setAddress(cur.getString(addressIndex));
            sms.setBody(cur.getString(bodyIndex));
            messages.add(sms);
        }
        // The cursor is closed once every row is copied, before the adapter is built.
        cur.close();
        setupAdapter();
    }

    /**
     * Replaces any earlier adapter with one over messages. It is called only at the end of
     * loadSms, so the list shows the latest query.
     */
    private void setupAdapter() {
        // 创建列表的适配器
        smsAdapter = new ItemAdapter(messages, R.layout.item) {
            @Override
            public void bindViewHolder(ItemViewHolder viewHolder, int i) {
                // 获取控件
                TextView phoneView = (TextView) viewHolder.findView(R.id.phone);
                // Row i shows messages.get(i): the address goes into the phone view and the body
                // into the message view.
                TextView msgView = (TextView) viewHolder.findView(R.id.msg);
                // 获取数据
                SmsMessage message = messages.get(i);
                // 设置控件的值
                phoneView.setText(message.getAddress());
                msgView.setText(message.getBody());
            }
        };
        // 将适配器设置给列表
        smsList.setAdapter(smsAdapter);
        // 设置列表项的点击监听
        smsAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The smsto: scheme with the stored address lets ACTION_SENDTO open a messaging
                // app with that recipient filled in.
                Uri uri = Uri.parse("smsto:" + messages.get(pos).getAddress());
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                getContext().startActivity(it);
            }
        });
    }

    /**
     * On API 23 and later, messages load at once only if READ_SMS is already held; otherwise a
     * request with code 0x123 is made and loading waits for the result.
     */
    private void loadSmsWithPermission() {
        // 如果设备版本大于等于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否有读取短信的权限
            int hasPermissionSms = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS);
            // 如果没有该权限
            if (hasPermissionSms != PackageManager.PERMISSION_GRANTED) {
                // 申请该权限
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, 0x123);
            } else {
                // 如果有读取短信的权限，则加载短信
                loadSms();
            }
        } else {
            // Below API 23 the permission is granted at install time, so no check is made.
            loadSms();
        }
    }

    /**
     * Handles only request code 0x123, the code used when asking for READ_SMS. A denial leaves the
     * list empty, and the next resume asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 如果该权限申请被授权，则加载短信数据
            case 0x123:
                // The length check covers an empty result array, which can come back when the
                // request is cancelled; only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadSms();
                }
                break;
        }
    }

    /**
     * Loads a banner into adContainer only when a last-banner time is stored and more than the
     * configured number of seconds, scaled to milliseconds, has passed since it. Exceptions from
     * loading are swallowed.
     */
    private void showAdIfDue() {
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

}
