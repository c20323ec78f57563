package data

import androidx.lifecycle.y_2

/** A connection that the VPN core matched to a rule. */
class LogEntry(val time: Long, val packageName: String, val host: String, val ruleStr: String, val policy: String, val proxyName: String) {
    companion object {
        /** The rule log, oldest first. */
        @JvmField val ruleLog = y_2<List<LogEntry>>(emptyList())
    }
}
