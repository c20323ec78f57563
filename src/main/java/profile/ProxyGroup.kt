/*
 * Parses the proxy groups of a profile's text and keeps them in the order of the file.
 */
package profile

/** A proxy group of a profile; only a Selectable group lets the user choose its proxy. */
open class ProxyGroup(val name: String, private val proxies: List<String>) {
    fun proxyNames(): Iterable<String> = proxies

    class Selectable(name: String, proxies: List<String>) : ProxyGroup(name, proxies)

    companion object {
        /** Reads the "[Proxy Group]" section: a line "name = type, proxy, proxy, ..." a group, where type "select" is Selectable and options hold "=". */
        fun parse(text: String): Map<String, ProxyGroup> {
            val groups = LinkedHashMap<String, ProxyGroup>()
            var section = ""
            for (line in text.lines().map { it.trim() }) {
                // Any line that starts with "[" opens a new section, so groups are read only until
                // the next header.
                if (line.startsWith("[")) {
                    section = line
                } else if (section == "[Proxy Group]" && "=" in line) {
                    val name = line.substringBefore("=").trim()
                    // Example: "G = select, A, B, timeout=5" gives the name G, the type select and
                    // the proxies A and B.
                    val parts = line.substringAfter("=").split(",").map { it.trim() }
                    val proxies = parts.drop(1).filter { it.isNotEmpty() && "=" !in it }
                    // A later line with the same name replaces the earlier group but keeps the
                    // earlier group's position.
                    groups[name] = if (parts[0] == "select") Selectable(name, proxies) else ProxyGroup(name, proxies)
                }
            }
            return groups
        }
    }
}
