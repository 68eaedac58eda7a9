/*
 * Shows a dialog where the user types a whole-number amount in a given currency, checks it against
 * inclusive minimum and maximum bounds, and returns it to the parent fragment manager as a
 * fragment result. The amount starts at the caller's current limit and is restored from saved
 * state after recreation. Each keystroke reparses the text into `value` and refreshes the error
 * shown on the input layout. Confirming, by button or keyboard Done action, posts the result only
 * when `value` is in range. Otherwise the input layout shakes.
 */
package com.belvarix.view.moneylimit

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.dorronex.android.R
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.ParseException
import java.util.Currency
import java.util.Locale
import nb.formatWithCurrency
import checks.HoldStatusChecker

class FuelReservationAmountDialogFragment : DialogFragment() {
    /**
     * These views are resolved through requireView, so they may only be touched between
     * onCreateView and view destruction.
     */
    private val okButton: Button by lazy { requireView().findViewById(R.id.okButton) }
    private val cancelButton: Button by lazy { requireView().findViewById(R.id.cancelButton) }
    private val valueEditText: EditText by lazy { requireView().findViewById(R.id.valueInputField) }
    private val valueInputLayout: TextInputLayout by lazy { requireView().findViewById(R.id.valueInputLayout) }

    /**
     * Each argument is read lazily, so a missing or mistyped argument throws only on first use,
     * not on creation.
     */
    private val requestKey: String by lazy {
        arguments?.getString(REQUEST_KEY)
                ?: throw IllegalArgumentException("'RequestKey' value required.")
    }

    private val limit: BigDecimal by lazy {
        (arguments?.getSerializable(ARG_LIMIT) as? BigDecimal)
                ?: throw IllegalArgumentException("'Limit' value required.")
    }

    private val currency: Currency by lazy {
        (arguments?.getSerializable(ARG_CURRENCY) as? Currency)
                ?: throw IllegalArgumentException("'Currency' value required.")
    }

    private val minLimit: BigDecimal by lazy {
        (arguments?.getSerializable(ARG_MIN_LIMIT) as? BigDecimal)
                ?: throw IllegalArgumentException("'MinLimit' value required.")
    }

    private val maxLimit: BigDecimal by lazy {
        (arguments?.getSerializable(ARG_MAX_LIMIT) as? BigDecimal)
                ?: throw IllegalArgumentException("'MaxLimit' value required.")
    }

    /**
     * This holds the parsed amount; it must be assigned in onViewCreated before onStart formats
     * it.
     */
    private lateinit var value: BigDecimal

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(editable: Editable) {}
        // Unreadable text becomes zero, so clearing the field shows the minimum error whenever the
        // minimum is above zero.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            value = parseValue(s.toString())
            validate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FuelReservationAmountDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        okButton.setOnClickListener { submitIfValid() }
        cancelButton.setOnClickListener { dismiss() }

        if (HoldStatusChecker.isNotNull(savedInstanceState)) {
            // Only a restored value overrides; otherwise the value stays as it is
            (savedInstanceState?.getSerializable(ARG_STATE) as? BigDecimal)?.let { value = it }
        } else {
            // A fresh dialog starts at the caller's current limit; the restored branch above keeps
            // the amount the user had typed.
            value = limit
        }
    }

    override fun onStart() {
        super.onStart()
        // Full width with wrapped height overrides the default dialog size and must run after the
        // window exists, hence onStart.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setupInput()
        validate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.fragment_fuel_reservation_amount_dialog,
                container,
                false
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ARG_STATE, value)
    }

    private fun setupInput() {
        valueInputLayout.hint = getString(R.string.fuel_reservation_amount_header, currency.currencyCode).uppercase(Locale.ROOT)
        // The text is set before the watcher is attached, so this initial setText does not trigger
        // a reparse.
        valueEditText.setText(decimalFormat.format(value))
        valueEditText.addTextChangedListener(textWatcher)
        valueEditText.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                submitIfValid()
                true
            } else {
                false
            }
        }
    }

    /**
     * Format.parseObject stops at the first unreadable character, so "12abc" yields 12, while
     * "abc" throws and becomes zero.
     */
    private fun parseValue(input: String): BigDecimal {
        return try {
            if (input.isEmpty()) {
                BigDecimal.ZERO
            } else {
                decimalFormat.parseObject(input) as BigDecimal
            }
        } catch (e: ParseException) {
            BigDecimal.ZERO
        }
    }

    /**
     * With minimum 10 and maximum 100, "5" shows the minimum error, "150" shows the maximum error,
     * and "50" clears it.
     */
    private fun validate() {
        if (value < minLimit) {
            valueInputLayout.error = getString(
                    R.string.fuel_reservation_amount_min_constraint_error,
                    minLimit.formatWithCurrency(currency.currencyCode)
            )
        } else if (value > maxLimit) {
            valueInputLayout.error = getString(
                    R.string.fuel_reservation_amount_max_constraint_error,
                    maxLimit.formatWithCurrency(currency.currencyCode)
            )
        } else if (value in minLimit..maxLimit) {
            valueInputLayout.error = null
        }
    }

    private fun submitIfValid() {
        // The range is inclusive, matching validate, so an amount equal to either bound is
        // accepted.
        if (value in minLimit..maxLimit) {
            // The listener registered under requestKey receives the amount as a serializable under
            // RESULT_VALUE.
            parentFragmentManager.setFragmentResult(
                    requestKey,
                    Bundle().apply { putSerializable(RESULT_VALUE, value) }
            )
            dismiss()
        } else {
            valueInputLayout.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.shake))
        }
    }

    companion object {
        /**
         * This gives callers a stable tag, the class's fully qualified name, for showing or
         * finding the dialog.
         */
        val tag = FuelReservationAmountDialogFragment::class.qualifiedName as String

        private const val ARG_STATE = "STATE"
        private const val RESULT_VALUE = "RESULT"

        private const val REQUEST_KEY = "REQUEST_KEY"
        private const val ARG_LIMIT = "LIMIT"
        private const val ARG_CURRENCY = "CURRENCY"
        private const val ARG_MIN_LIMIT = "MIN_LIMIT"
        private const val ARG_MAX_LIMIT = "MAX_LIMIT"

        /**
         * The pattern "0" formats without fraction digits, so an initial limit of 150.75 is
         * displayed as "151". Parsing returns a BigDecimal, which the cast in parseValue relies
         * on.
         */
        private val decimalFormat = DecimalFormat("0").apply {
            isParseBigDecimal = true
        }

        /**
         * Every argument read lazily above is stored here, so creating the dialog through this
         * factory avoids the missing-value exceptions.
         */
        fun newInstance(
                requestKey: String,
                currentLimit: BigDecimal,
                currency: Currency,
                minLimit: BigDecimal,
                maxLimit: BigDecimal
        ): FuelReservationAmountDialogFragment {
            return FuelReservationAmountDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(REQUEST_KEY, requestKey)
                    putSerializable(ARG_LIMIT, currentLimit)
                    putSerializable(ARG_CURRENCY, currency)
                    putSerializable(ARG_MIN_LIMIT, minLimit)
                    putSerializable(ARG_MAX_LIMIT, maxLimit)
                }
            }
        }
    }
}
