/*
 * Turns one feature group into a filter menu section whose rows are the group's features, each
 * checked as its stored state says. The rows' ids are the feature codes. getFilter turns those
 * codes into a feature filter, and commitSelection writes each row's state back through the
 * stations data manager, so the stored states and the map query stay in step.
 */
package featuresections;

import android.content.Context;
import android.text.TextUtils;

import com.belvarix.pelnotro.managers.StationsDataManager;
import com.belvarix.pelnotro.models.Feature;
import com.belvarix.pelnotro.models.FeatureGroup;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesListItem;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesSelectableListSection;

import java.util.ArrayList;
import java.util.List;

import filters.FeatureFilter;
import filters.FeatureFilters;

/**
 * Filter menu section of one feature group; its selection is stored in the features' states.
 */
public class FeaturesSection extends FeaturesSelectableListSection {

    private final FeatureGroup group;
    private final StationsDataManager stationsDataManager;

    public FeaturesSection(FeatureGroup group, StationsDataManager stationsDataManager) {
        // toItems runs before the fields are set, so it is static and takes only the group's
        // features.
        super(group.getId(), toItems(group.getFeatures()));
        this.group = group;
        this.stationsDataManager = stationsDataManager;
    }

    private static List<FeaturesListItem> toItems(List<Feature> features) {
        List<FeaturesListItem> items = new ArrayList<>();
        for (Feature feature : features) {
            items.add(new FeaturesListItem(feature.getCode(), feature.getDisplayText(),
                    feature.getImageName(), true, feature.isSelected()));
        }
        return items;
    }

    @Override
    public String getTitle(Context context) {
        // TextUtils.isEmpty is true for a null title as well as an empty one, so either falls back
        // to the group's title resource.
        return TextUtils.isEmpty(group.getTitle()) ? context.getString(group.getTitleResource()) : group.getTitle();
    }

    @Override
    public FeatureFilter getFilter() {
        List<Integer> selected = new ArrayList<>();
        for (FeaturesListItem item : getDisplayItems()) {
            selected.add(item.getId());
        }
        return FeatureFilters.withFeatures(selected);
    }

    /**
     * Stores each row's state, so the map's filter (FeatureFilters.current) follows it.
     */
    @Override
    public void commitSelection() {
        // The parent commits first, then every row's state, changed or not, is written under its
        // feature code.
        super.commitSelection();
        for (FeaturesListItem item : getItems()) {
            stationsDataManager.setFeatureSelected(item.getId(), item.isSelected());
        }
    }
}
