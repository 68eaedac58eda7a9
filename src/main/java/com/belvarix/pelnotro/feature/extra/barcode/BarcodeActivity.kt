/*
 * Shows a barcode image decoded from a base64 extra. The image is decoded once in onCreate, and
 * any failure along the way leaves the image view empty.
 */
package com.belvarix.pelnotro.feature.extra.barcode

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity

/**
 * Shows a club card's barcode full screen, from the barcode image the caller passes base64-encoded
 * under [BARCODE_BASE64]; without a readable image the screen stays empty.
 */
class BarcodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected after super.onCreate, through BaseActivity's injector.
        injector.injectBarcodeActivity(this)
        setContentView(R.layout.activity_barcode)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.toolbar_back_arrow)
            setNavigationOnClickListener { finish() }
        }
        showBarcode(intent.getStringExtra(BARCODE_BASE64))
    }

    private fun showBarcode(encoded: String?) {
        // Null or empty extras show nothing.
        if (encoded.isNullOrEmpty()) return
        val bytes = try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught
            // and leaves the screen empty.
            Base64.decode(encoded, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return
        }
        // decodeByteArray returns null for bytes that are not an image, and nothing is shown.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let {
            findViewById<ImageView>(R.id.barcode_image).setImageBitmap(it)
        }
    }

    companion object {
        const val BARCODE_BASE64 = "BARCODE_BASE64"

        /**
         * Sets no extra, so the caller must put the base64 image under BARCODE_BASE64.
         */
        fun createIntent(context: Context) = Intent(context, BarcodeActivity::class.java)
    }
}
