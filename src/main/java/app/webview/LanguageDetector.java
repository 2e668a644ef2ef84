/*
 * Chooses the app's UI language code. A supported language saved under appLanguage in the AppPrefs
 * preferences wins. Otherwise the device's locale list is normalized through LanguageSupport into
 * distinct supported codes, which are then matched against the languages tied to the current time
 * zone. If there is no zone entry, the first supported device language is used, and English if
 * there is none.
 */
package app.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

import com.sytalio.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class LanguageDetector {
    public final SharedPreferences prefs;

    public LanguageDetector(MainActivity mainActivity) {
        this.prefs = mainActivity.getApplicationContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public final String detectLanguage() {
        SharedPreferences prefs = this.prefs;
        // A missing or unsupported saved value normalizes to null, so detection falls through to
        // the device settings.
        String language = LanguageSupport.normalizeLanguage(prefs.getString("appLanguage", null));
        if (language != null) {
            return language;
        }
        String timeZoneId = TimeZone.getDefault().getID();
        LocaleListCompat locales;
        // LocaleList needs API 24, so older releases supply only the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locales = LocaleListCompat.wrap(localeList);
        } else {
            locales = LocaleListCompat.create(Locale.getDefault());
        }
        IntRange range = RangesKt.until(0, locales.size());
        ArrayList<String> languageTags = new ArrayList<>();
        IntIterator iterator = range.iterator();
        while (iterator.hasNext()) {
            Locale locale = locales.get(iterator.nextInt());
            String languageTag = locale != null ? locale.toLanguageTag() : null;
            if (languageTag != null) {
                languageTags.add(languageTag);
            }
        }
        // Each language tag, such as fa-IR, is cut to its base code; tags that do not map to a
        // supported code are dropped.
        ArrayList<String> languages = new ArrayList<>();
        for (String tag : languageTags) {
            String normalized = LanguageSupport.normalizeLanguage(tag);
            if (normalized != null) {
                languages.add(normalized);
            }
        }
        // distinct keeps the first occurrence, so the user's own locale order is kept.
        List<String> candidates = CollectionsKt.distinct(languages);
        Map timeZoneLanguages = LanguageSupport.TIMEZONE_LANGUAGES;
        List<String> zoneLanguages = (List) timeZoneLanguages.get(timeZoneId);
        if (zoneLanguages == null) {
            // The zone table has no entries under the America/Argentina/ prefix, so any zone with
            // that prefix maps to Spanish here.
            if (StringsKt.startsWith(timeZoneId, "America/Argentina/", false)) {
                zoneLanguages = CollectionsKt.listOf("es");
            } else {
                zoneLanguages = null;
            }
        }
        if (zoneLanguages != null) {
            // First device language spoken in this time zone, otherwise the zone's first language.
            Iterator<String> candidateIterator = candidates.iterator();
            while (candidateIterator.hasNext()) {
                String pickLanguage = candidateIterator.next();
                if (zoneLanguages.contains(pickLanguage)) {
                    return pickLanguage;
                }
            }
            // Example: zone Asia/Baghdad maps to [ar, ku]. Device locales [en-US, ku] give
            // candidates [en, ku], and ku is returned; with only en-US, none match and ar is
            // returned.
            return CollectionsKt.first(zoneLanguages);
        } else {
            // Example: zone Europe/Paris has no entry, so locale ru-RU gives ru, and a device with
            // no supported language gives en.
            String firstSupportedLanguage = !candidates.isEmpty() ? candidates.get(0) : null;
            return firstSupportedLanguage != null ? firstSupportedLanguage : "en";
        }
    }
}
