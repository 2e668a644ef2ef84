// Stand-in for AndroidX Core's ResourcesCompat.getFont: the platform's font resource (API 26).
package androidx.core.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    /** Throws Resources.NotFoundException when the font is missing. */
    public static Typeface getFont(Context context, int id) throws Resources.NotFoundException {
        return context.getResources().getFont(id);
    }
}
