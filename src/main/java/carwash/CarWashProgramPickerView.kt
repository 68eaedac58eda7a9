/*
 * Shows the car-wash programs as rows and turns a tap on a row into opening that program's
 * summary. The Binder first stores the country, station and stay type and has the view inflate the
 * rows. It subscribes to the rows' clicks when bound. Each row carries its program in its tag.
 */
package carwash

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R
import com.belvarix.carwash.LaunchCarwashProgramSummaryUseCase
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.carwash.ktx.formatPrices
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraView
import com.belvarix.pelnotro.utils.BaseViewBinder
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable

/** The car-wash program picker: one row per program with its name and prices, above the club's join prompt. */
class CarWashProgramPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val programsContainer: LinearLayout
    val joinExtraView: JoinExtraView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_carwash_program_picker, this)
        programsContainer = findViewById(R.id.programs_container)
        joinExtraView = findViewById(R.id.join_extra_view)
    }

    internal fun showPrograms(programs: List<CarWashProgram>): List<View> {
        programsContainer.removeAllViews()
        // Rows follow the programs' index, not the list order: programs with indexes 2, 0, 1 show
        // as 0, 1, 2.
        return programs.sortedBy { it.index }.map { program ->
            LayoutInflater.from(context).inflate(R.layout.view_carwash_program_item, programsContainer, false).apply {
                findViewById<TextView>(R.id.program_name).text = program.name
                findViewById<TextView>(R.id.program_price).text = program.formatPrices(context)
                // The tag carries the program to the click handler, which reads it back with a
                // cast.
                tag = program
                programsContainer.addView(this)
            }
        }
    }

    /** Shows the programs and opens the summary of the one tapped. */
    class Binder(
        private val view: CarWashProgramPickerView,
        private val launchProgramSummaryUseCase: LaunchCarwashProgramSummaryUseCase
    ) : BaseViewBinder() {

        private var rows: List<View> = emptyList()
        private lateinit var country: String
        private var station: Long = -1
        private lateinit var stayInOutType: StayInOutType

        /**
         * Call this before binding. bindInternal subscribes only the rows present at that time,
         * and the lateinit fields must be set before any click reads them.
         */
        fun showPrograms(programs: List<CarWashProgram>, country: String, station: Long, stayInOutType: StayInOutType) {
            this.country = country
            this.station = station
            this.stayInOutType = stayInOutType
            rows = view.showPrograms(programs)
        }

        override fun bindInternal(disposable: CompositeDisposable) {
            rows.forEach { row ->
                disposable.add(RxView.clicks(row).subscribe {
                    launchProgramSummaryUseCase.launch(country, station, row.tag as CarWashProgram, stayInOutType)
                })
            }
        }
    }
}
