/*
 * Sets up the app-rating rules only after the app manager's first business unit passes
 * hasNativeEXTRA, and until then every public entry point is a no-op. The gate is the initialized
 * flag, which whenInitialized checks on each call. Essential events stamp a time that opens a
 * 15-second window, and events given to onEvent are forwarded only while that window is open.
 */
package com.belvarix.pelnotro.managers;

import android.app.Application;

import com.belvarix.pelnotro.models.BusinessUnit;

import fn.b_2;

import gn.c_2;
import gn.d_2;

public class RatingManager {

    /**
     * Written once in setUpRatingPrompt. It is volatile so that reads in whenInitialized see the
     * write made from the subscription callback.
     */
    private volatile boolean initialized = false;
    /**
     * Zero until the first essential event, so the 15-second check in isRatingEligible fails until
     * then.
     */
    private long lastEssentialEventTime = 0;

    public RatingManager(Application application, AppManager appManager) {
        gn.a_2.j(application);
        // take(1) runs before filter, so only the first unit counts. If that unit lacks
        // hasNativeEXTRA, setup never happens, even if a later unit has it.
        appManager.businessUnitStream().take(1).filter(BusinessUnit::hasNativeEXTRA).subscribe(this::onUnitAvailable);
    }

    private void whenInitialized(Runnable r) {
        if (initialized) r.run();
    }

    // Configures the prompt rules, then counts the current launch
    private void setUpRatingPrompt() {
        gn.a_2.i().p(new dn.c_2())
                .n(new dn.b_2("feedback@app.example"))
                .g(RatingEvent.APP_LAUNCH, new jn.c_2(5))
                .g(RatingEvent.USER_ESSENTIAL_EVENT, new jn.c_2(20))
                .g(c_2.USER_GAVE_POSITIVE_FEEDBACK, new jn.b_2(1))
                .g(c_2.USER_GAVE_CRITICAL_FEEDBACK, new jn.b_2(1))
                .g(c_2.USER_INDICATED_CRITICAL_OPINION, new jn.b_2(1))
                .f(c_2.USER_DECLINED_FEEDBACK, new jn.a_2(60L))
                .f(d_2.PROMPT_SHOWN, new jn.a_2(14L))
                .o(14);

        // Set before onAppLaunch, because onAppLaunch goes through whenInitialized and would
        // otherwise drop this launch.
        initialized = true;

        onAppLaunch();
    }

    private void recordEssentialEvent() {
        lastEssentialEventTime = System.currentTimeMillis();
        gn.a_2.i().a(RatingEvent.USER_ESSENTIAL_EVENT);
    }

    private void trackEventIfEligible(b_2 e) {
        if (isRatingEligible()) {
            gn.a_2.i().m(e);
        }
    }

    // Eligible only within 15 seconds after the last essential event
    public boolean isRatingEligible() {
        // The comparison is strict: an essential event at time t allows tracking at t+14999 ms but
        // not at t+15000 ms.
        return initialized && gn.a_2.i().q()
                && (System.currentTimeMillis() - lastEssentialEventTime < 15 * 1000);
    }

    private enum RatingEvent implements hn.d_2 {
        APP_LAUNCH("app_launch"), USER_ESSENTIAL_EVENT("user_essential_event");

        String value;

        RatingEvent(String value) {
            this.value = value;
        }

        @Override
        public String a() {
            return value;
        }
    }

    private void onUnitAvailable(BusinessUnit unit) {
        setUpRatingPrompt();
    }

    private static void logAppLaunch() {
        gn.a_2.i().a(RatingEvent.APP_LAUNCH);
    }

    public void onAppLaunch() {
        // Launches reported before initialization are dropped, not queued.
        whenInitialized(RatingManager::logAppLaunch);
    }

    public void trackEssentialEvent() {
        whenInitialized(this::recordEssentialEvent);
    }

    public void onEvent(b_2 ratingEvent) {
        whenInitialized(() -> trackEventIfEligible(ratingEvent));
    }
}
