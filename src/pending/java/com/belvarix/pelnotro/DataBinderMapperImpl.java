/*
 * Extends the data binding mapper by listing the mappers of the other modules it depends on.
 * collectDependencies builds a fresh list of five on each call, starting with the base adapters
 * mapper.
 */
package com.belvarix.pelnotro;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray INTERNAL_EMPTY_ID_MAP = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.pelnotro.b2c.signup.DataBinderMapperImpl());
    result.add(new com.dorronex.commons.DataBinderMapperImpl());
    result.add(new com.belvarix.developer.options.DataBinderMapperImpl());
    result.add(new com.belvarix.feature.transactions.overview.ui.DataBinderMapperImpl());
    return result;
  }

}
