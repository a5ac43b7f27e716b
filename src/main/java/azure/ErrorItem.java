/*
 * Carries an error message that Gson maps under errormessage, plus an optional id that decides
 * equality.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class ErrorItem {

    /**
     * Item Id
     */
    @SerializedName(value = "id")
    private String mId;

    /**
     * Item Text
     */
    @SerializedName(value = "errormessage")
    public String mErrormessage;


    /**
     * The text goes into mErrormessage while mId stays null, so all items built this way are equal
     * and hash to 0.
     */
    public ErrorItem(String text) {
        this.setText(text);
    }

    public ErrorItem() {
    }

    /**
     * Gson fills the private mId by reflection, so the id comes only from JSON or from this
     * setter.
     */
    public final void setId(final String id) {
        mId = id;
    }

    public final void setText(final String text) {
        mErrormessage = text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorItem && (mId == null ? ((ErrorItem) o).mId == null : mId.equals(((ErrorItem) o).mId));
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

}
