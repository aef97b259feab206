package com.talriro.wyb_android.Fragment;

import android.content.Context;

import com.talriro.qisl.utils.SharedPreferenceUtils;

/**
 * Tab 3: as tab 2, with the web page whose URL the bottom bar stored for it (URL_THREE).
 */
public class Fragment5 extends Fragment2 {

    public static Fragment5 newInstance() {
        return new Fragment5();
    }

    @Override
    protected String getUrl(Context context) {
        return SharedPreferenceUtils.getURL_THREE(context);
    }
}
