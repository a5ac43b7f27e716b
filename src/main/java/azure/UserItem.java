/*
 * Gson-mapped user profile with eight color values, currency, terms and contact fields, each tied
 * to a JSON key by its annotation. Equality and hashing use only the id, which the long
 * constructor leaves null so that setId or deserialization supplies it.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class UserItem {

    /**
     * mId and mUser are private. mId can be read through getId, while mUser is only written
     * through setUser or by deserialization.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("user")
    private String mUser;

    @SerializedName("name")
    public String mName;

    @SerializedName("password")
    public String mPassword;

    @SerializedName("message")
    public String mMessage;

    @SerializedName("infoprint")
    public String mInfoprint;

    @SerializedName("color1")
    public String mColor1;

    @SerializedName("color2")
    public String mColor2;

    @SerializedName("color3")
    public String mColor3;

    @SerializedName("color4")
    public String mColor4;

    @SerializedName("color5")
    public String mColor5;

    @SerializedName("color6")
    public String mColor6;

    @SerializedName("color7")
    public String mColor7;

    @SerializedName("color8")
    public String mColor8;

    @SerializedName("currency")
    public String mCurrency;

    @SerializedName("specialty")
    public String mSpecialty;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("website")
    public String mWebsite;

    @SerializedName("degree")
    public String mDegree;

    @SerializedName("linkdin")
    public String mLinkdin;

    @SerializedName("fb")
    public String mFb;

    @SerializedName("country")
    public String mCountry;

    @SerializedName("terms")
    public String mTerms;

    /**
     * Stores the caller's values and sets the seven fields from specialty through country to empty
     * strings rather than null; mId stays null.
     */
    public UserItem(String user, String name, String password, String message, String infoprint,
                    String color1, String color2, String color3, String color4, String color5, String color6, String color7, String color8,
                    String currency,
                    String terms) {
        this.setUser(user);
        this.setName(name);
        this.setPassword(password);
        this.setMessage(message);
        this.setInfoprint(infoprint);
        this.setColor1(color1);
        this.setColor2(color2);
        this.setColor3(color3);
        this.setColor4(color4);
        this.setColor5(color5);
        this.setColor6(color6);
        this.setColor7(color7);
        this.setColor8(color8);
        this.setCurrency(currency);
        this.setSpecialty("");
        this.setEmail("");
        this.setWebsite("");
        this.setDegree("");
        this.setLinkdin("");
        this.setFb("");
        this.setCountry("");
        this.setTerms(terms);
    }


    /**
     * Items built with the long constructor all have null ids, so they compare equal until setId
     * gives them distinct ids. For example, two new items with different names are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UserItem
                && (mId == null ? ((UserItem) o).mId == null : mId.equals(((UserItem) o).mId));
    }

    /**
     * Consistent with equals: 0 for a null id, otherwise the id's hash.
     */
    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    /**
     * The setters are final, so the constructor's calls to them cannot be overridden by a
     * subclass.
     */
    public final void setId(String mId) {
        this.mId = mId;
    }

    public final void setUser(String mUser) {
        this.mUser = mUser;
    }

    public final void setName(String mName) {
        this.mName = mName;
    }

    public final void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public final void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }


    public final void setInfoprint(String mInfoprint) {
        this.mInfoprint = mInfoprint;
    }


    public final void setColor1(String mColor1) {
        this.mColor1 = mColor1;
    }

    public final void setColor2(String mColor2) {
        this.mColor2 = mColor2;
    }

    public final void setColor3(String mColor3) {
        this.mColor3 = mColor3;
    }

    public final void setColor4(String mColor4) {
        this.mColor4 = mColor4;
    }

    public final void setColor5(String mColor5) {
        this.mColor5 = mColor5;
    }

    public final void setColor6(String mColor6) {
        this.mColor6 = mColor6;
    }

    public final void setColor7(String mColor7) {
        this.mColor7 = mColor7;
    }

    public final void setColor8(String mColor8) {
        this.mColor8 = mColor8;
    }


    public final void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public final void setSpecialty(String mSpecialty) {
        this.mSpecialty = mSpecialty;
    }

    public final void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public final void setWebsite(String mWebsite) {
        this.mWebsite = mWebsite;
    }


    public final void setDegree(String mDegree) {
        this.mDegree = mDegree;
    }


    public final void setLinkdin(String mLinkdin) {
        this.mLinkdin = mLinkdin;
    }


    public final void setFb(String mFb) {
        this.mFb = mFb;
    }


    public final void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }


    public final void setTerms(String mTerms) {
        this.mTerms = mTerms;
    }


    /**
     * Gives Gson a way to create an instance; every field starts null, unlike the blank strings
     * set by the long constructor.
     */
    public UserItem() {

    }

}
