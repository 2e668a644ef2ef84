/*
 * Maps language codes to the two loader messages and looks up the pair for a requested language,
 * falling back to English. The table has fifteen entries keyed by short codes. The lookup first
 * passes the requested language through LanguageSupport.normalizeLanguage, so the key used is the
 * normalized form rather than the raw input.
 */
package app.webview;

import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class LoadingStrings {
    public static final Map strings = MapsKt.mapOf(new Pair[]{new Pair("en", new LoadingText("Connecting…", "Getting things ready…")), new Pair("fa", new LoadingText("در حال اتصال…", "در حال آماده\u200cسازی…")), new Pair("tr", new LoadingText("Bağlanıyor…", "Hazırlanıyor…")), new Pair("az", new LoadingText("Qoşulur…", "Hazırlanır…")), new Pair("ru", new LoadingText("Подключение…", "Подготовка…")), new Pair("es", new LoadingText("Conectando…", "Preparando todo…")), new Pair("pt", new LoadingText("Conectando…", "Preparando tudo…")), new Pair("ar", new LoadingText("جارٍ الاتصال…", "جارٍ التحضير…")), new Pair("ku", new LoadingText("پەیوەندی دەکرێت…", "ئامادە دەکرێت…")), new Pair("ur", new LoadingText("رابطہ ہو رہا ہے…", "تیاری ہو رہی ہے…")), new Pair("hi", new LoadingText("कनेक्ट हो रहा है…", "तैयारी हो रही है…")), new Pair("zh", new LoadingText("正在连接…", "正在准备…")), new Pair("vi", new LoadingText("Đang kết nối…", "Đang chuẩn bị…")), new Pair("ms", new LoadingText("Menyambung…", "Menyediakan…")), new Pair("id", new LoadingText("Menghubungkan…", "Menyiapkan…"))});

    public static final LoadingText getLoadingText(String language) {
        String normalizeLanguage = LanguageSupport.normalizeLanguage(language);
        Map map = strings;
        // A null normalized code and a code with no entry both fall through to English; for
        // example, a code that normalizes to something outside the fifteen keys returns the
        // English pair.
        if (normalizeLanguage != null) {
            LoadingText text = (LoadingText) map.get(normalizeLanguage);
            if (text != null) {
                return text;
            }
        }
        // English is the fallback for unknown or missing languages
        Object obj = map.get("en");
        // Because en is in the table, this throw can only happen if the table is changed to drop
        // it.
        if (obj == null && !map.containsKey("en")) {
            throw new NoSuchElementException("Key en is missing in the map.");
        }
        return (LoadingText) obj;
    }
}
