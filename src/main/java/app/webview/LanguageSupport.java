package app.webview;

import collections.CollectionUtils;
import collections.ListUtils;
import collections.Maps;
import core.AccessibilityState;
import lists.NumberUtils;
import numbers.Clamp;
import text.SizeHints;
import text.StringUtilsKt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class LanguageSupport {
    public static final List SUPPORTED_LANGUAGES;
    public static final LinkedHashSet RTL_LANGUAGES;
    public static final Map LANGUAGE_ALIASES;
    public static final Map TIMEZONE_LANGUAGES;

    /**
     * Returns a supported base code, or null for null, blank or unsupported input. For example,
     * "fa-IR" gives "fa", "ckb_IQ" gives "ku" through the alias table, and "de" gives null.
     */
    public static String normalizeLanguage(String input) {
        // ۱. پاکسازی اولیه و تبدیل به حروف کوچک
        String source = StringUtilsKt.trim(input != null ? input : "").toString();
        Locale locale = Locale.US;
        String lower = source.toLowerCase(locale);

        // ۲. استخراج پایه زبان (مثلاً از fa-IR فقط fa را می‌گیرد)
        String normalized = (String) ListUtils.first(StringUtilsKt.splitByChars(lower, new char[]{'-', '_'}));

        // ۳. چک کردن در لیست نام‌های مستعار (Aliases)
        Map<String, String> aliases = LANGUAGE_ALIASES;
        // An alias target must also appear in SUPPORTED_LANGUAGES, or the check below turns the
        // mapped code into null.
        String mappedLang = aliases.get(normalized);
        if (mappedLang != null) {
            normalized = mappedLang;
        }

        // ۴. بررسی نهایی در لیست زبان‌های پشتیبانی‌شده
        if (!SUPPORTED_LANGUAGES.contains(normalized)) {
            return null;
        }

        return normalized;
    }
    static {
        // Order matters only for iteration; lookups here use contains.
        SUPPORTED_LANGUAGES = NumberUtils.listOf(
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
        // Every RTL code must also be a supported code, or normalizeLanguage never returns it.
        String[] rtl_languages = new String[]{
                "fa",
                "ar",
                "ku",
                "ur"
        };
        LinkedHashSet rtlSet = new LinkedHashSet(Clamp.mapCapacity(4));
        // The bound 4 must match the length of rtl_languages; adding a code without raising it
        // leaves that code out.
        for (int i = 0; i < 4; i++) {
            rtlSet.add(rtl_languages[i]);
        }
        RTL_LANGUAGES = rtlSet;
        // Legacy and macro-language codes fold into the supported base codes, for example "in" to
        // "id" and "yue" to "zh".
        LANGUAGE_ALIASES = Maps.mapOf(
                new AccessibilityState(
                        "ckb",
                        "ku"
                ),
                new AccessibilityState(
                        "kmr",
                        "ku"
                ),
                new AccessibilityState(
                        "prs",
                        "fa"
                ),
                new AccessibilityState(
                        "pes",
                        "fa"
                ),
                new AccessibilityState(
                        "in",
                        "id"
                ),
                new AccessibilityState(
                        "zsm",
                        "ms"
                ),
                new AccessibilityState(
                        "cmn",
                        "zh"
                ),
                new AccessibilityState(
                        "yue",
                        "zh"
                )
        );
        // Each group list is ordered by preference. When no device language matches,
        // LanguageDetector falls back to the first entry, so Tehran gives "fa", not "ku".
        List<String> persianKurdish = NumberUtils.listOf(
                new String[]{
                        "fa",
                        "ku"
                });
        List<String> persian = NumberUtils.listOfSingle(
                "fa");
        List<String> turkish = NumberUtils.listOfSingle(
                "tr");
        List<String> azerbaijani = NumberUtils.listOfSingle(
                "az");
        List<String> russian = NumberUtils.listOfSingle(
                "ru");
        List<String> arabicKurdish = NumberUtils.listOf(
                new String[]{
                        "ar",
                        "ku"
                });
        List<String> arabic = NumberUtils.listOfSingle(
                "ar");
        List<String> urdu = NumberUtils.listOfSingle(
                "ur");
        List<String> hindi = NumberUtils.listOfSingle(
                "hi");
        List<String> chinese = NumberUtils.listOfSingle(
                "zh");
        List<String> vietnamese = NumberUtils.listOfSingle(
                "vi");
        List<String> malay = NumberUtils.listOfSingle(
                "ms");
        List<String> indonesian = NumberUtils.listOfSingle(
                "id");
        List<String> spanish = NumberUtils.listOfSingle(
                "es");
        List<String> portuguese = NumberUtils.listOfSingle(
                "pt");
        // Each entry pairs a language list with a space-separated list of time zone IDs. Legacy
        // aliases such as "Asia/Calcutta" and "Iran" are listed beside the canonical IDs, because
        // TimeZone.getID may return either.
        Iterable timezoneGroups = NumberUtils.listOf(
                new AccessibilityState[]{
                        new AccessibilityState(
                                persianKurdish,
                                "Asia/Tehran Iran"
                        ),
                        new AccessibilityState(
                                persian,
                                "Asia/Kabul Asia/Dushanbe"
                        ),
                        new AccessibilityState(
                                turkish,
                                "Europe/Istanbul Asia/Istanbul Turkey Asia/Famagusta"
                        ),
                        new AccessibilityState(
                                azerbaijani,
                                "Asia/Baku"
                        ),
                        new AccessibilityState(
                                russian,
                                "Europe/Moscow W-SU Europe/Kaliningrad Europe/Simferopol Europe/Kirov Europe/Volgograd Europe/Astrakhan Europe/Saratov Europe/Ulyanovsk Europe/Samara Asia/Yekaterinburg Asia/Omsk Asia/Novosibirsk Asia/Barnaul Asia/Tomsk Asia/Novokuznetsk Asia/Krasnoyarsk Asia/Irkutsk Asia/Chita Asia/Yakutsk Asia/Khandyga Asia/Vladivostok Asia/Ust-Nera Asia/Magadan Asia/Sakhalin Asia/Srednekolymsk Asia/Kamchatka Asia/Anadyr Europe/Minsk Asia/Almaty Asia/Qostanay Asia/Qyzylorda Asia/Aqtobe Asia/Aqtau Asia/Atyrau Asia/Oral Asia/Bishkek Asia/Tashkent Asia/Samarkand Asia/Ashgabat Asia/Ashkhabad Asia/Yerevan Europe/Chisinau Europe/Tiraspol"
                        ),
                        new AccessibilityState(
                                arabicKurdish,
                                "Asia/Baghdad"
                        ),
                        new AccessibilityState(
                                arabic,
                                "Asia/Riyadh Asia/Dubai Asia/Muscat Asia/Qatar Asia/Bahrain Asia/Kuwait Asia/Aden Asia/Damascus Asia/Amman Asia/Beirut Asia/Gaza Asia/Hebron Africa/Cairo Egypt Africa/Tripoli Libya Africa/Tunis Africa/Algiers Africa/Casablanca Africa/El_Aaiun Africa/Nouakchott Africa/Khartoum"
                        ),
                        new AccessibilityState(
                                urdu,
                                "Asia/Karachi"
                        ),
                        new AccessibilityState(
                                hindi,
                                "Asia/Kolkata Asia/Calcutta"
                        ),
                        new AccessibilityState(
                                chinese,
                                "Asia/Shanghai Asia/Chongqing Asia/Chungking Asia/Harbin Asia/Urumqi Asia/Kashgar PRC Asia/Hong_Kong Hongkong Asia/Macau Asia/Macao Asia/Taipei ROC"
                        ),
                        new AccessibilityState(
                                vietnamese,
                                "Asia/Ho_Chi_Minh Asia/Saigon"
                        ),
                        new AccessibilityState(
                                malay,
                                "Asia/Kuala_Lumpur Asia/Kuching Asia/Brunei"
                        ),
                        new AccessibilityState(
                                indonesian,
                                "Asia/Jakarta Asia/Pontianak Asia/Makassar Asia/Ujung_Pandang Asia/Jayapura"
                        ),
                        new AccessibilityState(
                                spanish,
                                "Europe/Madrid Africa/Ceuta Atlantic/Canary Africa/Malabo America/Mexico_City Mexico/General America/Cancun America/Merida America/Monterrey America/Matamoros America/Chihuahua America/Ciudad_Juarez America/Ojinaga America/Mazatlan Mexico/BajaSur America/Bahia_Banderas America/Hermosillo America/Tijuana America/Ensenada America/Santa_Isabel Mexico/BajaNorte America/Guatemala America/Tegucigalpa America/El_Salvador America/Managua America/Costa_Rica America/Panama America/Havana Cuba America/Santo_Domingo America/Puerto_Rico America/Bogota America/Caracas America/Guayaquil Pacific/Galapagos America/Lima America/La_Paz America/Santiago Chile/Continental America/Punta_Arenas Pacific/Easter Chile/EasterIsland America/Montevideo America/Asuncion America/Buenos_Aires America/Cordoba America/Rosario America/Jujuy America/Catamarca America/Mendoza"
                        ),
                        new AccessibilityState(
                                portuguese,
                                "Europe/Lisbon Portugal Atlantic/Madeira Atlantic/Azores America/Sao_Paulo Brazil/East America/Noronha Brazil/DeNoronha America/Belem America/Fortaleza America/Recife America/Araguaina America/Maceio America/Bahia America/Campo_Grande America/Cuiaba America/Santarem America/Porto_Velho America/Boa_Vista America/Manaus Brazil/West America/Eirunepe America/Rio_Branco America/Porto_Acre Brazil/Acre Africa/Luanda Africa/Maputo Atlantic/Cape_Verde Africa/Bissau Africa/Sao_Tome Asia/Dili"
                        )
                });
        // هر منطقه زمانی از رشته جداشده با فاصله به زبان‌های همان گروه نگاشت می‌شود
        ArrayList timezonePairs = new ArrayList<>();
        // Each zone ID becomes its own map key, and all zones in a group share one list instance.
        for (AccessibilityState group : (Iterable<AccessibilityState>) timezoneGroups) {
            List languages = (List) group.first;
            Iterable zones = StringUtilsKt.split((String) group.second, new String[]{" "}, 0, 6);
            ArrayList zonePairs = new ArrayList<>(SizeHints.sizeHint(zones));
            for (String zone : (Iterable<String>) zones) {
                zonePairs.add(new AccessibilityState(zone, languages));
            }
            CollectionUtils.addAllTo(zonePairs, timezonePairs);
        }
        // If a zone ID appeared in two groups, the later pair would decide the result; every zone
        // should be listed only once.
        TIMEZONE_LANGUAGES = Maps.toMap(timezonePairs);
    }

}
