/*
 * Column names of the featureGroupFeatures table, which links feature groups to features.
 */
package com.belvarix.pelnotro.models;

public interface FeatureGroupFeatures
{
    String FEATURE_GROUP_ID = "featureGroupId";

    String FEATURE_ID = "featureId";

    String _ID = "_id";
}
