/*
 * Gson-mapped record for an unscheduled entry, whose JSON keys come from the annotations and whose
 * identity depends only on the id.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class UnscheduledItem {

    @SerializedName("id")
    public String mId;

    @SerializedName("uns_name")
    public String mName;

    @SerializedName("uns_notes")
    public String mNotes;

    @SerializedName("extra_1")
    public String mExtra1;

    @SerializedName("extra_2")
    public String mExtra2;


    /**
     * Assigns every field through the final setters, so a subclass cannot change what the
     * constructor does.
     */
    public UnscheduledItem(String id, String name, String notes, String extra1, String extra2) {
        this.setId(id);
        this.setName(name);
        this.setNotes(notes);
        this.setExtra1(extra1);
        this.setExtra2(extra2);

    }


    /**
     * Items are equal when their ids match, including when both ids are null; two items from the
     * no-arg constructor are therefore equal. hashCode follows the same id rule.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UnscheduledItem
                && (mId == null ? ((UnscheduledItem) o).mId == null : mId.equals(((UnscheduledItem) o).mId));
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }


    public String getId() {
        return mId;
    }


    public final void setId(String mId) {
        this.mId = mId;
    }


    public final void setName(String mName) {
        this.mName = mName;
    }


    public final void setNotes(String mNotes) {
        this.mNotes = mNotes;
    }


    public final void setExtra1(String mExtra1) {
        this.mExtra1 = mExtra1;
    }


    public final void setExtra2(String mExtra2) {
        this.mExtra2 = mExtra2;
    }


    /**
     * Gives Gson a way to create an instance; every field starts null.
     */
    public UnscheduledItem() {

    }

}
