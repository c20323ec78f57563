/*
 * Turns one rules row into a pair with both parts trimmed.
 */
package config

/** Reads a rules row into the (key, value) pair that VpnConfig keeps; a row without a key is refused. */
object RuleParser {
    @JvmStatic
    fun parse(name: String, value: String): Pair<String, String> {
        // A blank name throws IllegalArgumentException; an empty value is kept.
        require(name.isNotBlank()) { "A rule needs a name" }
        return Pair(name.trim(), value.trim())
    }
}
