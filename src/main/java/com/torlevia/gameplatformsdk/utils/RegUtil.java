/*
 * Input checks for the login and user-centre forms, and masking of a phone number for display.
 * Every check answers false for null.
 */
package com.torlevia.gameplatformsdk.utils;

import java.util.regex.Pattern;

public class RegUtil {
    /**
     * Mainland mobile numbers: 11 digits, starting 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 6到16位数字+字母组合: only letters and digits, with at least one of each.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}$");
    /**
     * 只支持中英文和数字: Chinese characters, English letters and digits.
     */
    private static final Pattern SUB_ACCOUNT = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z\\d]+$");
    /**
     * 18-digit resident ID: area code, birth date yyyyMMdd, sequence, check character.
     */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isSubAccount(String account) {
        return account != null && SUB_ACCOUNT.matcher(account).matches();
    }

    /**
     * The format must match and the last character must be the GB 11643 check character of the
     * first 17 digits (ISO 7064 MOD 11-2).
     */
    public static boolean isIDCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK[sum % 11];
    }

    /**
     * Replaces the 4 middle digits with '*': 13812345678 shows as 138****5678. A value shorter
     * than 4 characters is returned as it is.
     */
    public static String hideMobilePhone4(String mobile) {
        if (mobile == null || mobile.length() < 4) {
            return mobile;
        }
        int start = (mobile.length() - 4) / 2;
        return mobile.substring(0, start) + "****" + mobile.substring(start + 4);
    }
}
