/*
 * Masks 11-character phone numbers and checks mainland mobile number format.
 */
package com.tormevo.utils;

import android.text.TextUtils;

/**
 * 手机号工具
 */
public class PhoneUtils {

    //隐藏手机号中间四位：138****5678
    public static String getPhoneName(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() == 11) {
            // Keeps the first three and last four characters: "13812345678" becomes "138****5678";
            // other lengths are returned unchanged.
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    //是否为大陆手机号
    public static boolean isMobileNO(String mobile) {
        // Exactly 11 digits: a leading 1, then 3 to 9, then nine more digits.
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }
}
