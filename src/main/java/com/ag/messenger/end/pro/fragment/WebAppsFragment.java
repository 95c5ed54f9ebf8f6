/*
 * Shows a grid of web services, each cell an icon and a name, and opens the chosen address in an
 * in-app web screen. Three parallel arrays hold the data: appNames, appUrls and the icon list
 * built in loadGridItems, matched by position, so the tapped grid position picks the address to
 * send. loadGridItems turns icons and names into maps keyed "image" and "text", which
 * SimpleAdapter maps onto the two views of each cell. A tap also requests an interstitial ad, and
 * on resume a banner loads when the configured interval has passed.
 */
package com.ag.messenger.end.pro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.ag.end.pro.ads.AdConfig;
import com.ag.end.pro.ads.AdTimestamps;
import com.ag.end.pro.ads.BannerAdManager;
import com.ag.end.pro.ads.InterstitialAdManager;
import com.ag.messenger.end.pro.R;
import com.ag.messenger.end.pro.base.BaseFragment;
import com.ag.messenger.end.pro.bactivityag.WebAppActicity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 网页应用页面
public class WebAppsFragment extends BaseFragment {
    RelativeLayout freeLayout;
    // 网页应用网格
    GridView appGrid;
    // 快捷应用列表适配器
    private SimpleAdapter gridAdapter;
    // 快捷应用列表元素
    private List<Map<String, Object>> gridItems = new ArrayList<>();
    /**
     * Banner container filled by showAdIfDue on resume.
     */
    private RelativeLayout adContainer;

    /**
     * Display names, one per grid cell, 48 entries. Entry n must line up with appUrls[n] and with
     * the nth icon in loadGridItems, because all three are read by the same position.
     */
    String[] appNames = new String[]{
            "Facebook", "Twitter", "Instagram", "Snapchat", "Dailymotion", "VK",
            "Pinterest", "Outlook", "Gmail", "Quora", "Yahoo Messenger", "Aol",
            "Yandex mail", "Vine", "Badoo", "Flickr", "9gag", "Google+",
            "Zoosk", "Vimeo", "Linkedin", "Flipboard", "Topface", "My space",
            "Mocospace", "Tumblr", "Reddit", "Mail.ru", "Plenty of fish", "Buzzfeed",
            "Weheartit", "Yelp", "Soundcloud", "Fandango", "Cyworld", "Digg",
            "Classmates", "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box",
            "Ok", "Wayn", "Slack", "Netflix", "Medium", "Meetup"};
    /**
     * Addresses in the same order as appNames, 48 entries. The tapped one is sent to the web
     * screen under the extra key "name".
     */
    String[] appUrls = new String[]{
            "https://www.facebook.com/",        //facebook
            "https://twitter.com/login",        //twitter
            "https://www.instagram.com/?hl=en", //instagram
            "https://accounts.snapchat.com/accounts/login", //snapchat
            "http://www.dailymotion.com",       //dailymotion
            "https://vk.com/",                  //vk
            "https://in.pinterest.com/",        //pinterest
            "https://outlook.live.com/owa/",    //outlook
            "https://mail.google.com/mail/u/0/", //gmail
            "https://www.quora.com/",           //quora
            "https://messenger.yahoo.com/",     //yahoo messenger
            "http://www.aol.in/",               //aol
            "https://mail.yandex.com/",         //yandex mail
            "https://vine.co/",                 //vine
            "https://badoo.com/",               //badoo
            "https://www.flickr.com/",          //flickr
            "http://9gag.com/",                 //9gag
            "https://plus.google.com/",         //google +
            "https://www.zoosk.com/",           //zoosk
            "https://vimeo.com/",               //vimeo
            "https://in.linkedin.com/",         //linkedin
            "https://flipboard.com/",           //flipboard
            "https://topface.com/",             //topface
            "https://myspace.com/signin",         //myspace
            "http://www.mocospace.com/",        //mocospace
            "https://www.tumblr.com/",          //tumblr
            "https://www.reddit.com/",          //reddit
            "https://mail.ru/",                 //mail.ru
            "http://www.pof.com/",              //pof
            "https://www.buzzfeed.com/?country=in",             //buzzfeed
            "http://weheartit.com/",            //weheartit
            "https://www.yelp.com/sf",          //yelp
            "https://soundcloud.com/",          //soundcloud
            "http://www.fandango.com/",         //fandango
            "http://www.cyworld.com/cymain/?f=cymain",         //cyworld
            "http://digg.com/",                 //digg
            "http://www.classmates.com/",       //classmates
            "https://www.matchandtalk.com/en/", //matchandtalk
            "https://www.meetme.com/",          //meetme
            "https://www.last.fm/",             //last.fm
            "https://www.twoo.com/",            //twoo
            "https://www.box.com/home",         //box
            "https://ok.ru/",                   //ok
            "http://www2.wayn.com/",            //wayn
            "https://slack.com/",               //slack
            "https://www.netflix.com/in/",        //netflix
            "https://medium.com/",              //medium
            "https://www.meetup.com/"           //meetup
    };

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
        View v = inflater.inflate(R.layout.free_main, container, false);
        // 查找控件
        freeLayout = v.findViewById(R.id.freeview);
        // The grid must be found before setupGrid, which sets its adapter and click listener.
        appGrid = v.findViewById(R.id.gv);
        adContainer = v.findViewById(R.id.relative_ad_8);
        // 配置网格
        setupGrid();
        // 返回视图
        return v;
    }

    /**
     * Fills gridItems, then binds it to the grid through SimpleAdapter. The adapter must be built
     * after loadGridItems, because that method replaces the list object, and an adapter made
     * earlier would keep the old list.
     */
    private void setupGrid() {
        // 加载网格项
        loadGridItems();
        // The keys "image" and "text" map in order to R.id.iv and R.id.tv. SimpleAdapter treats an
        // int value for an ImageView as an image resource.
        String[] key = new String[]{"image", "text"};
        // 用普通的适配器
        gridAdapter = new SimpleAdapter(getContext(), gridItems, R.layout.grid_view, key,
                new int[]{R.id.iv, R.id.tv});
        appGrid.setAdapter(gridAdapter);
        // 给网格记录点击事件的监听器
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The address travels in the extra named "name". For example, tapping position 0
                // sends appUrls[0].
                Intent intent = new Intent(getContext(), WebAppActicity.class);
                intent.putExtra("name", appUrls[position]);
                getContext().startActivity(intent);

                // An interstitial is requested right after the web screen is started, on every
                // tap.
                InterstitialAdManager.getInstance().showAd(getContext(),0);
            }
        });
    }

    /**
     * Builds one map per icon, holding the icon resource and the name at the same index. Both
     * loops run to icons.length, so appNames needs at least that many entries; each call replaces
     * gridItems with a new list.
     */
    public void loadGridItems() {
        int[] icons = {R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r,
                R.drawable.am, R.drawable.a9, R.drawable.a7, R.drawable.x, R.drawable.ab,
                R.drawable.ao, R.drawable.l, R.drawable.ap, R.drawable.al, R.drawable.m,
                R.drawable.v, R.drawable.j, R.drawable.y, R.drawable.ar, R.drawable.ak,
                R.drawable.a1, R.drawable.w, R.drawable.ah, R.drawable.a5, R.drawable.ai,
                R.drawable.ac, R.drawable.a2, R.drawable.k, R.drawable.o, R.drawable.an,
                R.drawable.aq, R.drawable.af, R.drawable.u, R.drawable.ag, R.drawable.q,
                R.drawable.s, R.drawable.p, R.drawable.h, R.drawable.a8, R.drawable.a0,
                R.drawable.a_, R.drawable.n, R.drawable.aa, R.drawable.i, R.drawable.ad1,
                R.drawable.a6, R.drawable.a3, R.drawable.a4};
        // The texts array is sized from appNames but filled only up to icons.length.
        String[] texts = new String[appNames.length];
        for (int l = 0; l < icons.length; ++l) {
            texts[l] = appNames[l];
        }
        // A new list object rather than a cleared one, so only adapters made after this call see
        // the new items.
        gridItems = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("image", icons[i]);
            item.put("text", texts[i]);
            gridItems.add(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the banner check each time the page returns to the front.
        showAdIfDue();
    }

    /**
     * Loads a banner into adContainer only when a last-banner time is stored and more than the
     * configured interval has passed since it. For example, a setting of "60" needs more than
     * 60000 ms; load exceptions are swallowed.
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
