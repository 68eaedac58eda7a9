/*
 * Holds two selection states per filter row: checked, a BehaviorSubject the menu toggles and views
 * observe, and committed, the state last kept by the owning section. Both start at the selected
 * flag given, and commit copies checked into committed, so a row whose isSelected differs from
 * isCommitted has a change not yet committed.
 */
package com.belvarix.pelnotro.viewmodels.sections;

import android.content.Context;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * One selectable row of the station filter menu: a feature or a station type, with its checked
 * state. The selection made in the menu counts once its section commits it.
 */
public class FeaturesListItem {

    private final int id;
    private final String title;
    private final int titleRes;
    private final String icon;
    private final boolean tinted;
    /**
     * Created with a value, so getValue never returns null and isSelected can unbox it.
     */
    private final BehaviorSubject<Boolean> checked;
    /**
     * Plain field, not observed; after construction it changes only through commit.
     */
    private boolean committed;

    /**
     * A row titled with the text given.
     */
    public FeaturesListItem(int id, String title, String icon, boolean tinted, boolean selected) {
        this(id, title, 0, icon, tinted, selected);
    }

    /**
     * A row titled with a string resource.
     */
    public FeaturesListItem(int id, int titleRes, String icon, boolean tinted, boolean selected) {
        this(id, null, titleRes, icon, tinted, selected);
    }

    private FeaturesListItem(int id, String title, int titleRes, String icon, boolean tinted, boolean selected) {
        this.id = id;
        this.title = title;
        this.titleRes = titleRes;
        this.icon = icon;
        this.tinted = tinted;
        this.committed = selected;
        this.checked = BehaviorSubject.create(selected);
    }

    public int getId() {
        return id;
    }

    public String getTitle(Context context) {
        // A given title wins; the resource is read only when the row was made without one.
        return title != null ? title : context.getString(titleRes);
    }

    /**
     * The text that analytics reports for this row.
     */
    public String getLabel(Context context) {
        return getTitle(context);
    }

    /**
     * Name of the icon's drawable.
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Whether the icon is drawn in the text colour rather than its own colours.
     */
    public boolean isTinted() {
        return tinted;
    }

    public Observable<Boolean> getCheckedObservable() {
        return checked.asObservable();
    }

    public boolean isSelected() {
        return checked.getValue();
    }

    public void select() {
        checked.onNext(true);
    }

    public void toggle() {
        // Reads the current value and emits its negation, so observers see every flip.
        checked.onNext(!checked.getValue());
    }

    /**
     * Whether the row was selected when its section last committed.
     */
    public boolean isCommitted() {
        return committed;
    }

    /**
     * Package-private, so only classes of this package, such as the section's commitSelection, can
     * commit.
     */
    void commit() {
        committed = isSelected();
    }
}
