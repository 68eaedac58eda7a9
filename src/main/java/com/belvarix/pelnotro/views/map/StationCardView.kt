/*
 * Shows a map card for one station with its name, opening hours, distance or "you are here" text,
 * payment actions and a navigation button. StationCardView holds the views and a
 * StationCardViewState, and update() applies that state's location status. ViewBinder connects a
 * StationViewModel to the card: it streams route summaries, card state and payment flags into the
 * view and turns taps into station events. The card reports its height plus bottom margin to a
 * single registered callback when the container's layout transition ends and when visibility
 * changes. Call ViewBinder.unbind when the card is no longer shown, and bind again for the next
 * station.
 */
package com.belvarix.pelnotro.views.map

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.dorronex.android.R
import com.belvarix.pelnotro.viewmodels.StationViewModel
import com.belvarix.pelnotro.views.StationCardActionView
import wb.StationEvents.StationEvent
import logging.Logger
import schedulers.AppSchedulers
import com.jakewharton.rxbinding.view.RxView

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Listens to its own container's layout transitions so it can report its height once an animation
 * settles.
 */
class StationCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs), LayoutTransition.TransitionListener {

  /**
   * Starts from a default state, so the update() in init runs before any view model state arrives.
   */
  private var stationCardStatus: StationViewModel.StationCardViewState = StationViewModel.StationCardViewState()
  private var actions: LinearLayout
  private var startNavigation: LinearLayout
  private val startCarWashPayment: StationCardActionView
  private val startFuelPayment: StationCardActionView
  private var stationInfo: LinearLayout
  private var openHoursIcon: ImageView
  private val openHours: TextView
  private var distanceIcon: ImageView
  private val distance: TextView
  private val name: TextView
  private var container: LinearLayout
  /**
   * Flipped between visible and gone on every update() call.
   */
  private var mockView: View
  /**
   * One callback at most; it receives the card height including bottom margin, or 0.
   */
  private var animationFinishedAction: Action1<Int>? = null


  init {
    View.inflate(context, R.layout.view_station_card, this)

    actions = findViewById(R.id.actions)
    startNavigation = findViewById(R.id.start_navigation)
    startCarWashPayment = findViewById(R.id.start_car_wash_payment)
    startFuelPayment = findViewById(R.id.start_fuel_payment)
    stationInfo = findViewById(R.id.station_info)
    openHoursIcon = findViewById(R.id.open_hours_icon)
    openHours = findViewById(R.id.open_hours)
    distanceIcon = findViewById(R.id.distance_icon)
    distance = findViewById(R.id.distance)
    name = findViewById(R.id.name)
    container = findViewById(R.id.container)
    mockView = findViewById(R.id.mock_view)
    // The container's layout must have animateLayoutChanges or a LayoutTransition, or this
    // dereference fails.
    container.layoutTransition.addTransitionListener(this)
    update()
  }

  /**
   * Needs CoordinatorLayout.LayoutParams, or the cast throws. For example, a visible card 300 px
   * tall with a 16 px bottom margin gives 316, and a hidden card gives 0.
   */
  private val stationCardHeightWithMargin: Int
    get() = if (visibility == View.VISIBLE) {
      val params = layoutParams as CoordinatorLayout.LayoutParams
      height + params.bottomMargin
    } else {
      0
    }

  private fun showDistance(show: Boolean) {
    if (show) {
      distance.visibility = View.VISIBLE
      distanceIcon.visibility = View.VISIBLE
    } else {
      distance.visibility = View.GONE
      distanceIcon.visibility = View.GONE
    }
  }

  override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
  }

  override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
    // Only transitions on the view with id container report a height; view must not be null.
    if (view!!.id == R.id.container) {
      Logger.debug("endTransition")
      animationFinishedAction?.call(stationCardHeightWithMargin)
    }
  }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    // Reports 0 when hidden, so the listener can treat a hidden card as taking no space.
    if (visibility != VISIBLE) {
      animationFinishedAction?.call(0)
    } else {
      animationFinishedAction?.call(stationCardHeightWithMargin)
    }
    Logger.debug("onVisibilityChanged " + visibility)
  }

  fun setCardStatus(stationCardStatus: StationViewModel.StationCardViewState) {
    // The state is stored before update() runs, because update() reads the field and not the
    // argument.
    this.stationCardStatus = stationCardStatus
    update()
  }

  fun update() {
    // STATION_TOO_FAR offers navigation only; YOU_ARE_HERE replaces the distance with the "you are
    // here" text and shows the actions only for an available station. Any other status leaves the
    // views as they were.
    when (stationCardStatus.locationStatus) {
      StationLocationStatus.STATION_TOO_FAR -> {
        actions.visibility = View.GONE
        startNavigation.visibility = View.VISIBLE
      }
      StationLocationStatus.YOU_ARE_HERE -> {
        distance.text = context.getString(R.string.you_are_here_now)
        showDistance(true)
        if(stationCardStatus.isAvailable){
          actions.visibility = View.VISIBLE
        }else{
          actions.visibility = View.GONE
        }
        startNavigation.visibility = View.GONE
      }
      else -> {}
    }

    // This runs on every call whatever the status, so after two updates mockView is back where it
    // began.
    switchViewVisibility(mockView)
  }

  private fun setCarWashActive(active: Boolean) {
    startCarWashPayment.setActive(active)
  }

  private fun setFuelActive(active: Boolean) {
    startFuelPayment.setActive(active)
  }

  private fun switchViewVisibility(view: View) {
    // Anything not VISIBLE, INVISIBLE included, becomes VISIBLE.
    view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
  }

  fun onCardViewAnimationFinished(action: Action1<Int>) {
    // A later call replaces the earlier callback.
    this.animationFinishedAction = action
  }

  /**
   * Wires one StationViewModel to one StationCardView through subscriptions kept in a
   * CompositeSubscription.
   */
  class ViewBinder(private val view: StationCardView) {

    private var compositeSubscription = CompositeSubscription()

    fun bind(stationViewModel: StationViewModel) {
      // Rebinding first drops the previous view model's subscriptions, so events from two stations
      // never reach the card together.
      unbind()

      view.name.text = stationViewModel.name
      view.openHours.text = stationViewModel.openingHoursText
      view.openHours.visibility = if (stationViewModel.hasOpeningHoursText) View.VISIBLE else View.GONE
      view.openHoursIcon.visibility = if (stationViewModel.hasOpeningHoursText) View.VISIBLE else View.GONE

      // The route summary is shown only while the status is STATION_TOO_FAR, so it never
      // overwrites the "you are here" text. The distance starts hidden on subscribe and is hidden
      // again on a null summary or an error. cardState repeats are dropped by
      // distinctUntilChanged, and the state streams are observed on the main scheduler.
      compositeSubscription.addAll(
          stationViewModel.routeSummary.filter { _ -> view.stationCardStatus.locationStatus == StationLocationStatus.STATION_TOO_FAR }
              .doOnSubscribe { view.showDistance(false) }
              .subscribe({ s ->
                if (s != null) {
                  view.distance.text = s
                  view.showDistance(true)
                } else {
                  view.showDistance(false)
                }
              }, { e ->
                Logger.error(e)
                view.showDistance(false)
              }),

          stationViewModel
              .cardState
              .distinctUntilChanged()
              .observeOn(AppSchedulers.main())
              .subscribe { given -> view.setCardStatus(given) },

          stationViewModel.payAtPumpEnabled
              .observeOn(AppSchedulers.main())
              .subscribe { given -> view.setFuelActive(given) },

          stationViewModel.payInStoreEnabled
              .observeOn(AppSchedulers.main())
              .subscribe { given -> view.setCarWashActive(given) },

          RxView.clicks(view.stationInfo).subscribe { _ ->
            stationViewModel.publishStatus(StationEvent.STATION_DETAILS)
          },

          RxView.clicks(view.startFuelPayment).subscribe { _ ->
            stationViewModel.publishStatus(StationEvent.FUEL_PAYMENT)
          },

          RxView.clicks(view.startCarWashPayment).subscribe { _ ->
            if (view.startCarWashPayment.isActive()) {
              // The tap is handled even when the action is inactive, and a separate event reports
              // that car wash is not available.
              stationViewModel.publishStatus(StationEvent.CAR_WASH_PAYMENT)
            } else {
              stationViewModel.publishStatus(StationEvent.CAR_WASH_NOT_AVAILABLE)
            }
          },

          RxView.clicks(view.startNavigation).subscribe { _ ->
            stationViewModel.publishStatus(StationEvent.STATION_NAVIGATION)
          }
      )
    }

    private fun clearSubscriptions() {
      // clear() unsubscribes everything but leaves the composite reusable for the next bind.
      compositeSubscription.clear()
    }

    fun getCompositeSubscription(): CompositeSubscription {
      return compositeSubscription
    }

    fun setCompositeSubscription(compositeSubscription: CompositeSubscription) {
      // Replaces the composite held here; unbind then clears only this new one.
      this.compositeSubscription = compositeSubscription
    }

    fun unbind() {
      clearSubscriptions()
    }
  }
}
