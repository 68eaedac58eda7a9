/*
 * Converts terms-consent descriptors to and from a serializable copy of their group, and builds
 * one TacGroupItemView row per descriptor; the copy keeps only the group's id, code name, name and
 * content URL.
 */
package ui

import android.content.Context
import android.view.View
import cardsummary.CardSummary
import com.belvarix.view.tac.item.TacGroupItemView
import com.dorronex.android.R
import tac.TacDictionary
import ti.TacConsentDescriptor
import java.io.Serializable

/** Builds the consent sheet's rows and the serializable form its arguments carry the groups in. */
object TacConsentItems {

    /** A terms group as the arguments bundle carries it. */
    data class SerializableTacConsent(
        val id: String,
        val groupCodeName: String,
        val name: String?,
        val contentUrl: String?,
    ) : Serializable {
        /**
         * The consent tick isn't carried, so the descriptor is rebuilt from the group fields
         * alone.
         */
        fun toDescriptor() = TacConsentDescriptor(CardSummary(id, groupCodeName, name, contentUrl))
    }

    fun toSerializable(descriptor: TacConsentDescriptor): SerializableTacConsent =
        with(descriptor.group) { SerializableTacConsent(id, groupCodeName, name, contentUrl) }

    /** A ticked row named as the dictionary names the group; its action opens the terms and clears the tick. */
    fun create(
        descriptor: TacConsentDescriptor,
        context: Context,
        dictionary: TacDictionary,
        onCheckedChange: (Boolean) -> Unit,
        onReadTerms: () -> Unit,
    ): View = TacGroupItemView(context).apply {
        setTitleText(dictionary.translate(descriptor.group.groupCodeName, descriptor.group.name))
        setActionText(context.getString(R.string.tac_consent_read_terms))
        // The listener is set only after this initial tick, so the starting state is never
        // reported to onCheckedChange.
        setChecked(descriptor.isConsented)
        setOnCheckedChangeListener(onCheckedChange)
        setOnActionClick {
            // The tick is cleared before onReadTerms runs.
            setChecked(false)
            onReadTerms()
        }
    }
}
