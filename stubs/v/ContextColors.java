// Stand-in for AndroidX Core's ContextCompat.getColor.
package v;

import android.content.Context;

public final class ContextColors {
    private ContextColors() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
