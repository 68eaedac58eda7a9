package com.belvarix.feature.cwc.ui.upselling.options

import android.os.Parcelable
import com.belvarix.feature.cwc.domain.model.UpsellingOption

interface OnUpsellingOptionSelectedListener {
  /**
   * A null selected option means the active subscription as it is; proxyData may be null and is forwarded unchanged.
   */
  fun onUpsellingOptionSelected(selectedUpsellingOption: UpsellingOption?, proxyData: Parcelable?)
}
