package com.dorronex.commons.proguard

/**
 * Indicates that the annotated program element and all of its public and
 * protected members (but not the classes of the members) should be kept, as
 * well as their class names, if they survive the shrinking step.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class KeepClassesWithMembers
