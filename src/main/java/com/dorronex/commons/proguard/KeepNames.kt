package com.dorronex.commons.proguard

/**
 * Indicates that the annotated program element should keep its name as is,
 * provided it survives the shrinking step.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class KeepNames
