/*
 * Full-screen pager over offer images. createIntent converts each ExpirableOffer to an OfferParcel
 * and packs the list together with a start position. On launch, loadOffers reads both back, maps
 * the parcels to offers and hands them to an ImagePagerAdapter. The two extra keys must match
 * between createIntent and loadOffers.
 */
package com.belvarix.pelnotro.feature.extra.components.imageviewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.models.ExpirableOffer
import offergallery.ImagePagerAdapter
import offergallery.OfferMapper
import offergallery.OfferParcel

class ImageViewerActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		injector.injectImageViewerActivity(this)

		setContentView(R.layout.activity_image_viewer)
		loadOffers()
	}

	/**
	 * Parcels whose mapping yields null are dropped. A missing list extra gives an empty adapter,
	 * and a missing position starts at 0.
	 */
	private fun loadOffers() {
		val offers = intent.getParcelableArrayListExtra<OfferParcel>(OFFERS_KEY)
			?.mapNotNull { OfferMapper.toExpirableOffer(it) }

		val position = intent.getIntExtra("position", 0)
		val pager = findViewById<ViewPager>(R.id.galleryViewPager)
		pager.adapter = ImagePagerAdapter(offers ?: listOf())
		pager.currentItem = position

		findViewById<View>(R.id.galleryClose)?.setOnClickListener {
			finish()
		}
	}

	companion object {
		private const val OFFERS_KEY = "OFFERS_KEY"

		@JvmStatic
		fun createIntent(context: Context, offers: List<ExpirableOffer>, position: Int): Intent {
			val intent = Intent(context, ImageViewerActivity::class.java)

			val convertedOffers = offers.map { OfferMapper.toParcel(it) }
			intent.putExtra("position", position)
			intent.putParcelableArrayListExtra(OFFERS_KEY, ArrayList(convertedOffers))

			return intent
		}
	}
}
