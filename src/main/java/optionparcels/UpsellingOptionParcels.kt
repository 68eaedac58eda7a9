package optionparcels

import com.belvarix.feature.cwc.domain.model.UpsellingOption
import upsellingmapper.UpsellingOptionMapper

/** Parcel form of an upselling option, as fragment arguments carry it. */
fun UpsellingOption.toParcelable() = UpsellingOptionMapper.toParcelable(this)
