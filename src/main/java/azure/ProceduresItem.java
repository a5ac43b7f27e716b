/*
 * Holds one procedure record read from JSON through Gson: an id, a name, cost, lab and other cost,
 * and a category, all Strings. A record equals another exactly when their ids match.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class ProceduresItem {
    @SerializedName("id")
    public String mId;

    @SerializedName("procedure_name")
    public String mName;

    @SerializedName("procedure_cost")
    public String mCost;

    @SerializedName("procedure_lab")
    public String mLab;

    /**
     * The field and setter say OtherCost, but the JSON key is "procedure_other".
     */
    @SerializedName("procedure_other")
    public String mOtherCost;

    @SerializedName("procedure_category")
    public String mCategory;


    @SuppressWarnings("unused")
    public ProceduresItem() {
    }

    /**
     * Arguments run id, name, cost, lab, otherCost, category; the four after name are all Strings,
     * so a swap compiles and goes unnoticed.
     */
    public ProceduresItem(String id, String name, String cost, String lab, String otherCost, String category) {
        setId(id);
        setName(name);
        setCost(cost);
        setLab(lab);
        setOtherCost(otherCost);
        setCategory(category);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProceduresItem && (mId == null ? ((ProceduresItem) o).mId == null : mId.equals(((ProceduresItem) o).mId));
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, in step with equals treating two null ids as equal.
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    public final void setCategory(String category) {
        mCategory = category;
    }

    public final void setCost(String cost) {
        mCost = cost;
    }

    public final void setId(String id) {
        this.mId = id;
    }

    public final void setLab(String lab) {
        mLab = lab;
    }

    public final void setName(String name) {
        mName = name;
    }

    public final void setOtherCost(String otherCost) {
        mOtherCost = otherCost;
    }


}
