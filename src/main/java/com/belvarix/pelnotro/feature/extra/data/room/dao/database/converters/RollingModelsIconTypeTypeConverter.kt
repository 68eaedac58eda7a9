/*
 * Room type converters that store a RollingModelsIconType as its text and read it back through
 * RollingModelsIconType.fromString, which decides what unknown or null text becomes.
 */
package com.belvarix.pelnotro.feature.extra.data.room.dao.database.converters

import androidx.room.TypeConverter
import com.belvarix.pelnotro.models.RollingModelsIconType

class RollingModelsIconTypeTypeConverter {
	// A missing icon type is stored as EXTRA
	@TypeConverter
	fun toDatabaseString(model: RollingModelsIconType?): String = model?.text ?: RollingModelsIconType.EXTRA.text

	@TypeConverter
	fun fromDatabaseString(text: String?): RollingModelsIconType = RollingModelsIconType.fromString(text)
}
