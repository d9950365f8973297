/*
 * Loads a native ad into the emoji palette's space-key text view, shows its title there as an
 * underlined link, and opens the ad in the store when that link is tapped. The first initPub call
 * binds a holder to the palette, creates the ads object, issues the request through showIcon and
 * registers a listener that records the load result in mLoadStatus. Only listeners registered with
 * textlink set also write the title into the space key. Later initPub or setPubadsTextLink calls
 * either request a fresh ad or apply the current one. Load and click timestamps feed the duration
 * values in analytics events.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.AdsControlUtils;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.inputmethod.keyboard.EmojiPalettesView;
import com.android.inputmethod.latin.utils.AdsUtils;
import com.crazystudio.emoji.kitkat.core.R;
import com.umeng.analytics.MobclickAgent;

import net.pubnative.library.PubNative;
import net.pubnative.library.PubNativeListener;
import net.pubnative.library.keyboard.PubNativeAds;
import net.pubnative.library.model.APIEndpoint;
import net.pubnative.library.model.holder.NativeAdHolder;
import net.pubnative.library.model.request.AdRequest;
import net.pubnative.library.model.response.NativeAd;
import net.pubnative.library.util.WebRedirector;

public class PubNativeHelper {
    public static final String PUB_OPT ="pubnative_ads_enable";
    public static final String PUB_GIFT_OPT ="pubnative_gift_ads_enable";
    /**
     * Static, yet reassigned by every constructor from AdsUtils, so both static enable checks
     * return false until some helper has been constructed with a non-empty id.
     */
    private static String APP_TOKEN=null;
    
    /**
     * Set in showIcon right after the request is issued, so the reported load time counts from the
     * request.
     */
    private long mStartLoadTime = 0;
    private long mStartCLickTime = 0;
    /**
     * Bound to the palette root, with the space key as its title view; PubNative.showAd fills its
     * ad field.
     */
    private NativeAdHolder mIconHolder = null;
    private PubNativeAds mPub = null;
    private EmojiPalettesView mEmojiPalettesView = null;
    /**
     * True only after a successful load or apply where needPubnativeAds also agreed; every error
     * or refusal path resets it to false.
     */
    private boolean mLoadStatus = false;
    
	public PubNativeHelper (EmojiPalettesView emojiPalettesView){
		mEmojiPalettesView = emojiPalettesView;
		APP_TOKEN = AdsUtils.sPubNativeAdsId;
		mLoadStatus = false;
	}
	
	public boolean getLoadStatus(){
		return mLoadStatus;
	}
	
	/**
	 * Returns true only once the ads object exists; otherwise it may start a load without the text
	 * link and still return false, so callers must ask again later.
	 */
	public boolean checkGiftInit(Context context){
		if(mPub==null){
			if(IsPubnativeGiftEnable(context)){
				 initPub(context,false);
				 return false;
			 }
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * Needs a non-empty token, refreshes the online config, then enables only on the value "true"
	 * in any case; an empty, missing or other value gives false.
	 */
	public static  boolean IsPubnativeGiftEnable(Context context){
        if(!TextUtils.isEmpty(APP_TOKEN)){
            MobclickAgent.updateOnlineConfig(context);
            String status=UpdateVersion.getOnlineKeyValue(context,PUB_GIFT_OPT);
            if(!TextUtils.isEmpty(status)){
                if(status.equalsIgnoreCase("true")){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
	
    /**
     * Same rule as the gift check, but reads the general ads key.
     */
    public static  boolean IsPubnativeEnable(Context context){
        if(!TextUtils.isEmpty(APP_TOKEN)){
            MobclickAgent.updateOnlineConfig(context);
            String status=UpdateVersion.getOnlineKeyValue(context,PUB_OPT);
            if(!TextUtils.isEmpty(status)){
                if(status.equalsIgnoreCase("true")){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
	
	/**
	 * Only the first call sets things up; the holder must exist before showIcon because the
	 * request is delivered into it. Later calls act only when textlink is set.
	 */
	public void initPub(final Context context,final boolean textlink){
		if(mPub == null){
			makeHolder(getEmojiView());
			mPub=new PubNativeAds(context);
			showIcon(context);
			
			if(textlink){
				// Registered through the static PubNative.setListener, not on this instance; this
				// variant also updates the space key on load or error.
				PubNative.setListener(new PubNativeListener() {
					@Override
					public void onLoaded() {
							if (AdsControlUtils.needPubnativeAds(context)) {
								setPubSuggestTextlink(context,true);
								mLoadStatus = true;
							} else {
								setPubSuggestTextlink(context,false);
								mLoadStatus = false;
							}
		
					}
					
					@Override
					public void onError(Exception ex) {
						setPubSuggestTextlink(context,false);
						mLoadStatus = false;
					}
				});
			}else{
				PubNative.setListener(new PubNativeListener() {
					@Override
					public void onLoaded() {
						if (AdsControlUtils.needPubnativeAds(context)) {
							mLoadStatus = true;
						} else {
							mLoadStatus = false;
						}
		
					}
					
					@Override
					public void onError(Exception ex) {
						mLoadStatus = false;
					}
				});
			}
			
			
		}else{
			if(textlink){
				setPubadsTextLink(context);
			}
			

		}
		
	}
	
	/**
	 * If the ads object wants a refresh, a new request is issued and the listener updates the view
	 * later; otherwise the current ad is applied at once.
	 */
	public void setPubadsTextLink(Context context){
		if(mPub!=null && mPub.needRefresh()){
			showIcon(context);
		}else{
			if(AdsControlUtils.needPubnativeAds(context)){
				setPubSuggestTextlink(context,true);
				mLoadStatus = true;
			}else{
				setPubSuggestTextlink(context,false);
				mLoadStatus = false;
			}
		}
	}
	
	public void onPause(){
		if(mPub!=null)
			mPub.onPause();
	}
	
	public void onResume(){
		if(mPub!=null)
			mPub.onResume();
	}
	 
	public void onDestroy(){
		if(mPub!=null)
			mPub.onDestroy();
	}
	
	 private ViewGroup getEmojiView(){
		 return mEmojiPalettesView;
	 }
	
	
	 /**
	  * Returns silently when the palette or ads object is missing or the space key is not a
	  * TextView. With needad false the palette shows its non-ad suggestion; with needad true but
	  * no ad loaded nothing changes.
	  */
	 private void setPubSuggestTextlink(final Context context , boolean needad){

		 final ViewGroup emojiview = getEmojiView();
		 if(emojiview ==null|| mPub == null)
			 return;
		 
         View view =emojiview.findViewById(R.id.emoji_keyboard_space);
         if(view ==null||!(view instanceof TextView)){
        	 return;
         }
     
         TextView v_suggest_text = (TextView)view;
       
         if(!needad){
        	 mEmojiPalettesView.setNoPubnativeSuggest();
         }else{
        
                if (mIconHolder != null && mIconHolder.ad != null) {
                	
                	// Integer seconds, truncated: a load finishing 4500 ms after the request
                	// reports 4.
                	long use_time=(System.currentTimeMillis()-mStartLoadTime)/1000L;
					UpdateVersion.onEventPubnativeLoadAds(context,use_time+"",((NativeAd)mIconHolder.ad).name,mIconHolder.ad.getPackageName());
                    
                           String value=UpdateVersion.getOnlineKeyValue(context,"pubads_timeout");
                           if(!TextUtils.isEmpty(value)){
                               try{
                                 Integer.parseInt(value);
                               }catch(Exception e){
                               }
                           }
                           if(mPub!=null&&(mIconHolder!=null && mIconHolder.ad != null)){
                               String title =((NativeAd)mIconHolder.ad).name;
                               // The HTML underline makes the title look like a link.
                               v_suggest_text.setText(Html.fromHtml("<u>" +title  + "</u>"));
                           }
                           v_suggest_text.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                 // Hands over the application context, which the timeout toast and
                                 // the event reports then use.
                                 onClickAd(v.getContext().getApplicationContext());
                               }
                           });
         
            	}
                
         }
         
	 }
	 
	 private void makeHolder(View root) {
	        mIconHolder = new NativeAdHolder(root);
	        mIconHolder.titleViewId = R.id.emoji_keyboard_space;
	    }
	  /**
	   * Does nothing until an ad is loaded. It reports the click, then asks PubNative to open the
	   * ad in the store with 12000 as the timeout. On timeout it shows a toast, switches the
	   * palette to its no-ad suggestion and reports a failure tagged with the country. When the
	   * final URL arrives it records the install and reports success, both with the seconds
	   * elapsed since the click.
	   */
	  public void onClickAd(final Context context){
	        if (mPub != null && mIconHolder != null && mIconHolder.ad != null) {
	        	mStartCLickTime = System.currentTimeMillis();
	        	UpdateVersion.onEventPubnativeClickAds(context,((NativeAd)mIconHolder.ad).name,mIconHolder.ad.getPackageName());
	        	
            	mPub.showInPlayStore(mIconHolder.ad, 12000, new Runnable() {
					 
					@Override
					public void run() {
						Toast.makeText(context, "Timeout!", Toast.LENGTH_SHORT).show();
						mEmojiPalettesView.openNoadsSuggest(context);
						long use_time=(System.currentTimeMillis()-mStartCLickTime)/1000L;
						UpdateVersion.onEventPubnativeLoadFinalurl(context,use_time+"","default&referrer",((NativeAd)mIconHolder.ad).name,((NativeAd)mIconHolder.ad).getPackageName(),"failed:"+AdsControlUtils.getCountry(context));
						
					}
            	}, new WebRedirector.OnGetFinalurlListener() {
					@Override
					public void onGetFinalurl(String finalurl) {
						long use_time=(System.currentTimeMillis()-mStartCLickTime)/1000L;
						mPub.setInstallRecord(context, finalurl);
						UpdateVersion.onEventPubnativeLoadFinalurl(context,use_time+"",finalurl,((NativeAd)mIconHolder.ad).name,((NativeAd)mIconHolder.ad).getPackageName(),"success");
					}
	                
	            });
	        }
	    }
	  
	/**
	 * Requests a native ad with a 30x30 icon and default device fields filled from the context.
	 */
	private void showIcon(Context context) {
		 AdRequest req = new AdRequest(APP_TOKEN, APIEndpoint.NATIVE);
	        req.fillInDefaults(context);
	        req.setIconSize(30,30);
	        PubNative.showAd(req, mIconHolder);
	        mStartLoadTime=System.currentTimeMillis();
	 }

}
