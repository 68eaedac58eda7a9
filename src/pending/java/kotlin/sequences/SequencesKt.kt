/*
 * Publishes top-level functions under the JVM class SequencesKt; each passes its arguments
 * unchanged and in the same order to the same-named function on SequencesKt__SequencesKt or
 * SequencesKt___SequencesKt and returns its result. Every parameter is nullable, so these wrappers
 * add no null checks of their own.
 */
@file:JvmName("SequencesKt")

package kotlin.sequences

import java.io.IOException

public fun A(sequence: Sequence<*>?) = SequencesKt___SequencesKt.A(sequence)

public fun B(sequence: Sequence<*>?) = SequencesKt___SequencesKt.B(sequence)

public fun C(sequence: Sequence<*>?) = SequencesKt___SequencesKt.C(sequence)

/**
 * a, c, f and g go to SequencesKt__SequencesKt; every other function here goes to
 * SequencesKt___SequencesKt.
 */
public fun a(iterator: Iterator<*>?) = SequencesKt__SequencesKt.a(iterator)

public fun c() = SequencesKt__SequencesKt.c()

public fun f(value: Any?, function: Function1<*, *>?) = SequencesKt__SequencesKt.f(value, function)

public fun g(function: Function0<*>?) = SequencesKt__SequencesKt.g(function)

public fun i(sequence: Sequence<*>?) = SequencesKt___SequencesKt.i(sequence)

/**
 * Unlike the others, j declares Int, so the delegate's result must be an Int for this to compile.
 */
public fun j(sequence: Sequence<*>?): Int = SequencesKt___SequencesKt.j(sequence)

public fun k(sequence: Sequence<*>?, number: Int) = SequencesKt___SequencesKt.k(sequence, number)

public fun l(sequence: Sequence<*>?, function: Function1<*, *>?) = SequencesKt___SequencesKt.l(sequence, function)

public fun m(sequence: Sequence<*>?, function: Function1<*, *>?) = SequencesKt___SequencesKt.m(sequence, function)

public fun n(sequence: Sequence<*>?) = SequencesKt___SequencesKt.n(sequence)

public fun o(sequence: Sequence<*>?) = SequencesKt___SequencesKt.o(sequence)

public fun p(sequence: Sequence<*>?, function: Function1<*, *>?) = SequencesKt___SequencesKt.p(sequence, function)

/**
 * Lists IOException in the JVM signature, so Java callers of s see it as a checked exception they
 * must catch or declare.
 */
@Throws(IOException::class)
public fun s(sequence: Sequence<*>?, firstChars: CharSequence?, secondChars: CharSequence?, thirdChars: CharSequence?,
        number: Int, fourthChars: CharSequence?, function: Function1<*, *>?, mask: Int, marker: Any?) =
        SequencesKt___SequencesKt.s(sequence, firstChars, secondChars, thirdChars, number, fourthChars, function, mask, marker)

public fun t(sequence: Sequence<*>?) = SequencesKt___SequencesKt.t(sequence)

public fun u(sequence: Sequence<*>?, function: Function1<*, *>?) = SequencesKt___SequencesKt.u(sequence, function)

public fun v(sequence: Sequence<*>?, function: Function1<*, *>?) = SequencesKt___SequencesKt.v(sequence, function)

public fun w(sequence: Sequence<*>?, iterable: Iterable<*>?) = SequencesKt___SequencesKt.w(sequence, iterable)

public fun x(sequence: Sequence<*>?, value: Any?) = SequencesKt___SequencesKt.x(sequence, value)

public fun y(sequence: Sequence<*>?, function: Function1<*, *>?) = SequencesKt___SequencesKt.y(sequence, function)
