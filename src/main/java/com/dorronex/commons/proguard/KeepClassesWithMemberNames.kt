package com.dorronex.commons.proguard

/**
 * Indicates that the annotated program element and all of its members (but not
 * the classes of the members) should be kept as is, provided the class itself
 * survives the shrinking step and provided the member names survive the
 * shrinking step.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class KeepClassesWithMemberNames
