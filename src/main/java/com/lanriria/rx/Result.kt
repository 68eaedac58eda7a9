/*
 * Declares a sealed result type whose type parameter is covariant, so Result<Int> passes as
 * Result<Any>.
 */
package com.lanriria.rx

sealed class Result<out T>
