/*
 * Data-binding mapper that registers one layout id at class load and names two mappers as
 * dependencies: the base adapters mapper and the commons mapper.
 */
package com.pelnotro.b2c.signup;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    // Maps the bound layout id to its binding index
    layoutIdMap.put(resources.LayoutIds.signupLayout, 1);
  }

  /**
   * The list order is the base adapters mapper first, then the commons mapper, each created new on
   * every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dorronex.commons.DataBinderMapperImpl());
    return result;
  }
}
