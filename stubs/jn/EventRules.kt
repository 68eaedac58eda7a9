package jn

/** Stand-in for the rating-prompt library's rules (the library is not served): whether a prompt may show. */
interface EventRule {
    fun allows(count: Int, lastTimeMillis: Long?, nowMillis: Long): Boolean
}

/** Allows once [days] have passed since the event last happened. */
class a_2(private val days: Long) : EventRule {
    override fun allows(count: Int, lastTimeMillis: Long?, nowMillis: Long) =
        lastTimeMillis == null || nowMillis - lastTimeMillis >= days * 24 * 60 * 60 * 1000
}

/** Allows while the event happened fewer than [maximum] times. */
class b_2(private val maximum: Int) : EventRule {
    override fun allows(count: Int, lastTimeMillis: Long?, nowMillis: Long) = count < maximum
}

/** Allows once the event happened at least [minimum] times. */
class c_2(private val minimum: Int) : EventRule {
    override fun allows(count: Int, lastTimeMillis: Long?, nowMillis: Long) = count >= minimum
}
