/*
 * Builds the main screen as a swipeable pager whose pages are fragments that a
 * FragmentPagerAdapter creates on demand. The page count and tab titles come from the page_titles
 * array, while getItem maps each position to its fragment, so the two must change together when
 * pages are added or reordered.
 */
package com.ag.messenger.end.pro.bactivityag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ag.messenger.end.pro.R;
import com.ag.messenger.end.pro.fragment.AppListFragment;
import com.ag.messenger.end.pro.fragment.SettingsFragment;
import com.ag.messenger.end.pro.fragment.SmsFragment;
import com.ag.messenger.end.pro.fragment.StatisticFragment;
import com.ag.messenger.end.pro.fragment.WebAppsFragment;

// 启动页面：五个页面，左右滑动切换
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Final so the anonymous adapter can read it; its length alone sets the page count, so an
        // array with fewer than five titles hides the later pages.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Position 4 and any higher position fall to the default, each getting a
                // SettingsFragment.
                switch (i) {
                    case 0: return new AppListFragment();
                    case 1: return new WebAppsFragment();
                    case 2: return new SmsFragment();
                    case 3: return new StatisticFragment();
                    default: return new SettingsFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return titles[i];
            }
        });
    }
}
