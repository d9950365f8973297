// Stand-in for the zero-ads service's own poster (an ad service, not rebuilt).
package com.lantavel.common.remotemodule.core.zero.data;

public class OwnAdsInfo {
    public String packageName;
    public String posterUrl;
}
