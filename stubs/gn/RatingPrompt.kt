package gn

import android.app.Application
import hn.d_2 as Event
import jn.EventRule

/**
 * Stand-in for the rating-prompt library (not served): counts events in memory and says whether
 * the prompt may show under the rules given to it. It shows no prompt itself.
 */
class a_2 private constructor() {
    private val counts = mutableMapOf<String, Int>()
    private val lastTimes = mutableMapOf<String, Long>()
    private val rules = mutableListOf<Pair<Event, EventRule>>()
    private val installTime = System.currentTimeMillis()
    private var installCooldownDays = 0

    fun p(rule: dn.c_2) = this

    fun n(content: dn.b_2) = this

    fun g(event: Event, rule: EventRule) = apply { rules.add(event to rule) }

    fun f(event: Event, rule: EventRule) = apply { rules.add(event to rule) }

    fun o(days: Int) = apply { installCooldownDays = days }

    fun a(event: Event) {
        counts[event.a()] = (counts[event.a()] ?: 0) + 1
        lastTimes[event.a()] = System.currentTimeMillis()
    }

    fun m(event: fn.b_2) = a(event)

    fun q(): Boolean {
        val now = System.currentTimeMillis()
        return now - installTime >= installCooldownDays * 24L * 60 * 60 * 1000 &&
            rules.all { (event, rule) -> rule.allows(counts[event.a()] ?: 0, lastTimes[event.a()], now) }
    }

    companion object {
        private var instance: a_2? = null

        @JvmStatic
        fun j(application: Application) {
            if (instance == null) instance = a_2()
        }

        @JvmStatic
        fun i(): a_2 = instance!!
    }
}

/** Stand-in for the rating-prompt library's answers to the prompt. */
enum class c_2 : Event {
    USER_GAVE_POSITIVE_FEEDBACK, USER_GAVE_CRITICAL_FEEDBACK, USER_INDICATED_CRITICAL_OPINION, USER_DECLINED_FEEDBACK;

    override fun a() = name.lowercase()
}

/** Stand-in for the rating-prompt library's prompt views. */
enum class d_2 : Event {
    PROMPT_SHOWN;

    override fun a() = name.lowercase()
}
