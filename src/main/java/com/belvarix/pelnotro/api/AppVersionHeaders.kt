/*
 * Fixed platform, version and app-name headers, built as a new list on every read.
 */
@file:JvmName("AppVersionInterceptorKt")

package com.belvarix.pelnotro.api

val appVersionHeaders: List<Header>
    get() {

        return listOf(
            Header("X-App-Platform", "Android"),
            Header("X-App-Version", "2.9.25 (245)"),
            Header("X-App-Name", "B2C"),
        )
    }
