package carwash

import androidx.fragment.app.FragmentManager

/** Where the summary opens its dialogs: the summary fragment's child fragment manager. */
class CarWashSummaryNavigator(private val fragmentManager: FragmentManager)
