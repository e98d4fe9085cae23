/*
 * Keeps per-device counters of ad views by type, of app opens and of distinct open days in the
 * "setting_event_manager" SharedPreferences file, and logs matching Firebase Analytics events.
 * Each on...Viewed method and onAppOpen first raises its counter with apply(), whose in-memory
 * update is visible to the reads that follow. It then calls the matching log method, so logged
 * values already include the current view. Per-type view events stop once the counter passes 200,
 * the combined total event fires only at totals 5 through 10, and daily-open events stop after six
 * distinct days.
 */
package com.galtarix.voicechanger.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtarix.voicechanger.ads.AppUtils;

public class EventTracker {
    /**
     * Pattern handed to AppUtils.getFormattedDate; the resulting string is compared by equality
     * with the stored last-open date.
     */
    public static String datePattern="yyyy-MM-dd";
    /**
     * These prefixes get a counter appended, producing names such as "campaign_openapp_day_3" or
     * "campaign_ad_total_view_7".
     */
    public static String openAppDayPrefix="campaign_openapp_day_";
    public static String adTotalViewPrefix="campaign_ad_total_view_";
    public static String adBannerViewEvent="campaign_ad_banner_view";
    public static String adNativeViewEvent="campaign_ad_native_view";
    public static String adInterViewEvent="campaign_ad_inter_view";
    public static String adAppOpenViewEvent="campaign_ad_app_open_view";
    public static String adVideoViewEvent="campaign_ad_video_view";
    public static String tapEvent="tap";
    /**
     * Keys inside the "setting_event_manager" preferences file; each getter below returns 0, or ""
     * for the date, until its key is first written.
     */
    static String eventDateOpenApp="event_date_open_app";
    static String eventNumberDateOpenApp="event_number_date_open_app";
    static String eventNumberInter= "event_number_inter";
    static String eventNumberAppOpen= "event_number_app_pen";
    static String eventNumberVideo= "event_number_video";
    static String eventNumberNative= "event_number_native";
    static String eventNumberBanner= "event_number_banner";
    public static String getLastOpenDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        return settings.getString(eventDateOpenApp,"");
    }
    public static int getNumberAppOpen(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        return settings.getInt(eventNumberAppOpen,0);
    }
    public static int getNumberBanner(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        return settings.getInt(eventNumberBanner,0);
    }
    public static int getNumberDateOpenApp(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        return settings.getInt(eventNumberDateOpenApp,0);
    }
    public static int getNumberInter(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        return settings.getInt(eventNumberInter,0);
    }
    public static int getNumberNative(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        return settings.getInt(eventNumberNative,0);
    }
    public static int getNumberVideo(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        return settings.getInt(eventNumberVideo,0);
    }
    /**
     * Sums the interstitial, video and app-open counters, leaving banner and native out. For
     * example, 2 + 1 + 3 = 6 logs "campaign_ad_total_view_6", while totals under 5 or over 10 log
     * nothing.
     */
    public static void logTotalViewEvent(Context context){
        int current=getNumberInter(context)+getNumberVideo(context)+getNumberAppOpen(context);
        if(current>=5&&current<=10){
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(adTotalViewPrefix+current, null);
        }

    }
    public static void logAppOpenView(Context context){
        // Counters are raised before this is called, so parameter names run from "param_1" to
        // "param_200", and from the 201st view on no event is logged. The other per-type log
        // methods below follow the same rule with their own counters.
        if(getNumberAppOpen(context)<=200) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("param_" + getNumberAppOpen(context), "xxx");
            mFirebaseAnalytics.logEvent(adAppOpenViewEvent, bundle);
        }
    }
    public static void logBannerView(Context context){
        if(getNumberBanner(context)<=200) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("param_" + getNumberBanner(context), "xxx");
            mFirebaseAnalytics.logEvent(adBannerViewEvent, bundle);
        }
    }
    public static void logInterView(Context context){
        if(getNumberInter(context)<=200) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("param_" + getNumberInter(context), "xxx");
            mFirebaseAnalytics.logEvent(adInterViewEvent, bundle);
        }
    }
    public static void logNativeView(Context context){
        if(getNumberNative(context)<=200) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("param_" + getNumberNative(context), "xxx");
            mFirebaseAnalytics.logEvent(adNativeViewEvent, bundle);
        }
    }
    public static void logVideoView(Context context){
        if(getNumberVideo(context)<=200) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("param_" + getNumberVideo(context), "xxx");
            mFirebaseAnalytics.logEvent(adVideoViewEvent, bundle);
        }
    }

    // Counts distinct days the app was opened and logs one event per new day
    public static void trackDailyOpen(Context context){
        // Once the day count exceeds 5 the method returns before reading the date, so at most six
        // day events are logged: a count of 5 still passes, becomes 6 and logs
        // "campaign_openapp_day_6".
        if(getNumberDateOpenApp(context)>5) return;
        String today= AppUtils.getFormattedDate(datePattern);
        // The stored date starts as "", which never equals a formatted date, so the first call
        // always counts as a new day; later calls on the same day do nothing.
        if(!getLastOpenDate(context).equals(today)){
            // The count is saved before the event name is built, so the read on the logging line
            // sees the new value. For a first open the count goes from 0 to 1 and
            // "campaign_openapp_day_1" is logged.
            saveNumberDateOpenApp(context,getNumberDateOpenApp(context)+1);
            saveLastOpenDate(context,today);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(openAppDayPrefix+getNumberDateOpenApp(context),null);
        }

    }


    /**
     * Builds the event name by joining "tap", type and name with underscores; for example, type
     * "menu" and name "record" log "tap_menu_record". No counter or limit applies.
     */
    public static void logTap(Context context,String type,String name){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(tapEvent+"_"+type+"_"+name,null);
    }
    public static void saveLastOpenDate(Context context, String date)
    {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(eventDateOpenApp, date);
        editor.apply();
    }
    /**
     * Raises the app-open counter, then logs both the combined total event and the per-type
     * app-open event, each reading the new count.
     */
    public static void onAppOpen(Context context){
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(eventNumberAppOpen, getNumberAppOpen(context)+1);
        editor.apply();
        logTotalViewEvent(context);
        logAppOpenView(context);
    }
    /**
     * Banner views raise only their own counter and never reach the combined total event.
     */
    public static void onBannerViewed(Context context){
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(eventNumberBanner, getNumberBanner(context)+1);
        editor.apply();
        logBannerView(context);
    }
    public static void saveNumberDateOpenApp(Context context, int number)
    {
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(eventNumberDateOpenApp, number);
        editor.apply();
    }
    public static void onInterViewed(Context context){
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(eventNumberInter, getNumberInter(context)+1);
        editor.apply();
        logTotalViewEvent(context);
        logInterView(context);
    }
    /**
     * Native views, like banners, are left out of the combined total.
     */
    public static void onNativeViewed(Context context){
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(eventNumberNative, getNumberNative(context)+1);
        editor.apply();
        logNativeView(context);
    }
    public static void onVideoViewed(Context context){
        SharedPreferences settings = context.getSharedPreferences("setting_event_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(eventNumberVideo, getNumberVideo(context)+1);
        editor.apply();
        logTotalViewEvent(context);
        logVideoView(context);
    }
}
