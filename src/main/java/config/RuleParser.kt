package config

import W4.d_2

/** Reads a rules row into the (key, value) pair that VpnConfig keeps; a row without a key is refused. */
object RuleParser {
    @JvmStatic
    fun parse(name: String, value: String): d_2<String, String> {
        require(name.isNotBlank()) { "A rule needs a name" }
        return d_2(name.trim(), value.trim())
    }
}
