/*
 * Runs on every broadcast it receives. It compares the process's default locale language with the
 * app language from preferences and switches when they differ, then always re-registers the
 * default notification channel.
 */
package com.valravan.droiduk.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valravan.droiduk.R;
import com.valravan.droiduk.pushnotification.PushNotificationHelper;
import com.valravan.droiduk.support.events.LocaleChangeEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import timber.log.Timber;

/**
 * Receives locale change broadcasts.
 * When the system language differs from the stored app language and is supported,
 * it stores the new language, starts the sync data service so data is refreshed
 * for the new language, and posts a LocaleChangeEvent.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("on receive", "locale changes");
        final ValraVanPreferences_ preferences = new ValraVanPreferences_(context);
        String localeLanguage = Locale.getDefault().getLanguage();
        // The stored value may be a fallback rather than a saved choice, because
        // getLocalLanguageFromPreferences substitutes one when nothing is stored.
        if (!LocaleHelper.getLocalLanguageFromPreferences(preferences).equalsIgnoreCase(localeLanguage)) {
            // The LanguageCode values print as "GB", "DE" and "TH", so the equality tests match
            // those strings without regard to case. The first test accepts any language containing
            // "en". For example, "th" passes through the "TH" test, while "fr" fails all four and
            // nothing is switched.
            if (localeLanguage.toLowerCase().contains("en") ||
                    localeLanguage.equalsIgnoreCase(LocaleHelper.LanguageCode.en.toString()) ||
                    localeLanguage.equalsIgnoreCase(LocaleHelper.LanguageCode.de.toString()) ||
                    localeLanguage.equalsIgnoreCase(LocaleHelper.LanguageCode.th.toString())) {
                LocaleHelper.setLocale(context.getApplicationContext(), localeLanguage, preferences);
                Timber.d("on receive pref changed locale changed, %s", localeLanguage);
                // startService can throw IllegalStateException when the system refuses to start a
                // service from the background. Catching it lets the LocaleChangeEvent below still
                // be posted.
                try {
                    context.startService(new Intent(context, SyncDataOnLocaleChange.class));
                } catch (IllegalStateException e) {
                    Timber.w(e, "sync data service could not be started in background");
                }
                EventBus.getDefault().post(new LocaleChangeEvent());
            }
            // Runs whenever the languages differ, even for an unsupported language. It reapplies
            // the stored language, so an unsupported system language is replaced as the process
            // default by the app's own.
            LocaleHelper.onCreate(context.getApplicationContext(), preferences);
        }
        // Outside the comparison, so the channel is recreated with current-language strings on
        // every broadcast.
        PushNotificationHelper.createNotificationChannel(context,
                context.getString(R.string.default_notification_channel_name_android),
                context.getString(R.string.default_notification_channel_description_android));
    }
}
