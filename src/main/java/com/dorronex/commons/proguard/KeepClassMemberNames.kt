package com.dorronex.commons.proguard

/**
 * Indicates that all member names of the annotated program element should be
 * kept as is, provided they survive the shrinking step.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class KeepClassMemberNames
