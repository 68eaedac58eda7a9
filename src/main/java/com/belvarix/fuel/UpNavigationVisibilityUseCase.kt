/*
 * Receives whether up navigation should be shown; callers call the instance like a function
 * through the invoke operator.
 */
package com.belvarix.fuel

interface UpNavigationVisibilityUseCase {
  operator fun invoke(visible: Boolean)
}
