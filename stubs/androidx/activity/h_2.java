// Stand-in for the small AndroidX Activity helpers the app calls under this name: string building,
// and the sink of an aborting handler message's payload.
package androidx.activity;

public final class h_2 {
    private h_2() {
    }

    /** Appends both parts and returns the whole text. */
    public static String l(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** Takes the payload of a message that aborts the looper; nothing is kept of it. */
    public static void v(Object payload) {
    }
}
