package com.lanriria.rx

/**
 * The result before any work has started: neither loading, success nor error.
 */
class ResultSubscriber<out T> : Result<T>()
