/*
 * Validates passenger names and forwards arrow and web-view helpers to other utilities.
 * checkPassengerName returns the first failing rule as a numeric code: one scan rejects disallowed
 * characters and records whether Chinese, letters, and Chinese or a space after a letter occur;
 * then it checks weighted length, slash position, and the separate rules for Chinese-only,
 * letters-only and mixed names.
 */
package com.lantalio.atom.bus.utils;

import android.content.Context;

import com.lantalio.atom.bus.common.StringUtil;
import com.lantalio.atom.bus.common.WebViewUtil;
import com.lantalio.patch.util.BusinessUtils;

public class CommonUtils {
    private static final int NAME_MIN_LENGTH = 2;
    private static final int NAME_MAX_LENGTH = 30;

    /**
     * 0 合法；1 为空；2 过短；3 过长（汉字按两个字符计）；4 含汉字、字母、空格、“/”以外的字符；
     * 5 中文姓名含空格；6 以“/”开头或结尾；7 中文姓名含“/”；8 拼音/英文姓名不是恰好一个“/”；
     * 9 拼音后又有汉字或空格；10 “汉字+英文”含“/”；11 “汉字+英文”含空格。
     */
    public static int checkPassengerName(String name) {
        if (name == null || name.length() == 0) {
            return 1;
        }
        // Counted in chars before weighting, so a single Chinese character returns 2 even though
        // it weighs 2.
        if (name.length() < NAME_MIN_LENGTH) {
            return 2;
        }
        int weightedLength = 0;
        boolean hasChinese = false;
        boolean hasLetter = false;
        boolean chineseOrSpaceAfterLetter = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean chinese = BusinessUtils.isChinese(c);
            boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            if (!chinese && !letter && c != ' ' && c != '/') {
                return 4;
            }
            if ((chinese || c == ' ') && hasLetter) {
                chineseOrSpaceAfterLetter = true;
            }
            hasChinese |= chinese;
            hasLetter |= letter;
            // Chinese characters weigh 2, others 1; e.g. fifteen Chinese characters weigh 30 and
            // pass, sixteen weigh 32 and return 3.
            weightedLength += chinese ? 2 : 1;
        }
        if (weightedLength > NAME_MAX_LENGTH) {
            return 3;
        }
        if (name.startsWith("/") || name.endsWith("/")) {
            return 6;
        }
        boolean hasSpace = name.indexOf(' ') >= 0;
        // Counts slashes by the length lost when they are removed; e.g. "AB/CD" has one.
        int slashCount = name.length() - name.replace("/", "").length();
        // No letters means only Chinese, spaces and slashes remain.
        if (!hasLetter) {
            if (hasSpace) {
                return 5;
            }
            if (slashCount > 0) {
                return 7;
            }
        } else if (!hasChinese) {
            // Letters without Chinese need exactly one slash: "AB/CD" passes, while "ABCD" and
            // "A/B/C" return 8.
            if (slashCount != 1) {
                return 8;
            }
        } else {
            if (chineseOrSpaceAfterLetter) {
                return 9;
            }
            if (slashCount > 0) {
                return 10;
            }
            if (hasSpace) {
                return 11;
            }
        }
        return 0;
    }

    public static String getArrowString() {
        return StringUtil.getArrowString();
    }

    public static void postWebView(Context context, String url, String query) {
        WebViewUtil.postWebView(context, url, query);
    }
}
