/*
 * Persists the logged-in user's profile as string entries in the login_data preferences table
 * through SharedPreferencesUtil, and rebuilds a UserInfo from them. A stored last login time
 * drives expiry: once three days have passed, dealOverTime zeroes the time and wipes the table. A
 * non-empty id entry marks a logged-in user. getUserInfo returns null when it is empty, and
 * clearUserInfo empties the table, which also drops the login type kept there.
 */
package com.valvitro.app.utils;

import android.text.TextUtils;

import com.valvitro.app.MyApplication;
import com.valvitro.app.bean.UserInfo;

public class LoginSharePreference {

    private static final String TABLE_NAME = "login_data";
    private static final String LOGIN_TYPE = "login_type";

    public static void setUserInfo(UserInfo userInfo) {
        // A null argument writes nothing and leaves earlier entries in place.
        if (userInfo != null) {
            setValue("id", userInfo.getId());
            setValue("username", userInfo.getUsername());
            setValue("avatar", userInfo.getAvatar());
            setValue("status", userInfo.getStatus());
            setValue("lfnaked", userInfo.getLfnaked());
            setValue("rtnaked", userInfo.getRtnaked());
            setValue("lfastigmia", userInfo.getLfastigmia());
            setValue("rtastigmia", userInfo.getRtastigmia());
            setValue("lfmyopia", userInfo.getLfmyopia());
            setValue("rtmyopia", userInfo.getRtmyopia());
            setValue("sex", userInfo.getSex());
        }
    }

    public static void setLastLoginTime(long time) {
        SharedPreferencesUtil.setSharedPreferences(MyApplication.getApplication(), "last_login_time", time);
    }

    /**
     *判断登录是否过期 3天过期
     */
    public static void dealOverTime() {
        long lastTime = SharedPreferencesUtil
                .getSharedPreferencesValue(MyApplication.getApplication(), "last_login_time", 0L);
        // Zero means no time is recorded, so nothing expires.
        if (lastTime != 0L) {
            long now = System.currentTimeMillis();
            long sub = now - lastTime;
            // Three days is 3 × 86,400,000 = 259,200,000 ms; a last login exactly that long ago
            // already counts as expired.
            if(sub >= (24 * 60 * 60 * 1000L) * 3L) {
                // Zeroes the time first, so later checks skip expiry until a new login time is
                // stored.
                setLastLoginTime(0L);
                clearUserInfo();
            }
        }
    }

    public static UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        String id = getValue("id");
        // An empty or missing id means nobody is logged in, so the method returns null rather than
        // a blank UserInfo.
        if (!TextUtils.isEmpty(id)) {
            userInfo.setId(id);
            userInfo.setUsername(getValue("username"));
            userInfo.setAvatar(getValue("avatar"));
            userInfo.setLfnaked(getValue("lfnaked"));
            userInfo.setRtnaked(getValue("rtnaked"));
            userInfo.setLfastigmia(getValue("lfastigmia"));
            userInfo.setRtastigmia(getValue("rtastigmia"));
            userInfo.setLfmyopia(getValue("lfmyopia"));
            userInfo.setRtmyopia(getValue("rtmyopia"));
            userInfo.setSex(getValue("sex"));
        } else {
            userInfo = null;
        }
        return userInfo;
    }

    public static void setValue(String key, String value) {
        SharedPreferencesUtil.setSharedPreferences(MyApplication.getApplication(), TABLE_NAME, key, value);
    }

    public static String getValue(String key) {
        // Missing keys come back as the empty string, not null.
        return SharedPreferencesUtil.getSharedPreferencesValue(MyApplication.getApplication(), TABLE_NAME, key, "");
    }

    public static void clearUserInfo() {
        SharedPreferencesUtil.clearSharedPreferences(MyApplication.getApplication(), TABLE_NAME);
    }


    public static void setLoginType(String type) {
        setValue(LOGIN_TYPE, type);
    }

    public static String getLoginType() {
        return getValue(LOGIN_TYPE);
    }

}
