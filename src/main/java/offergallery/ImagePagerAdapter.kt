/*
 * Backs a ViewPager with one image view per offer. Each view is created when the pager needs its
 * page and removed when the pager drops it.
 */
package offergallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.belvarix.pelnotro.models.ExpirableOffer
import com.squareup.picasso.Picasso

/** Pages of a gallery: each offer's image, fitted to the page. */
class ImagePagerAdapter(private val offers: List<ExpirableOffer>) : PagerAdapter() {

    override fun getCount() = offers.size

    /**
     * Pages are keyed by the image view itself, which instantiateItem returns as the page object.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Picasso loads asynchronously, so the view is added before the image arrives and can show
        // empty at first.
        Picasso.get().load(offers[position].imageUrl).into(image)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
