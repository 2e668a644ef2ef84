package b3;

import android.graphics.Canvas;
import android.graphics.Path;

/** API 26 canvas call, kept apart so older devices never load it. */
public final class CanvasHelper {
    private CanvasHelper() {
    }

    /**
     * Callers must check for API 26 before calling this.
     */
    public static void clipOutPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }
}
