// Stand-in for AndroidX Core's LocaleListCompat.
package locale;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper {
    public final PlatformLocaleList list;

    public LocaleListWrapper(PlatformLocaleList list) {
        this.list = list;
    }

    public static LocaleListWrapper forLocale(Locale locale) {
        return new LocaleListWrapper(new PlatformLocaleList(new LocaleList(locale)));
    }

    public Locale get(int index) {
        return list.get(index);
    }
}
