/*
 * Holds the static language tables and a normalizer that maps a locale tag to a supported base
 * code. normalizeLanguage trims and lowercases the input and keeps the part before the first '-'
 * or '_'. It then swaps a known alias for its target and returns the code only if
 * SUPPORTED_LANGUAGES contains it, or null otherwise. The static initializer fills the supported
 * list, the right-to-left set, the alias map, and a time zone map. The time zone map is built by
 * expanding space-separated zone ID strings into one entry per zone. LanguageDetector uses both
 * the normalizer and the time zone map.
 */
package app.webview;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class LanguageSupport {
    /**
     * These fifteen base codes are the final test in normalizeLanguage, and every alias target and
     * every time zone language is among them.
     */
    public static final List SUPPORTED_LANGUAGES;
    /**
     * These are the right-to-left codes; each of them is also in SUPPORTED_LANGUAGES.
     */
    public static final LinkedHashSet RTL_LANGUAGES;
    /**
     * Maps other base codes, the three-letter codes and the legacy Java code "in" for Indonesian,
     * to the two-letter codes used everywhere else.
     */
    public static final Map LANGUAGE_ALIASES;
    /**
     * Maps each exact, case-sensitive time zone ID, including legacy IDs such as Iran or PRC, to a
     * list of languages in priority order. The first element is what LanguageDetector falls back
     * to when no device language matches.
     */
    public static final Map TIMEZONE_LANGUAGES;

    /**
     * Null or blank input trims to nothing, so no supported code can match and the result is null.
     * Example: " PES_ir " trims and lowercases to "pes_ir", splits to "pes", maps to "fa" and
     * returns "fa". "fr-FR" gives "fr", which is not supported, so the result is null.
     */
    public static String normalizeLanguage(String input) {
        // ۱. پاکسازی اولیه و تبدیل به حروف کوچک
        String source = StringsKt.trim(input != null ? input : "").toString();
        // Locale.US keeps the lowercasing the same on every device; under a Turkish default
        // locale, for example, "ID" would lowercase with a dotless i and never match "id".
        Locale locale = Locale.US;
        String lower = source.toLowerCase(locale);

        // ۲. استخراج پایه زبان (مثلاً از fa-IR فقط fa را می‌گیرد)
        String normalized = (String) CollectionsKt.first(StringsKt.split(lower, new char[]{'-', '_'}, false, 0));

        // ۳. چک کردن در لیست نام‌های مستعار (Aliases)
        Map<String, String> aliases = LANGUAGE_ALIASES;
        // Only the base part is looked up, so "zh-yue" splits to "zh" and never reaches the "yue"
        // alias.
        String mappedLang = aliases.get(normalized);
        if (mappedLang != null) {
            normalized = mappedLang;
        }

        // ۴. بررسی نهایی در لیست زبان‌های پشتیبانی‌شده
        if (!SUPPORTED_LANGUAGES.contains(normalized)) {
            // LanguageDetector treats null as a signal to try its next source, so no fallback
            // language is returned here.
            return null;
        }

        return normalized;
    }
    static {
        // listOf gives a fixed list, and contains scans these entries in order.
        SUPPORTED_LANGUAGES = CollectionsKt.listOf(
                new String[]{
                        "en",
                        "fa",
                        "tr",
                        "az",
                        "ru",
                        "es",
                        "pt",
                        "ar",
                        "ku",
                        "ur",
                        "hi",
                        "zh",
                        "vi",
                        "ms",
                        "id"
                });
        String[] rtl_languages = new String[]{
                "fa",
                "ar",
                "ku",
                "ur"
        };
        // Kotlin's mapCapacity sizes the set for four entries: 4 / 0.75 + 1 gives 6 buckets, so no
        // rehash happens while filling it.
        LinkedHashSet rtlSet = new LinkedHashSet(MapsKt.mapCapacity(4));
        // The loop bound 4 equals the array length, so a code added to the array is only included
        // if this bound is raised too.
        for (int i = 0; i < 4; i++) {
            rtlSet.add(rtl_languages[i]);
        }
        RTL_LANGUAGES = rtlSet;
        LANGUAGE_ALIASES = MapsKt.mapOf(
                new Pair(
                        "ckb",
                        "ku"
                ),
                new Pair(
                        "kmr",
                        "ku"
                ),
                new Pair(
                        "prs",
                        "fa"
                ),
                new Pair(
                        "pes",
                        "fa"
                ),
                new Pair(
                        "in",
                        "id"
                ),
                new Pair(
                        "zsm",
                        "ms"
                ),
                new Pair(
                        "cmn",
                        "zh"
                ),
                new Pair(
                        "yue",
                        "zh"
                )
        );
        // Each group list is shared by every zone in its group, and list order sets the priority:
        // Asia/Tehran prefers fa over ku, while Asia/Baghdad prefers ar over ku.
        List<String> persianKurdish = CollectionsKt.listOf(
                new String[]{
                        "fa",
                        "ku"
                });
        List<String> persian = CollectionsKt.listOf(
                "fa");
        List<String> turkish = CollectionsKt.listOf(
                "tr");
        List<String> azerbaijani = CollectionsKt.listOf(
                "az");
        List<String> russian = CollectionsKt.listOf(
                "ru");
        List<String> arabicKurdish = CollectionsKt.listOf(
                new String[]{
                        "ar",
                        "ku"
                });
        List<String> arabic = CollectionsKt.listOf(
                "ar");
        List<String> urdu = CollectionsKt.listOf(
                "ur");
        List<String> hindi = CollectionsKt.listOf(
                "hi");
        List<String> chinese = CollectionsKt.listOf(
                "zh");
        List<String> vietnamese = CollectionsKt.listOf(
                "vi");
        List<String> malay = CollectionsKt.listOf(
                "ms");
        List<String> indonesian = CollectionsKt.listOf(
                "id");
        List<String> spanish = CollectionsKt.listOf(
                "es");
        List<String> portuguese = CollectionsKt.listOf(
                "pt");
        // Each pair holds a language list and a string of zone IDs separated by single spaces.
        // America/Argentina/ zones are not listed and are handled by LanguageDetector's prefix
        // check, while older IDs such as America/Buenos_Aires are listed here.
        Iterable timezoneGroups = CollectionsKt.listOf(
                new Pair[]{
                        new Pair(
                                persianKurdish,
                                "Asia/Tehran Iran"
                        ),
                        new Pair(
                                persian,
                                "Asia/Kabul Asia/Dushanbe"
                        ),
                        new Pair(
                                turkish,
                                "Europe/Istanbul Asia/Istanbul Turkey Asia/Famagusta"
                        ),
                        new Pair(
                                azerbaijani,
                                "Asia/Baku"
                        ),
                        new Pair(
                                russian,
                                "Europe/Moscow W-SU Europe/Kaliningrad Europe/Simferopol Europe/Kirov Europe/Volgograd Europe/Astrakhan Europe/Saratov Europe/Ulyanovsk Europe/Samara Asia/Yekaterinburg Asia/Omsk Asia/Novosibirsk Asia/Barnaul Asia/Tomsk Asia/Novokuznetsk Asia/Krasnoyarsk Asia/Irkutsk Asia/Chita Asia/Yakutsk Asia/Khandyga Asia/Vladivostok Asia/Ust-Nera Asia/Magadan Asia/Sakhalin Asia/Srednekolymsk Asia/Kamchatka Asia/Anadyr Europe/Minsk Asia/Almaty Asia/Qostanay Asia/Qyzylorda Asia/Aqtobe Asia/Aqtau Asia/Atyrau Asia/Oral Asia/Bishkek Asia/Tashkent Asia/Samarkand Asia/Ashgabat Asia/Ashkhabad Asia/Yerevan Europe/Chisinau Europe/Tiraspol"
                        ),
                        new Pair(
                                arabicKurdish,
                                "Asia/Baghdad"
                        ),
                        new Pair(
                                arabic,
                                "Asia/Riyadh Asia/Dubai Asia/Muscat Asia/Qatar Asia/Bahrain Asia/Kuwait Asia/Aden Asia/Damascus Asia/Amman Asia/Beirut Asia/Gaza Asia/Hebron Africa/Cairo Egypt Africa/Tripoli Libya Africa/Tunis Africa/Algiers Africa/Casablanca Africa/El_Aaiun Africa/Nouakchott Africa/Khartoum"
                        ),
                        new Pair(
                                urdu,
                                "Asia/Karachi"
                        ),
                        new Pair(
                                hindi,
                                "Asia/Kolkata Asia/Calcutta"
                        ),
                        new Pair(
                                chinese,
                                "Asia/Shanghai Asia/Chongqing Asia/Chungking Asia/Harbin Asia/Urumqi Asia/Kashgar PRC Asia/Hong_Kong Hongkong Asia/Macau Asia/Macao Asia/Taipei ROC"
                        ),
                        new Pair(
                                vietnamese,
                                "Asia/Ho_Chi_Minh Asia/Saigon"
                        ),
                        new Pair(
                                malay,
                                "Asia/Kuala_Lumpur Asia/Kuching Asia/Brunei"
                        ),
                        new Pair(
                                indonesian,
                                "Asia/Jakarta Asia/Pontianak Asia/Makassar Asia/Ujung_Pandang Asia/Jayapura"
                        ),
                        new Pair(
                                spanish,
                                "Europe/Madrid Africa/Ceuta Atlantic/Canary Africa/Malabo America/Mexico_City Mexico/General America/Cancun America/Merida America/Monterrey America/Matamoros America/Chihuahua America/Ciudad_Juarez America/Ojinaga America/Mazatlan Mexico/BajaSur America/Bahia_Banderas America/Hermosillo America/Tijuana America/Ensenada America/Santa_Isabel Mexico/BajaNorte America/Guatemala America/Tegucigalpa America/El_Salvador America/Managua America/Costa_Rica America/Panama America/Havana Cuba America/Santo_Domingo America/Puerto_Rico America/Bogota America/Caracas America/Guayaquil Pacific/Galapagos America/Lima America/La_Paz America/Santiago Chile/Continental America/Punta_Arenas Pacific/Easter Chile/EasterIsland America/Montevideo America/Asuncion America/Buenos_Aires America/Cordoba America/Rosario America/Jujuy America/Catamarca America/Mendoza"
                        ),
                        new Pair(
                                portuguese,
                                "Europe/Lisbon Portugal Atlantic/Madeira Atlantic/Azores America/Sao_Paulo Brazil/East America/Noronha Brazil/DeNoronha America/Belem America/Fortaleza America/Recife America/Araguaina America/Maceio America/Bahia America/Campo_Grande America/Cuiaba America/Santarem America/Porto_Velho America/Boa_Vista America/Manaus Brazil/West America/Eirunepe America/Rio_Branco America/Porto_Acre Brazil/Acre Africa/Luanda Africa/Maputo Atlantic/Cape_Verde Africa/Bissau Africa/Sao_Tome Asia/Dili"
                        )
                });
        // هر منطقه زمانی از رشته جداشده با فاصله به زبان‌های همان گروه نگاشت می‌شود
        ArrayList timezonePairs = new ArrayList<>();
        // The groups are walked in the order given, and every zone ID becomes a (zone, languages)
        // pair appended to timezonePairs.
        for (Pair group : (Iterable<Pair>) timezoneGroups) {
            List languages = (List) group.getFirst();
            // Example: the Azerbaijani group splits to [Asia/Baku] and yields one pair, Asia/Baku
            // → [az].
            Iterable zones = StringsKt.split((String) group.getSecond(), new String[]{" "}, false, 0);
            // split returns a list, so collectionSizeOrDefault gives its exact size and the pair
            // list is presized to match.
            ArrayList zonePairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(zones, 10));
            for (String zone : (Iterable<String>) zones) {
                zonePairs.add(new Pair(zone, languages));
            }
            CollectionsKt.addAll(timezonePairs, zonePairs);
        }
        // toMap keeps the last pair for a repeated key, so a zone ID listed in two groups takes
        // the later group's languages.
        TIMEZONE_LANGUAGES = MapsKt.toMap(timezonePairs);
    }

}
