/*
 * Web page showing the privacy policy from a string resource address.
 */
package com.ag.messenger.end.pro.bactivityag;

import com.ag.messenger.end.pro.R;

// 隐私条款页面
public class PrivacyLinkActivity extends WebAppActicity {

    @Override
    protected String getUrl() {
        return getString(R.string.privacy_policy_url);
    }
}
