package app.webview

/** The text of a TXT record's data as DNS-over-HTTPS gives it: quoted chunks, joined and unescaped
 * (unquoted data is taken as it is). */
object DomainTxtParser {
    fun parse(data: String): String {
        // Text outside quotes is dropped, and a backslash keeps the next character: "ab" "c\"d"
        // gives abc"d.
        if ('"' !in data) return data
        val text = StringBuilder()
        var quoted = false
        var index = 0
        while (index < data.length) {
            val c = data[index]
            when {
                c == '"' -> quoted = !quoted
                // A backslash as the last character is dropped.
                c == '\\' && quoted && index + 1 < data.length -> text.append(data[++index])
                quoted -> text.append(c)
            }
            index++
        }
        return text.toString()
    }
}
