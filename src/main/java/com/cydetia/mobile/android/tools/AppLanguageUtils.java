/*
 * Returns a Context whose resources use a language picked by a code string. On API 24 and above
 * with a non-blank code, the string is mapped to a Locale, written into the resource
 * Configuration, set as the process-wide default for both Locale and LocaleList, and applied
 * through createConfigurationContext; otherwise the original context comes back unchanged.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.cydetia.android.base.util.StringUtil;

import java.util.Locale;

public class AppLanguageUtils {

    public static final String alnumSegment = "klm8";
    public static final String digitsSegment = "01234";
    public static final String hexSegment = "1654c";
    public static final String ivValue = "beYVE0o";

    public static Context attachBaseContext(Context context, String localeLanguage) {
        // LocaleList only exists from API 24, so on older devices no language switch happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && StringUtil.isNotBlank(localeLanguage)) {
            return updateResources(context, localeLanguage);
        }
        return context;
    }

    private static Context updateResources(Context context, String localeLanguage) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(localeLanguage);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        Locale.setDefault(locale);
        return context.createConfigurationContext(configuration);
    }

    private static Locale getLocaleByLanguage(String localeLanguage) {
        Locale locale;
        if (StringUtil.isNotEmpty(localeLanguage) && localeLanguage.equals("zh_CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (StringUtil.isNotEmpty(localeLanguage) && localeLanguage.equals("en_US")) {
            locale = Locale.ENGLISH;
        } else {
            // Matching is exact and case-sensitive, so any other value, such as "zh_TW" or
            // "en_us", falls back to Traditional Chinese.
            locale = Locale.TRADITIONAL_CHINESE;
        }
        return locale;
    }

}
