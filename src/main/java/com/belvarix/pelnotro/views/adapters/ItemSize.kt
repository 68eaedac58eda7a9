/*
 * Selects the big or small stand item layout that StandsAdapter inflates.
 */
package com.belvarix.pelnotro.views.adapters

enum class ItemSize {
    BIG, SMALL
}
