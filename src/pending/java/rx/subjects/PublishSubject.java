/*
 * Multicasts each event to the subscribers present at that moment and replays no earlier values.
 * SubscriberList is both the subscribe callback and a copy-on-write array of PublishSubscription
 * entries. Each entry counts the values its child requested, and it fails the child instead of
 * buffering when a value arrives with no request left. Termination swaps in a shared TERMINATED
 * array, so later subscribers receive only the terminal event.
 */
package rx.subjects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import exceptions.ErrorUtils;
import exceptions.MissingRequestsException;
import operators.RequestMath;
import subjects.AbstractSubject;

import rx.Observer;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;

public final class PublishSubject<T> extends AbstractSubject<T, T> {
    public static <T> PublishSubject<T> create() {
        final SubscriberList<T> state = new SubscriberList<T>();
        return new PublishSubject<T>(state);
    }
    final SubscriberList<T> state;
    protected PublishSubject(SubscriberList<T> state) {
        super(state);
        this.state = state;
    }
    @Override
    public void onCompleted() {
        state.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        state.onError(e);
    }

    @Override
    public void onNext(T v) {
        state.onNext(v);
    }

    /**
     * The AtomicLong value is the total requested so far, or Long.MIN_VALUE once unsubscribed;
     * every method checks that sentinel before delivering anything.
     */
    static final class PublishSubscription<T> extends AtomicLong implements Producer, Subscription, Observer<T> {
        private static final long serialVersionUID = 6451806817170721536L;
        final SubscriberList<T> parent;
        final Subscriber<? super T> child;
        /**
         * Counts delivered values so that comparing it with the cumulative request total decides
         * whether one more is allowed. For example, after request(2) two onNext calls raise it to
         * 2, and a third finds r == emitted and fails the child with MissingRequestsException.
         */
        long emitted;
        public PublishSubscription(SubscriberList<T> parent, Subscriber<? super T> child) {
            this.parent = parent;
            this.child = child;
        }
        @Override
        public void onCompleted() {
            if (get() != Long.MIN_VALUE) {
                child.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (get() != Long.MIN_VALUE) {
                child.onError(e);
            }
        }

        @Override
        public void onNext(T v) {
            long r = get();
            if (r == Long.MIN_VALUE) {
                return;
            }
            if (r != emitted) {
                emitted++;
                child.onNext(v);
            } else {
                // Unsubscribing first removes this entry from the parent and sets the sentinel, so
                // no later terminal event from the subject reaches the child after this error.
                unsubscribe();
                child.onError(new MissingRequestsException("PublishSubject: could not emit value due to lack of requests"));
            }
        }

        @Override
        public void request(long n) {
            if (RequestMath.validate(n)) {
                // Retries when a concurrent request or unsubscribe changed the value between get
                // and compareAndSet, and stops adding once the sentinel is seen.
                for (;;) {
                    long r = get();
                    if (r == Long.MIN_VALUE) {
                        return;
                    }
                    if (compareAndSet(r, RequestMath.addCapped(r, n))) {
                        return;
                    }
                }
            }
        }
        @Override
        public void unsubscribe() {
            if (getAndSet(Long.MIN_VALUE) != Long.MIN_VALUE) {
                parent.remove(this);
            }
        }
        @Override
        public boolean isUnsubscribed() {
            return get() == Long.MIN_VALUE;
        }
    }
    static final class SubscriberList<T> extends AtomicReference<PublishSubscription<T>[]> implements OnSubscribe<T>, Observer<T> {
        private static final long serialVersionUID = -7568940796666027140L;
        /**
         * Both arrays are zero-length but are compared by identity, so only the TERMINATED
         * instance means the subject has finished.
         */
        static final PublishSubscription[] EMPTY = new PublishSubscription[0];
        static final PublishSubscription[] TERMINATED = new PublishSubscription[0];

        /**
         * Assigned before getAndSet publishes TERMINATED, so a subscriber that later reads
         * TERMINATED also sees this value.
         */
        Throwable error;

        @SuppressWarnings("unchecked")
        public SubscriberList() {
            lazySet(EMPTY);
        }

        @SuppressWarnings("unchecked")
        boolean add(PublishSubscription<T> ps) {
            // Copy-on-write: builds a new array one slot longer and retries if another thread
            // swapped in a different array first; returns false once terminated.
            for (;;) {
                PublishSubscription[] a = get();
                if (a == TERMINATED) {
                    return false;
                }

                int n = a.length;
                PublishSubscription[] b = new PublishSubscription[n + 1];
                System.arraycopy(a, 0, b, 0, n);
                b[n] = ps;

                if (compareAndSet(a, b)) {
                    return true;
                }
            }
        }
        @SuppressWarnings("unchecked")
        @Override
        public void call(Subscriber<? super T> child) {
            PublishSubscription<T> ps = new PublishSubscription<T>(this, child);
            // Registering ps on the child makes child unsubscription reach ps, and making ps the
            // producer routes the child's requests into its counter.
            child.add(ps);
            child.setProducer(ps);
            if (add(ps)) {
                // If the child unsubscribed before add finished, the remove done by unsubscribe
                // may have run first and found nothing, so the entry is removed again here.
                if (ps.isUnsubscribed()) {
                    remove(ps);
                }
            } else {
                Throwable e = error;
                if (e != null) {
                    child.onError(e);
                } else {
                    child.onCompleted();
                }
            }
        }

        @SuppressWarnings("unchecked")
        void remove(PublishSubscription<T> ps) {
            for (;;) {
                PublishSubscription[] a = get();
                if (a == TERMINATED || a == EMPTY) {
                    return;
                }
                int j = -1;
                int n = a.length;
                for (int i = 0; i < n; i++) {
                    if (a[i] == ps) {
                        j = i;
                        break;
                    }
                }

                // Entries are matched by identity, and an entry that is not present, such as one
                // already removed, leaves the array unchanged.
                if (j < 0) {
                    return;
                }

                PublishSubscription[] b;
                // The last entry maps back to the shared EMPTY so the identity checks keep
                // working. Otherwise the array is copied around slot j: removing p1 from [p0, p1,
                // p2] copies p0, then moves p2 into slot 1.
                if (n == 1) {
                    b = EMPTY;
                } else {
                    b = new PublishSubscription[n - 1];
                    System.arraycopy(a, 0, b, 0, j);
                    System.arraycopy(a, j + 1, b, j, n - j - 1);
                }
                if (compareAndSet(a, b)) {
                    return;
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCompleted() {
            // getAndSet takes the current subscribers and blocks new ones in one step; a second
            // call iterates the empty TERMINATED array and sends nothing.
            for (PublishSubscription<T> v : getAndSet(TERMINATED)) {
                v.onCompleted();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onError(Throwable e) {
            error = e;
            List<Throwable> errors = null;
            // Exceptions thrown by subscribers are gathered so that each one still receives the
            // error, and they are then passed to ErrorUtils.throwIfAny.
            for (PublishSubscription<T> v : getAndSet(TERMINATED)) {
                try {
                    v.onError(e);
                } catch (Throwable ex) {
                    if (errors == null) {
                        errors = new ArrayList<Throwable>(1);
                    }
                    errors.add(ex);
                }
            }
            ErrorUtils.throwIfAny(errors);
        }

        @Override
        public void onNext(T v) {
            // Iterates a snapshot, so subscribers added during the loop miss this value; after
            // termination the array is empty and nothing is sent.
            for (PublishSubscription<T> v0 : get()) {
                v0.onNext(v);
            }
        }
    }
}
