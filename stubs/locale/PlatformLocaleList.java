// Stand-in for AndroidX Core's LocaleListPlatformWrapper: the platform LocaleList behind LocaleListCompat.
package locale;

import android.os.LocaleList;

import java.util.Locale;

public final class PlatformLocaleList {
    private final LocaleList locales;

    public PlatformLocaleList(LocaleList locales) {
        this.locales = locales;
    }

    public int size() {
        return locales.size();
    }

    public Locale get(int index) {
        return locales.get(index);
    }
}
