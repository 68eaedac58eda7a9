/*
 * Receipt models and view. The receipt arrives as a parcelable CwsReceiptData in the fragment's
 * arguments under the key "cwsReceipt". ReceiptViewModelFactory reads it from there, and
 * ReceiptViewModel exposes its parts as LiveData for the ReceiptView setters.
 */
package cwsreceipt

import android.content.Context
import android.os.Parcelable
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorronex.android.R
import cwsplan.PlanType
import kotlinx.parcelize.Parcelize

/** The card a subscription is paid with, as the receipt shows it; [cardType] is the card type's icon. */
@Parcelize
data class CardData(
    @DrawableRes val cardType: Int,
    val displayName: String,
    val cardNumbers: String,
    val expiryDate: String,
) : Parcelable {
    /**
     * takeLast returns the whole string when it has fewer than four characters, so "12" stays
     * "12".
     */
    val lastFourDigits: String get() = cardNumbers.takeLast(4)

    @DrawableRes
    fun cardIcon(): Int = cardType
}

/** What the purchase receipt shows of a subscription just bought. */
@Parcelize
data class CwsReceiptData(
    val status: PlanType,
    val card: CardData,
    val carWashSubscription: String,
    val initialPaymentDate: String?,
    val nextPaymentDate: String?,
    val cardHolderName: String?,
    val firstName: String?,
    val lastName: String?,
    val phone: String?,
) : Parcelable {
    /** The product bought: the plan's name. */
    val name: String get() = carWashSubscription
}

/** Told that the user closed the receipt. */
interface OnCwsReceiptConfirmedListener {
    fun onCwsReceiptConfirmed()
}

/** The receipt's texts from the [CwsReceiptData] of the fragment's arguments. */
class ReceiptViewModel(data: CwsReceiptData) : ViewModel() {
    /**
     * These four start without a value, and LiveData does not call observers until one is set.
     */
    private val headerContent = MutableLiveData<String>()
    private val orderId = MutableLiveData<String>()
    private val planDescription = MutableLiveData<String>()
    private val totalPrice = MutableLiveData<String>()
    private val cardData = MutableLiveData(data.card)
    /**
     * date gets a value only when the receipt has an initial payment date. When it is null,
     * observers of date are never called, so the view keeps whatever text it already shows.
     */
    private val date = MutableLiveData<String>().apply { data.initialPaymentDate?.let { value = it } }
    private val planType = MutableLiveData(data.status)
    private val planName = MutableLiveData(data.carWashSubscription)

    fun headerContent(): LiveData<String> = headerContent
    fun cardData(): LiveData<CardData> = cardData
    fun date(): LiveData<String> = date
    fun orderId(): LiveData<String> = orderId
    fun planType(): LiveData<PlanType> = planType
    fun planName(): LiveData<String> = planName
    fun planDescription(): LiveData<String> = planDescription
    fun totalPrice(): LiveData<String> = totalPrice
}

/** Creates the [ReceiptViewModel] of a fragment from the receipt in its arguments. */
class ReceiptViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ReceiptViewModel(requireNotNull(fragment.requireArguments().getParcelable<CwsReceiptData>("cwsReceipt"))) as T
}

/** The subscription purchase receipt: header, plan, card, date, order and price, and a button to close it. */
class ReceiptView(context: Context) : LinearLayout(context) {

    /**
     * Rows are added in declaration order, from the header at the top to the confirm button at the
     * bottom; the card icon sits between the plan description and the card number.
     */
    private val header = text(R.id.cwsReceiptHeader)
    private val planType = text(R.id.cwsReceiptPlanType)
    private val planName = text(R.id.cwsReceiptPlanName)
    private val planDescription = text(R.id.cwsReceiptPlanDescription)
    private val cardIcon = ImageView(context).also { addView(it) }
    private val cardNumber = text(R.id.cwsReceiptCardNumber)
    private val date = text(R.id.cwsReceiptDate)
    private val orderId = text(R.id.cwsReceiptOrderId)
    private val totalPrice = text(R.id.cwsReceiptTotalPrice)
    private val confirm = Button(context).apply {
        id = R.id.cwsReceiptConfirm
        setText(R.string.payment_receipt_done)
    }.also { addView(it) }

    init {
        orientation = VERTICAL
    }

    /**
     * This works during field initialisation because the LinearLayout constructor has already set
     * context; each call appends a new TextView with the given id.
     */
    private fun text(viewId: Int) = TextView(context).apply { id = viewId }.also { addView(it) }

    fun setHeaderContent(text: String) { header.text = text }
    fun setPlanType(text: String) { planType.text = text }
    fun setPlanName(text: String) { planName.text = text }
    fun setPlanDescription(text: String) { planDescription.text = text }
    fun setCardNumber(text: String) { cardNumber.text = text }
    fun setCardIcon(@DrawableRes icon: Int) = cardIcon.setImageResource(icon)
    fun setDate(text: String) { date.text = text }
    fun setOrderId(text: String) { orderId.text = text }
    fun setTotalPrice(text: String) { totalPrice.text = text }
    fun setOnConfirmListener(listener: () -> Unit) = confirm.setOnClickListener { listener() }
}
