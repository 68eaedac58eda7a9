/*
 * Offers every business unit as a region. A selection is saved through the use case before it is
 * emitted, and clear completes the stream and replaces its subject.
 */
package onboarding

import com.belvarix.pelnotro.models.BusinessUnit
import com.belvarix.pelnotro.utils.SavePreferredRegionUseCase
import rx.Observable
import rx.subjects.PublishSubject

/** The region picker of the first launch: the regions to choose from, and the choice, which is stored. */
class RegionViewModel(private val savePreferredRegionUseCase: SavePreferredRegionUseCase) {

    /**
     * Read once at construction.
     */
    val regions: List<BusinessUnit> = BusinessUnit.allBusinessUnits

    /**
     * A var, so clear can swap in a fresh subject; a completed subject emits nothing more.
     */
    private var selections = PublishSubject.create<BusinessUnit>()

    /** Emits each region once it is stored. */
    fun regionSelected(): Observable<BusinessUnit> = selections

    fun selectRegion(region: BusinessUnit) {
        // Saved before emitting, so observers that move on find the region already stored.
        savePreferredRegionUseCase.execute(region)
        selections.onNext(region)
    }

    /** Ends the current observers; a later [regionSelected] starts afresh. */
    fun clear() {
        selections.onCompleted()
        // regionSelected returns the field as it is at call time, so earlier observers stay on the
        // completed subject.
        selections = PublishSubject.create()
    }
}
