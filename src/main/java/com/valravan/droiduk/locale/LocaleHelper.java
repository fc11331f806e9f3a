/*
 * Keeps the chosen language code in preferences and applies it both to the process default Locale
 * and to a context's resource configuration. setLocale always writes the preference before
 * updating resources, and onCreate reapplies whatever is stored or its fallback. The LanguageCode
 * strings used in the comparisons are "GB", "DE" and "TH", not the enum names.
 */
package com.valravan.droiduk.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Not final, so any code can reassign it. compareLanguageCodeWithAppLanguage reads it at each
     * call.
     */
    public static String EN_LANG_CODE = "EN";

    public static final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";

    /**
     * Writes the fallback back into preferences when none was stored, and discards the
     * ContextWrapper, so only the process-wide default locales set along the way remain in effect.
     */
    public static void onCreate(Context context, ValraVanPreferences_ preferences) {
        String lang = getLocalLanguageFromPreferences(preferences);
        setLocale(context, lang, preferences);
    }

    /**
     * The preference is written first, so the language is stored even if updating the resources
     * fails afterwards.
     */
    public static ContextWrapper setLocale(Context context, String language, ValraVanPreferences_ preferences) {
        setLocalePreferences(language, preferences);
        return updateResourcesAccordingToLocale(context, language);
    }

    /**
     * An empty or null stored value falls back to the default locale's language, kept only if it
     * equals "GB", "DE" or "TH" without regard to case, otherwise "GB". The fallback is not stored
     * here. For example, a default of "de" returns "de", and "en" returns "GB".
     */
    public static String getLocalLanguageFromPreferences(ValraVanPreferences_ preferences) {
        String lang = preferences.selectedLanguageCode().get();
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().getLanguage();
            if (lang.equalsIgnoreCase(LanguageCode.en.toString()) ||
                    lang.equalsIgnoreCase(LanguageCode.de.toString()) ||
                    lang.equalsIgnoreCase(LanguageCode.th.toString())
                    ) {
                //no-op
            } else {
                lang = LanguageCode.en.toString();
            }
        }
        return lang;
    }

    private static void setLocalePreferences(String languageCode, ValraVanPreferences_ preferences) {
        preferences.selectedLanguageCode().put(languageCode);
    }

    private static ContextWrapper updateResourcesAccordingToLocale(Context context, String language) {
        Locale newLocale;
        // A language containing "th" or "de" keeps its own code. Anything else, including "GB" or
        // "en", becomes "EN", which Locale lowercases to "en", paired with the current default
        // country.
        if (language.toLowerCase().contains(LanguageCode.th.toString().toLowerCase()) ||
                language.toLowerCase().contains(LanguageCode.de.toString().toLowerCase()))
            newLocale = new Locale(language, Locale.getDefault().getCountry());
        else
            newLocale = new Locale("EN", Locale.getDefault().getCountry());

        // Changes the JVM default, which getLocalLanguageFromPreferences and LocaleChangeReceiver
        // read later.
        Locale.setDefault(newLocale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        // On API 17 and above the locale goes into a new configuration context. On older versions
        // the existing resources are updated in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setSystemLocaleN(config, newLocale);
            context = context.createConfigurationContext(config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setSystemLocaleJ(config, newLocale);
            context = context.createConfigurationContext(config);
        } else {
            setSystemLocaleLegacy(config, newLocale, res);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        // On API 17 and above, only the returned wrapper carries the new configuration, so callers
        // must use it to get localized resources.
        return new ContextWrapper(context);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale, Resources res) {
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocaleN(Configuration config, Locale locale) {
        config.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocaleJ(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    /**
     * toString returns the constructor argument, so comparisons that use toString see "GB", "DE"
     * or "TH" rather than en, de or th.
     */
    public enum LanguageCode {

        en("GB"),
        de("DE"),
        th("TH");

        private final String str;

        LanguageCode(final String s) {
            str = s;
        }

        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * For example, "en" against a stored "GB": the direct test fails, but "en" equals EN_LANG_CODE
     * without regard to case and the app language matches "GB", so the result is true. The
     * preferences come from ValraVanApplication.getInstance(), which must already exist.
     */
    public static boolean compareLanguageCodeWithAppLanguage(String languageCode) {
        boolean value = false;
        String localeLanguage = LocaleHelper.getLocalLanguageFromPreferences(ValraVanApplication.getInstance().getPreferences());
        if (languageCode.equalsIgnoreCase(localeLanguage) || (languageCode.equalsIgnoreCase(LocaleHelper.EN_LANG_CODE) && localeLanguage.equalsIgnoreCase(LanguageCode.en.toString()))) {
            value = true;
        }
        return value;
    }
}
