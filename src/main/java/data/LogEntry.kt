/*
 * A record of one rule-matched connection, and the process-wide live list that collects these
 * records.
 */
package data

import androidx.lifecycle.MutableLiveData

/** A connection that the VPN core matched to a rule. */
class LogEntry(val time: Long, val packageName: String, val host: String, val ruleStr: String, val policy: String, val proxyName: String) {
    companion object {
        /** The rule log, oldest first. */
        @JvmField val ruleLog = MutableLiveData<List<LogEntry>>(emptyList())
    }
}
