/*
 * Runs the join screen inside a JoinExtraView. After the activity is created, it binds to a
 * service whose class name comes from the arguments, inside the app's own package. When that
 * binder is a JoinExtraBinder, its dependencies build a presenter backed by a fragment-scoped view
 * model, and a lifecycle observer drives the presenter's start and stop. The birth-date field
 * opens DatePickerDialogFragment, whose result returns through onActivityResult and is formatted
 * into the field. The service is unbound in onDestroy.
 */
package com.belvarix.extra.join

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.tools.analytics.AnalyticsLogger
import joindata.JoinExtraRepository
import joindata.JoinUseCase
import joinextra.ActivityNavigator
import joinextra.AppSunsetView
import joinextra.FragmentResultHost
import joinextra.JoinExtraView
import joinextra.JoinExtraViewModel
import joinextra.JoinExtraViewModelFactory
import com.dorronex.android.R
import joinservice.JoinExtraBinder
import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale

class JoinExtraFragment : Fragment() {

    companion object {
        private val CLASS_NAME = JoinExtraFragment::class.qualifiedName!!
        fun getTagName() = CLASS_NAME
        fun newInstance(
            serviceComponentName: ComponentName,
            tacUrlBase: String
        ) =
            JoinExtraFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("SERVICE_COMPONENT_NAME_ARG", serviceComponentName)
                    putString("TAC_URL_BASE_ARG", tacUrlBase)
                }
            }
    }

    /**
     * Assigned in onCreateView. Both the presenter setup and the date handling read it, so it must
     * not be used before the view exists.
     */
    lateinit var extraView: JoinExtraView

    private fun setupPresenter(
        repository: JoinExtraRepository,
        joinUseCase: JoinUseCase,
        analyticsLogger: AnalyticsLogger
    ) {
        // Inside run, this is the view, so the bindings get the view, an AppSunsetView, this
        // fragment and a FragmentResultHost for it.
        extraView.run {
            JoinExtraView.Presenter(
                JoinExtraView.Bindings(
                    this,
                    AppSunsetView(
                        ActivityNavigator(requireActivity()),
                        analyticsLogger
                    ),
                    this@JoinExtraFragment,
                    FragmentResultHost(this@JoinExtraFragment)
                ),
                createViewModel(repository, joinUseCase)
            ).also {
                // The observer is added after the presenter exists. If the lifecycle it joins has
                // already passed ON_CREATE, androidx replays that event, so start runs
                // immediately.
                lifecycle.addObserver(JoinExtraLifecycleObserver(it))
            }
        }
    }

    /**
     * Only the class name is taken from the argument. The package used for binding is always the
     * activity's own.
     */
    private fun getServiceComponentName() =
        (requireArguments().getParcelable<ComponentName>("SERVICE_COMPONENT_NAME_ARG"))
            ?: throw IllegalArgumentException("ComponentName cannot be null")

    private fun getTacUrlBase() =
        (requireArguments().getString("TAC_URL_BASE_ARG"))
            ?: throw IllegalArgumentException("Tac Url cannot be null")

    /**
     * The view model is scoped to this fragment. The factory gets the same date-format resource
     * that onDatePicked uses, so both format dates alike.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createViewModel(repository: JoinExtraRepository, joinUseCase: JoinUseCase) =
        ViewModelProvider(
            this,
            JoinExtraViewModelFactory(
                repository,
                getTacUrlBase(),
                joinUseCase,
                resources.getString(R.string.join_extra_date_format)
            )
        ).get(JoinExtraViewModel::class.java)

    /**
     * Each call replaces the click listener, and the given maxDate is captured for every later
     * picker.
     */
    fun bindBirthDateClick(maxDate: Long?) {
        extraView.birthDate.setOnClickListener { showDatePicker(maxDate) }
    }

    /**
     * A missing or non-Date extra leaves the field unchanged. Otherwise the date is formatted with
     * the resource pattern in the default locale.
     */
    private fun onDatePicked(data: Intent?) {
        (data?.getSerializableExtra("DATE") as? Date)?.let {
            SimpleDateFormat(
                resources.getString(R.string.join_extra_date_format),
                Locale.getDefault()
            )
                .format(it)
        }?.let { extraView.birthDate.setText(it) }
    }

    /**
     * Only a JoinExtraBinder leads to presenter setup. Any other binder is ignored, and the screen
     * stays without a presenter.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            (binder as? JoinExtraBinder)?.let {
                setupPresenter(
                    it.dependencies.repository,
                    it.dependencies.joinUseCase,
                    it.dependencies.analyticsLogger
                )
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * If the bind request is refused, there is nothing to drive the screen, so the hosting
     * activity is finished.
     */
    private fun bindService() {
        if (!requireActivity().bindService(
                Intent().setComponent(
                    ComponentName(
                        requireActivity().packageName,
                        getServiceComponentName().className
                    )
                ),
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        ) {
            requireActivity().finish()
        }
    }

    /**
     * The request code set here is the one onActivityResult matches, and the max date is set
     * before show so that onCreateDialog applies it.
     */
    private fun showDatePicker(maxDate: Long?) {
        DatePickerDialogFragment()
            .apply {
                setTargetFragment(
                    this@JoinExtraFragment,
                    1357
                )
                setMaxDate(maxDate)
            }.show(parentFragmentManager, DatePickerDialogFragment.getTagName())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = JoinExtraView(requireContext()).also { extraView = it }

    /**
     * Binding happens only after onCreateView has set extraView, which the presenter setup needs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindService()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes are ignored. A cancelled pick only clears focus from the birth-date
        // layout.
        when (requestCode) {
            // result of the birth date picker
            1357 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> onDatePicked(data)
                    Activity.RESULT_CANCELED -> extraView.birthDateLayout.clearFocus()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the bindService call made in onActivityCreated.
        requireActivity().unbindService(serviceConnection)
    }
}
