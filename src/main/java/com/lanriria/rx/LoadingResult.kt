package com.lanriria.rx

/**
 * A result that is not there yet: the work is still running.
 */
class LoadingResult<out T> : Result<T>()
