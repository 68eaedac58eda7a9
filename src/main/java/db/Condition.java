/*
 * Every condition builds SQL text; observe() rebuilds it whenever changes() emits, ignoring the
 * emitted value. changes() is package-private, so only this package can make a condition emit
 * again.
 */
package db;

import rx.Observable;

/**
 * One part of an SQL WHERE clause: built to text, and watched for changes when it is a group.
 */
public abstract class Condition {

    /**
     * The SQL text of this condition; empty when it puts no restriction on the rows.
     */
    public abstract String build();

    /**
     * Emits the SQL text now and again after every change to this condition or to one nested in it.
     */
    public Observable<String> observe() {
        return changes().map(ignored -> build());
    }

    /**
     * Emits once now and once per later change; a fixed condition never changes.
     */
    Observable<?> changes() {
        return Observable.just(this);
    }
}
