package com.ag.messenger.end.pro.base;

import android.support.v4.app.Fragment;

// 所有页面的基类
public class BaseFragment extends Fragment {
}
