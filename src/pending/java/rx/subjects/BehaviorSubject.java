package rx.subjects;

import java.util.ArrayList;
import java.util.List;

import exceptions.ErrorUtils;
import operators.NotificationValues;
import subjects.AbstractSubject;

import rx.functions.Action1;

/**
 * This subject replays the latest stored notification to each new subscriber, then forwards live
 * notifications. The manager holds that latest value or the terminal notification.
 */
public final class BehaviorSubject<T> extends AbstractSubject<T, T> {

    private static final Object[] EMPTY_ARRAY = new Object[0];
    private final SubjectSubscriptionManager<T> state;
    /**
     * Constructs an empty BehaviorSubject.
     * @param <T> the value type stored
     * @return the created subject
     */
    public static <T> BehaviorSubject<T> createEmpty() {
        return create(null, false);
    }

    /**
     * Constructs a BehaviorSubject which publishes the given value to Subscribers.
     * @param <T> the value type stored
     * @param defaultValue the default value to publish to Subscribers
     * @return the created subject
     */
    public static <T> BehaviorSubject<T> createWithValue(T defaultValue) {
        // The flag decides whether a default is stored, not the value, so a null default is still
        // stored as the latest value.
        return create(defaultValue, true);
    }

    private static <T> BehaviorSubject<T> create(T defaultValue,
            boolean hasDefault) {
        final SubjectSubscriptionManager<T> s = new SubjectSubscriptionManager<T>();
        // default is latest
        if (hasDefault) {
            s.setLatest(NotificationValues.next(defaultValue));
        }
        // Each subscriber is first sent whatever notification is latest at the moment it is added.
        s.onAdded = new Action1<SubjectSubscriptionManager.SubjectObserver<T>>() {

            @Override
            public void call(SubjectSubscriptionManager.SubjectObserver<T> bp) {
                Object o = s.getLatest();
                bp.emitFirst(o);
            }
        };
        // Subscribers added at termination get the same first emission as live ones: the latest
        // notification is replayed to them.
        s.onTerminated = s.onAdded;
        return new BehaviorSubject<T>(s, s);

    }

    protected BehaviorSubject(
            OnSubscribe<T> onSubscribe,
            SubjectSubscriptionManager<T> state) {
        super(onSubscribe);
        this.state = state;
    }

    @Override
    public void onCompleted() {
        if (state.getLatest() == null || state.active) {
            Object n = NotificationValues.completed();
            for (SubjectSubscriptionManager.SubjectObserver<T> bp : state.terminate(n)) {
                bp.emitNext(n);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (state.getLatest() == null || state.active) {
            Object n = NotificationValues.error(e);
            List<Throwable> errors = null;

            // Every subscriber gets the error even if an earlier one throws. The collected
            // failures go to ErrorUtils.throwIfAny after the loop.
            for (SubjectSubscriptionManager.SubjectObserver<T> bp : state.terminate(n)) {
                try {
                    bp.emitNext(n);
                } catch (Throwable ex) {
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }

            ErrorUtils.throwIfAny(errors);
        }
    }

    @Override
    public void onNext(T v) {
        if (state.getLatest() == null || state.active) {
            Object n = NotificationValues.next(v);
            for (SubjectSubscriptionManager.SubjectObserver<T> bp : state.next(n)) {
                bp.emitNext(n);
            }
        }
    }

    /**
     * Check if the Subject has a current value.
     * @return true if the latest notification of the subject is a value.
     */
    public boolean hasValue() {
        return NotificationValues.isNext(state.getLatest());
    }

    /**
     * Returns the current value of the Subject if there is such a value.
     * 
     * <p>The method can return {@code null} for various reasons. Use {@link #hasValue()} to determine
     * if the subject has any value.
     * 
     * @return 
     * the current value or {@code null} if the Subject doesn't have a value
     */
    public T getValue() {
        // The latest notification is read once, so the check and the extraction see the same
        // notification even if another thread replaces it in between.
        Object o = state.getLatest();
        if (NotificationValues.isNext(o)) {
            return NotificationValues.getValue(o);
        }
        return null;
    }
}
