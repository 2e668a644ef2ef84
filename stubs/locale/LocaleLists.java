// Stand-in for AndroidX Core's LocaleListCompat API 24 helper: the device's locale list.
package locale;

import android.os.LocaleList;

public final class LocaleLists {
    private LocaleLists() {
    }

    public static LocaleList getDefault() {
        return LocaleList.getDefault();
    }
}
