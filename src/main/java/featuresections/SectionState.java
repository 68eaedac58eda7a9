/*
 * Builds the station type section of the filter menu. The feature groups' country picks one of
 * three station type lists, and a type is checked when its type string is in either given set of
 * filters. Rows get negative ids and the section a fixed negative id, so neither can equal a
 * feature's id. getFilter maps the checked rows back to their types by position.
 */
package featuresections;

import android.content.Context;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.models.FeatureGroup;
import com.belvarix.pelnotro.models.stations.StationType;
import com.belvarix.pelnotro.models.stations.StationTypesGroups;
import com.belvarix.pelnotro.models.stations.StationTypesUtils;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesListItem;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesSelectableListSection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import filters.FeatureFilter;
import filters.FeatureFilters;

/**
 * Filter menu section of the station types offered in the region of the feature groups, with the
 * types in the stored selection checked.
 */
public class SectionState extends FeaturesSelectableListSection {

    /**
     * Apart from the feature group ids, which are positive.
     */
    private static final long SECTION_ID = -1;

    private final List<StationType> types;

    public SectionState(List<FeatureGroup> groups, Set<String> selectedFilters, Set<String> storedFilters) {
        // Either set may be null, and duplicates merge; the union is a new set, so neither
        // argument is changed.
        this(typesFor(groups), union(selectedFilters, storedFilters));
    }

    private SectionState(List<StationType> types, Set<String> selected) {
        super(SECTION_ID, toItems(types, selected));
        this.types = types;
    }

    private static Set<String> union(Set<String> first, Set<String> second) {
        Set<String> all = new HashSet<>();
        if (first != null) all.addAll(first);
        if (second != null) all.addAll(second);
        return all;
    }

    private static List<StationType> typesFor(List<FeatureGroup> groups) {
        // Only the first group's country counts. With no groups the code is null, and
        // String.equals never matches null, so the other regions' list is returned; a country
        // found in neither unit list also lands there.
        String countryCode = groups.isEmpty() ? null : groups.get(0).getCountryCode();
        for (BusinessUnit unit : BusinessUnit.Companion.getScandinavianBusinessUnits()) {
            if (unit.getCountryCode().equals(countryCode)) {
                return StationTypesGroups.getScandinavianStationTypes();
            }
        }
        for (BusinessUnit unit : BusinessUnit.Companion.getBalticBusinessUnits()) {
            if (unit.getCountryCode().equals(countryCode)) {
                return StationTypesGroups.getBalticStationTypes();
            }
        }
        return StationTypesGroups.getOtherRegionsStationTypes();
    }

    /**
     * A row's id is minus its place in the list plus one, apart from the features' ids.
     */
    private static List<FeaturesListItem> toItems(List<StationType> types, Set<String> selected) {
        List<FeaturesListItem> items = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            StationType type = types.get(i);
            // For three types the row ids are -1, -2 and -3.
            items.add(new FeaturesListItem(-(i + 1), type.getDisplayText(),
                    StationTypesUtils.getPinImageName(type.getType(), false), false,
                    selected.contains(type.getType())));
        }
        return items;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.filters_station_types);
    }

    @Override
    public FeatureFilter getFilter() {
        List<String> selected = new ArrayList<>();
        // Row i was built from types[i], so the item list and types must keep the same order and
        // length; a row is matched to its type only by this index.
        for (int i = 0; i < types.size(); i++) {
            if (getItems().get(i).isSelected()) {
                selected.add(types.get(i).getType());
            }
        }
        return FeatureFilters.ofTypes(selected);
    }
}
