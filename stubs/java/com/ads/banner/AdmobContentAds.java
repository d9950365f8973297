// Stand-in for the ads SDK's custom native ad in content mode (not served): like the install
// mode's stand-in, it loads nothing and shows nothing.
package com.ads.banner;

import android.content.Context;
import android.support.v4.app.Fragment;

public class AdmobContentAds extends AdmobInstallAds {

    public AdmobContentAds(Context context, Fragment host) {
        super(context, host);
    }
}
