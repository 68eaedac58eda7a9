/*
 * Holds one entry point for the whole process. The get overloads ignore their argument and all
 * return that entry point.
 */
package injection

import android.app.Activity
import android.app.Service
import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.AggregatorEntryPoint

/**
 * Hands the application's [AggregatorEntryPoint] to the classes Android creates itself (activities,
 * fragments, services), which inject their own fields through it. The application sets it once,
 * when it has built its Dagger graph, before any screen or service starts.
 */
object InjectorComponent {

    /**
     * lateinit: reading it before init throws UninitializedPropertyAccessException, so any get
     * before init fails.
     */
    private lateinit var entryPoint: AggregatorEntryPoint

    @JvmStatic
    fun init(entryPoint: AggregatorEntryPoint) {
        // A second init replaces the entry point for every later get.
        this.entryPoint = entryPoint
    }

    @JvmStatic
    fun get(activity: Activity): AggregatorEntryPoint = entryPoint

    @JvmStatic
    fun get(fragment: Fragment): AggregatorEntryPoint = entryPoint

    @JvmStatic
    fun get(service: Service): AggregatorEntryPoint = entryPoint
}
