/*
 * Contract for a game entry with mutable expiry date text, image URL and link URL.
 */
package com.belvarix.pelnotro.models

interface Game {

    var expiryDate: String

    var imageUrl: String

    var linkUrl: String
}
