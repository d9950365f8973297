// Stand-in for the zero-ads service's own-poster parser (an ad service, not rebuilt): no own
// poster is configured in this build.
package com.lantavel.common.remotemodule.core.zero;

import com.lantavel.common.remotemodule.core.zero.data.OwnAdsInfo;

public class OwnAdsParser {

    public static OwnAdsInfo parse(String packageData, String type, boolean buy, String key, int count) {
        return null;
    }
}
