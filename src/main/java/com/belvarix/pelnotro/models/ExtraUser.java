/*
 * User profile model filled by Gson from JSON or built through its constructors. The JSON keys
 * "agreementCodeList", "businessUnit" or "bu", and "hasCMC" are mapped to agreements, countryCode
 * and hasCmc. Getters hand out the stored list references, not copies. equals and hashCode both
 * cover all eleven fields.
 */
package com.belvarix.pelnotro.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings ( "UnusedDeclaration" )
public class ExtraUser
{
    private String firstName;

    private String lastName;

    // The empty default holds only when the JSON has no such key. The constructors replace it with
    // whatever list is passed, null included.
    @SerializedName ( "agreementCodeList" )
    private List<Agreement> agreements = new ArrayList<>();

    private String emailAddress;

    // Boxed types let a missing JSON key leave null, which differs from false. The constructors
    // always store true or false here.
    private Boolean emailEnabled;

    // Gson fills this field from either "businessUnit" or "bu".
    @SerializedName ( alternate = "bu", value = "businessUnit" )
    private String countryCode;

    private String mobileNumber;

    private Boolean smsEnabled;

    private String userId;

    // Being a primitive, this field is false when the JSON lacks "hasCMC".
    @SerializedName ( "hasCMC" )
    private boolean hasCmc;

    // Has no default, so it is null when the JSON omits it.
    private List<PaymentCard> paymentCards;

    public ExtraUser()
    {
        // For Gson
    }

    @Override
    public boolean equals( Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }

        ExtraUser extraUser = (ExtraUser) o;

        if ( hasCmc != extraUser.hasCmc )
        {
            return false;
        }
        if ( !Objects.equals( userId, extraUser.userId ) )
        {
            return false;
        }
        if ( !Objects.equals( firstName, extraUser.firstName ) )
        {
            return false;
        }
        if ( !Objects.equals( lastName, extraUser.lastName ) )
        {
            return false;
        }
        if ( !Objects.equals( emailAddress, extraUser.emailAddress ) )
        {
            return false;
        }
        if ( !Objects.equals( emailEnabled, extraUser.emailEnabled ) )
        {
            return false;
        }
        if ( !Objects.equals( mobileNumber, extraUser.mobileNumber ) )
        {
            return false;
        }
        if ( !Objects.equals( agreements, extraUser.agreements ) )
        {
            return false;
        }
        if ( !Objects.equals( smsEnabled, extraUser.smsEnabled ) )
        {
            return false;
        }
        if ( !Objects.equals( countryCode, extraUser.countryCode ) )
        {
            return false;
        }
        return Objects.equals( paymentCards, extraUser.paymentCards );

    }

    @Override
    public int hashCode()
    {

        return Objects.hash( userId, firstName, lastName, emailAddress, emailEnabled, mobileNumber, agreements, smsEnabled, countryCode, hasCmc, paymentCards );
    }

    // The phone argument is stored as mobileNumber. hasCmc is left false.
    public ExtraUser( String userId, String firstName, String lastName, String emailAddress, boolean emailEnabled, String phone, boolean smsEnabled, String countryCode, List<PaymentCard> paymentCards, List<Agreement> agreements )
    {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.emailEnabled = emailEnabled;
        this.mobileNumber = phone;
        this.smsEnabled = smsEnabled;
        this.countryCode = countryCode;
        this.paymentCards = paymentCards;
        this.agreements = agreements;
    }

    // hasCmc must be non-null, because it is unboxed into the primitive field.
    public ExtraUser( String userId, String firstName, String lastName, String emailAddress, boolean emailEnabled, String phone, boolean smsEnabled, String countryCode, List<PaymentCard> paymentCards, List<Agreement> agreements, Boolean hasCmc )
    {
        this( userId, firstName, lastName, emailAddress, emailEnabled, phone, smsEnabled, countryCode, paymentCards, agreements );
        this.hasCmc = hasCmc;
    }

    public List<Agreement> getAgreements()
    {
        return agreements;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    // Returns the same value as isEmailEnabled, null when it was missing from the JSON.
    public Boolean getEmailEnabled()
    {
        return emailEnabled;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getMobileNumber()
    {
        return mobileNumber;
    }

    public List<PaymentCard> getPaymentCards()
    {
        return paymentCards;
    }

    public Boolean getSmsEnabled()
    {
        return smsEnabled;
    }

    public String getUserId()
    {
        return userId;
    }

    public boolean hasCmc()
    {
        return hasCmc;
    }

    public Boolean isEmailEnabled()
    {
        return emailEnabled;
    }

    public Boolean isSmsEnabled()
    {
        return smsEnabled;
    }

}
