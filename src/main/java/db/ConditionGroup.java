/*
 * Keeps a mutable member list and a BehaviorSubject of copies of it, updated after each real add
 * or remove. build() joins the members' non-empty texts; changes() follows every member's own
 * changes, so an edit deep in nested groups reaches observe() at the top.
 */
package db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Conditions joined with AND (allOf) or OR (anyOf). Members may be added and removed later, and
 * may be groups themselves; observe() re-emits on every change anywhere in the tree.
 */
public final class ConditionGroup extends Condition {

    private final String joiner;
    private final List<Condition> members = new ArrayList<>();
    private final BehaviorSubject<List<Condition>> memberChanges;

    private ConditionGroup(String joiner, List<Condition> conditions) {
        this.joiner = joiner;
        members.addAll(conditions);
        memberChanges = BehaviorSubject.create(snapshot());
    }

    public static ConditionGroup allOf() {
        return new ConditionGroup(" AND ", new ArrayList<>());
    }

    public static ConditionGroup allOf(Condition... conditions) {
        return new ConditionGroup(" AND ", Arrays.asList(conditions));
    }

    public static ConditionGroup anyOf() {
        return new ConditionGroup(" OR ", new ArrayList<>());
    }

    /**
     * Adds the condition unless it is already a member.
     */
    public void add(Condition condition) {
        // Only the same instance counts as a duplicate, as none of these condition classes
        // override equals.
        if (!members.contains(condition)) {
            members.add(condition);
            memberChanges.onNext(snapshot());
        }
    }

    public void remove(Condition condition) {
        if (members.remove(condition)) {
            memberChanges.onNext(snapshot());
        }
    }

    private List<Condition> snapshot() {
        return new ArrayList<>(members);
    }

    /**
     * Members with empty text are left out; each other member stands in parentheses.
     */
    @Override
    public String build() {
        List<String> parts = new ArrayList<>();
        for (Condition member : snapshot()) {
            String text = member.build();
            if (!TextUtils.isEmpty(text)) {
                parts.add("(" + text + ")");
            }
        }
        // For example, members building x='1', nothing, and y='2' give (x='1') AND (y='2'); with
        // no non-empty member the result has no text, and an enclosing group then skips this
        // group.
        return TextUtils.join(joiner, parts);
    }

    @Override
    Observable<?> changes() {
        return memberChanges.switchMap(list -> {
            if (list.isEmpty()) {
                // combineLatest over no streams emits nothing, so an empty group emits its list
                // itself.
                return Observable.just(list);
            }
            List<Observable<?>> memberStreams = new ArrayList<>();
            for (Condition member : list) {
                memberStreams.add(member.changes());
            }
            // Emits once all members have emitted, which each does on subscribe, then again on any
            // member's change; switchMap drops the old members' streams when the list changes.
            return Observable.combineLatest(memberStreams, ignored -> list);
        });
    }
}
