/*
 * Shows a month and year title between previous and next buttons, and moves the held Joda
 * YearMonth one month per click. setData stores the month, redraws the title and notifies an
 * optional listener. Restoring state only stores and redraws. The month survives view state saving
 * through SavedState, which writes it into the parcel as a serializable value.
 */
package com.belvarix.view.month.picker

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.view.AbsSavedState
import bl.MonthNames
import bl.MonthPickerLayout
import bl.OnMonthChangedListener
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.joda.time.YearMonth

class MonthPickerView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Each factory is the lazy initializer, so each view is first looked up on access, which
     * happens after inflation in init.
     */
    private val titleLazy = lazy(TitleViewFactory(this))
    private val nextLazy = lazy(NextButtonFactory(this))
    private val previousLazy = lazy(PreviousButtonFactory(this))

    private val title: TextView by titleLazy
    private val next: AppCompatImageButton by nextLazy
    private val previous: AppCompatImageButton by previousLazy

    private val yearFormatter = DateTimeFormatter.ofPattern("yyyy")

    /**
     * Set by setData in init, so it is initialized before any click or save reads it.
     */
    private lateinit var yearMonth: YearMonth

    private var onMonthChangedListener: OnMonthChangedListener? = null

    init {
        View.inflate(context, MonthPickerLayout.month_picker, this)
        // The listener is still null here, so this first current-month value notifies nobody.
        setData(YearMonth.now())

        next.setOnClickListener(::onNextClicked)
        previous.setOnClickListener(::onPreviousClicked)
    }

    private fun onNextClicked(view: View) {
        // Joda rolls the year over, so December moves to January of the next year.
        val nextMonth = yearMonth.plusMonths(1)
        setData(nextMonth)
    }

    private fun onPreviousClicked(view: View) {
        val previousMonth = yearMonth.minusMonths(1)
        setData(previousMonth)
    }

    /**
     * The month is set directly rather than through setData, so restoring does not notify the
     * listener.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)

            state.yearMonth?.let {
                yearMonth = it
                updateTitle()
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If super returns null, the whole result is null and the month is not saved.
        return super.onSaveInstanceState()?.let {
            SavedState(it).apply {
                yearMonth = this@MonthPickerView.yearMonth
            }
        }
    }

    fun setData(yearMonth: YearMonth) {
        this.yearMonth = yearMonth
        updateTitle()

        onMonthChangedListener?.onMonthChanged(yearMonth)
    }

    @SuppressLint("SetTextI18n")
    private fun formatTitle(): String {
        // Joda month converted to java.time for month name and year formatting
        val javaYearMonth = java.time.YearMonth.of(yearMonth.year, yearMonth.monthOfYear)
        // The month name from MonthNames gets its first letter uppercased in the default locale,
        // then a space and the year follow.
        return "${
            MonthNames.displayName(javaYearMonth.month).capitalize(Locale.getDefault())
        } ${javaYearMonth.format(yearFormatter)}"
    }

    private fun updateTitle() {
        title.text = formatTitle()
    }

    val currentData: YearMonth
        get() = yearMonth

    fun setOnMonthChangedListener(onMonthChangedListener: OnMonthChangedListener?) {
        this.onMonthChangedListener = onMonthChangedListener
    }

    class SavedState : AbsSavedState {

        var yearMonth: YearMonth? = null

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads the month from the position where writeToParcel put it, after the superclass data;
         * a value that is not a YearMonth leaves it null.
         */
        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            yearMonth = source.readSerializable() as? YearMonth
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSerializable(yearMonth)
        }

        companion object SavedStateCompanion {

            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source, null)
                }

                override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(source, loader)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object
}
