/*
 * Holds a group of subscriptions that are unsubscribed together. add and remove change the list
 * under a lock on this object. unsubscribe marks the group done once, detaches the list, and then
 * unsubscribes the entries outside the lock. After that, any subscription passed to add is
 * unsubscribed at once instead of stored.
 */
package rx.internal.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import exceptions.ErrorUtils;

import rx.Subscription;

public final class SubscriptionList implements Subscription {

    /**
     * Null until the first add when the no-argument constructor is used, and set back to null by
     * unsubscribe.
     */
    private List<Subscription> subscriptions;
    /**
     * Volatile so the unlocked fast-path checks see an unsubscribe made on another thread; the
     * flag is read again inside the lock before anything changes.
     */
    private volatile boolean unsubscribed;

    public SubscriptionList() {
    }

    public SubscriptionList(final Subscription s) {
        this.subscriptions = new LinkedList<>();
        this.subscriptions.add(s);
    }

    public SubscriptionList(final Subscription... subs) {
        this.subscriptions = new LinkedList<>(Arrays.asList(subs));
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Subscriptions that are already unsubscribed are dropped. Duplicates are not detected, so the
     * same subscription can be stored twice.
     */
    public void add(final Subscription subscription) {
        if (subscription.isUnsubscribed())
            return;
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    List<Subscription> subs = subscriptions;
                    if (subs == null) {
                        subs = new LinkedList<>();
                        subscriptions = subs;
                    }
                    subs.add(subscription);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        subscription.unsubscribe();
    }

    public void remove(final Subscription subscription) {
        if (!unsubscribed) {
            boolean unsubscribe;
            synchronized (this) {
                final List<Subscription> subs = subscriptions;
                if (unsubscribed || subs == null) {
                    return;
                }
                // List.remove takes out only the first equal entry, and the subscription is
                // unsubscribed only if an entry was actually removed.
                unsubscribe = subs.remove(subscription);
            }
            if (unsubscribe) {
                // if we removed successfully we then need to call unsubscribe on it
                subscription.unsubscribe();
            }
        }
    }

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            List<Subscription> list;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                // Setting the flag and taking the list in one locked step means exactly one caller
                // receives the list, so this path unsubscribes each entry at most once.
                unsubscribed = true;
                list = subscriptions;
                subscriptions = null;
            }
            // we will only get here once
            unsubscribeAll(list);
        }
    }

    private static void unsubscribeAll(Collection<Subscription> subs) {
        if (subs == null) {
            return;
        }
        List<Throwable> es = null;
        // Every entry is unsubscribed even if an earlier one throws. The throwables are gathered
        // and passed to ErrorUtils.throwIfAny after the loop; es is still null when nothing was
        // thrown.
        for (Subscription s : subs) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        ErrorUtils.throwIfAny(es);
    }
}
