/*
 * Request body for adding an agreement, serialized with Gson, where the terms flag is sent under
 * the key acceptedTandC. None of the methods alters an instance: each change method returns a new
 * copy with one flag replaced, and changeDescription also replaces checkword, while the other
 * copies carry it forward. The public constructor leaves checkword null, so it is set only once
 * changeDescription has been used.
 */
package com.belvarix.pelnotro.models;

import com.google.gson.annotations.SerializedName;

public class AddAgreementRequestModel {
    private String agreementCode;
    private Boolean descriptionShown;
    /**
     * The JSON key differs from the field name, so Gson reads and writes this field as
     * acceptedTandC.
     */
    @SerializedName("acceptedTandC")
    private Boolean acceptedTermsAndConditions;
    private Boolean overwriteActiveAgreement;
    private String checkword;

    public AddAgreementRequestModel(String code, Boolean descriptionShown, Boolean acceptTerms, Boolean overwriteActiveAgreement) {
        this.agreementCode = code;
        this.descriptionShown = descriptionShown;
        this.acceptedTermsAndConditions = acceptTerms;
        this.overwriteActiveAgreement = overwriteActiveAgreement;
    }

    public Boolean getAcceptedTermsAndConditions() {
        return acceptedTermsAndConditions;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    public Boolean getDescriptionShown() {
        return descriptionShown;
    }

    public Boolean getOverwriteActiveAgreement() {
        return overwriteActiveAgreement;
    }

    public AddAgreementRequestModel changeOverwriteActiveAgreement(boolean overwriteActiveAgreement) {
        return new AddAgreementRequestModel(agreementCode, descriptionShown, acceptedTermsAndConditions, overwriteActiveAgreement, checkword);
    }

    private AddAgreementRequestModel(String code, Boolean descriptionShown, Boolean acceptTerms,
                                     Boolean overwriteActiveAgreement, String checkword) {
        // Reuses the public constructor for the four flags, then adds the checkword that
        // constructor cannot take.
        this(code, descriptionShown, acceptTerms, overwriteActiveAgreement);
        this.checkword = checkword;
    }

    /**
     * The only method that sets a new checkword, so the description flag and its checkword change
     * together.
     */
    public AddAgreementRequestModel changeDescription(boolean descriptionShown, String checkword) {
        return new AddAgreementRequestModel(agreementCode, descriptionShown, acceptedTermsAndConditions, overwriteActiveAgreement, checkword);
    }

    public AddAgreementRequestModel changeTermsAndConditions(boolean acceptedTermsAndConditions) {
        return new AddAgreementRequestModel(agreementCode, descriptionShown, acceptedTermsAndConditions,
                overwriteActiveAgreement, checkword);
    }
}
