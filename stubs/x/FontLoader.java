// Stand-in for AndroidX Core's ResourcesCompat font loading: the platform's font resource (API 26).
package x;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;

public final class FontLoader {
    private FontLoader() {
    }

    /** Throws Resources.NotFoundException when the font is missing. */
    public static Typeface load(Context context, int id, TypedValue value, int style, Object callback,
            boolean isRequestFromLayoutInflator, boolean isCachedOnly) throws Resources.NotFoundException {
        return context.getResources().getFont(id);
    }
}
