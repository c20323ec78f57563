/*
 * Holds a process-wide listener set for delay and speed-test events, plus the two small value
 * types those events carry.
 */
package speedometer

/** The screens that follow proxy delays and speed tests. */
object Speedometer {
    val listeners = mutableSetOf<Listener>()

    interface Listener {
        fun onDelayUpdated(key: Key, delay: Delay)

        fun onTestCompleted(result: SpeedTestResult)
    }
}

/** A measured proxy delay. */
class Delay(val millis: Long)

/** The end of a speed test, tagged by the screen that asked for it. */
class SpeedTestResult(val tag: String)
