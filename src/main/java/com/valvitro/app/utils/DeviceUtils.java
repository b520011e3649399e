/*
 * Answers questions about the running device: display density and dpi, portrait screen size,
 * status bar height, build brand, model and release, SDK level checks, and the telephony and Wi-Fi
 * identifiers. The display values sit in four static fields that start at zero. The first density,
 * dpi, width or height getter that finds its field still zero fills all four at once through
 * initDeviceValue, and later calls reuse them. Overloads without a Context fall back to
 * MyApplication.getApplication(), so that application object must already exist. Unit conversions
 * multiply or divide by the cached density and round by adding 0.5 before truncating.
 */
package com.valvitro.app.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valvitro.app.MyApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceUtils {
    private final static String TAG = DeviceUtils.class.getSimpleName();
    /**
     * Display density scale from DisplayMetrics; zero means not yet loaded, which is the signal
     * every lazy getter checks.
     */
    private static float mDensityValue = 0f;
    private static float mDensityDpi = 0f;
    /**
     * Shorter screen side in pixels, whatever the orientation when the values were loaded; see
     * initDeviceValue.
     */
    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;

    /**
     * 从dip到fpx的转化
     *
     * @param context
     * @param pDipValue
     * @return
     */
    public static float dip2fpx(Context context, float pDipValue) {
        if (mDensityValue == 0f) {
            initDeviceValue(context);
        }
        // Unrounded result, e.g. 10dp at density 2.75 gives 27.5.
        return pDipValue * mDensityValue;
    }

    /**
     * 从dip到fpx的转化
     *
     * @param pDipValue
     * @return
     */
    public static float dip2fpx(float pDipValue) {
        return dip2fpx(MyApplication.getApplication(), pDipValue);
    }

    /**
     * 从dip到px的转化
     *
     * @param context
     * @param pDipValue
     * @return
     */
    public static int dip2px(Context context, float pDipValue) {
        if (mDensityValue == 0f) {
            initDeviceValue(context);
        }
        // Adding 0.5 before the int cast rounds positive input to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (pDipValue * mDensityValue + 0.5f);
    }

    /**
     * 从dip到px的转化
     *
     * @param pDipValue
     * @return
     */
    public static int dip2px(float pDipValue) {
        return dip2px(MyApplication.getApplication(), pDipValue);
    }


    /**
     * 获取矩阵的密度值
     *
     * @return
     */
    public static float getDensityValue() {
        return getDensityValue(MyApplication.getApplication());
    }

    /**
     * 获取矩阵的密度值
     *
     * @param context
     * @return
     */
    public static float getDensityValue(Context context) {
        if (mDensityValue == 0f) {
            initDeviceValue(context);
        }
        return mDensityValue;
    }

    /**
     * 设备品牌
     *
     * @return
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 设备型号
     *
     * @return
     */
    public static String getDeviceMode() {
        return android.os.Build.MODEL;
    }

    /**
     * 设备Android 版本号
     *
     * @return
     */
    public static String getDeviceVersionoRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取矩阵密度值
     *
     * @param context
     * @return
     */
    public static float getDmDensity(Context context) {
        return getDensityValue(context);
    }

    /**
     * 获取DensityDpi
     *
     * @return
     */
    public static float getDmDensityDpi() {
        return getDmDensityDpi(MyApplication.getApplication());
    }

    /**
     * 获取DensityDpi
     *
     * @param context
     * @return
     */
    public static float getDmDensityDpi(Context context) {
        // Tests its own field rather than mDensityValue, but initDeviceValue refills all four
        // fields together, so either check loads the same data.
        if (mDensityDpi == 0f) {
            initDeviceValue(context);
        }
        return mDensityDpi;
    }

    /**
     * 获取Imei值
     *
     * @return
     */
    public static String getImeiValue() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getApplication().getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取Mac值
     *
     * @return
     */
    public static String getMacValue() {
        WifiManager wifiMan = (WifiManager) MyApplication.getApplication().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        // When the Wi-Fi service reports an empty or null address, falls back to reading the wlan0
        // address file through a shell cat; an IOException leaves mac as WifiInfo gave it.
        if (TextUtils.isEmpty(mac)) {
            try {
                String str = "";
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                // Stops at the first non-null line and keeps it trimmed; if the process prints
                // nothing, readLine returns null and the loop ends with mac unchanged.
                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {
                        mac = str.trim();
                        break;
                    }
                }
                input.close();
                pp.destroy();
            } catch (IOException ex) {
            }
        }
        return mac;
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getScreenHeight() {
        return getScreenHeight(MyApplication.getApplication());
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (mScreenHeight == 0) {
            initDeviceValue(context);
        }
        return mScreenHeight;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        return getScreenWidth(MyApplication.getApplication());
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        if (mScreenWidth == 0) {
            initDeviceValue(context);
        }
        return mScreenWidth;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return int
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            // Looks up the status_bar_height resource id by reflection on the internal R$dimen
            // class, then resolves it to pixels; any exception on the way leaves the result at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
        }
        return statusHeight;
    }

    /**
     * Honeycomb and later
     *
     * @return Whether device is Honeycomb or later.
     */
    public static boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 初始化设备参数
     *
     * @param context
     */
    private static void initDeviceValue(Context context) {
        // Metrics are read through the application context of whatever context was passed in.
        final Context appContext = context.getApplicationContext();
        final DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        mDensityValue = displayMetrics.density;
        mDensityDpi = displayMetrics.densityDpi;
        // Keeps the shorter side as width and the longer as height, so the cached size is
        // portrait: a landscape 1920x1080 report is stored as width 1080, height 1920.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            mScreenWidth = displayMetrics.heightPixels;
            mScreenHeight = displayMetrics.widthPixels;
        } else {
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;
        }
    }

    /**
     * 版本比较
     *
     * @param sdkVersionNum sdkVersionNum
     * @return boolean
     */
    public static boolean isSDKVersionMoreThanSpecifiedNum(int sdkVersionNum) {
        // Strictly greater: on SDK 23, an argument of 23 returns false and 22 returns true.
        if (android.os.Build.VERSION.SDK_INT > sdkVersionNum) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从px到dip的转化
     *
     * @param context
     * @param pPxValue
     * @return
     */
    public static int px2dip(Context context, float pPxValue) {
        if (mDensityValue == 0f) {
            initDeviceValue(context);
        }
        // Divides by density and rounds the same way: 100px at density 2.75 gives 36.36 + 0.5,
        // truncated to 36.
        return (int) (pPxValue / mDensityValue + 0.5f);
    }

    /**
     * 从px到dip的转化
     *
     * @param pPxValue
     * @return
     */
    public static int px2dip(float pPxValue) {
        return px2dip(MyApplication.getApplication(), pPxValue);
    }
}
