/*
 * Encodes a blank 300×80 PNG with ImageIO and passes it as Base64 text under
 * BarcodeActivity.BARCODE_BASE64. It then checks that the image view's bitmap has the same size,
 * so the screen decodes the extra without rescaling.
 */
package com.belvarix.pelnotro.feature.extra.barcode

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class BarcodeActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun barcodeImageOfTheCardIsShown() {
        // Pixel content is irrelevant; only the decoded width and height are compared.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB), "png", it) }
        val intent = BarcodeActivity.createIntent(RuntimeEnvironment.getApplication())
            .putExtra(BarcodeActivity.BARCODE_BASE64, Base64.getEncoder().encodeToString(png.toByteArray()))

        val activity = Robolectric.buildActivity(BarcodeActivity::class.java, intent).setup().get()

        // The cast fails the test unless the image view holds a BitmapDrawable.
        val bitmap = (activity.findViewById<ImageView>(R.id.barcode_image).drawable as BitmapDrawable).bitmap
        assertEquals(300 to 80, bitmap.width to bitmap.height)
    }
}
