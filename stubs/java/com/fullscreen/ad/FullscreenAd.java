// Stand-in for the full-screen ad module's base (the module is not served): a full-screen ad
// holder of the ads SDK stand-in.
package com.fullscreen.ad;

import com.ads.core.AdHolder;

public abstract class FullscreenAd extends AdHolder {
}
