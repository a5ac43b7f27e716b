/*
 * Holds one drug entry that Gson maps to JSON: an id, a name under drug_name and two extra
 * strings. Identity is decided by mId alone.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class DrugsItem {
    @SerializedName(value = "id")
    public String mId;
    @SerializedName(value = "drug_name")
    public String mName;
    @SerializedName(value = "extra_1")
    public String mExtra1;
    @SerializedName(value = "extra_2")
    public String mExtra2;


    //
    // Constructors
    //
    public DrugsItem(String id, String text) {
        // Only the id and the name are set, so mExtra1 and mExtra2 stay null until their setters
        // run or Gson fills them.
        this.setId(id);
        this.setName(text);
    }

    public DrugsItem() {
    }

    public String getId() {
        return mId;
    }

    /**
     * Equality ignores the name and the extras, so two entries with the same id but different
     * names count as equal, and two null ids are equal too.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DrugsItem && (mId == null ? ((DrugsItem) o).mId == null : mId.equals(((DrugsItem) o).mId));
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }


    public final void setId(final String id) {
        mId = id;
    }
    public final void setName(final String name) {
        mName = name;
    }
    public final void setExtra1(final String extra1) {
        mExtra1 = extra1;
    }
    public final void setExtra2(final String extra2) {
        mExtra2 = extra2;
    }

}
