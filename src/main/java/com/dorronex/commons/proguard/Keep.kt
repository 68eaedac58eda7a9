package com.dorronex.commons.proguard

/**
 * Indicates that the annotated program element should be kept everything in
 * class should be saved.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Keep
