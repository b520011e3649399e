/*
 * Validates phone numbers: an optional +86 or 86 prefix, then 1 and exactly ten more digits.
 */
package com.valvitro.app.utils;

/**
 * 手机号码验证表达式
 */

public class TelReUtil {


    public static boolean tel(String tel){

        String telRegex = "^((\\+86)|(86))?(1)\\d{10}$";
        return tel.matches(telRegex);

    }


}
