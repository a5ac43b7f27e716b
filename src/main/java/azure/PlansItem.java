/*
 * Holds one plan entry mapped by Gson: ids, date, notes, procedure, cost, lab, other, insurance
 * and discount, all stored as Strings, with identity taken from the id alone.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class PlansItem {
    @SerializedName("id")
    public String mId;

    @SerializedName("pid")
    public String mPid;

    /**
     * Separate from mId; equals and hashCode ignore it, so entries that share a planid stay
     * distinct.
     */
    @SerializedName("planid")
    public String mPlanid;

    @SerializedName("plan_date")
    public String mDate;

    @SerializedName("plan_notes")
    public String mNotes;

    @SerializedName("plan_procedure")
    public String mProcedure;

    /**
     * Cost, lab and other values are kept as text, so anything that sums them must parse them
     * first.
     */
    @SerializedName("plan_cost")
    public String mCost;

    @SerializedName("plan_lab")
    public String mLab;

    @SerializedName("plan_other")
    public String mOther;


    @SerializedName("plan_insurance")
    public String mInsurance;

    /**
     * Stored under the JSON key "extra_2", not under a discount-named key, so JSON writers and
     * readers must use "extra_2".
     */
    @SerializedName("extra_2")
    public String mDiscount;

    @SuppressWarnings("unused")
    public PlansItem() {
    }

    /**
     * The parameters put notes before procedure, while the setters run in another order; each
     * setter writes a different field, so the order of the calls does not matter.
     */
    public PlansItem(String id, String pid, String planid, String date, String notes, String procedure, String cost, String lab, String other, String insurance, String discount) {
        setId(id);
        setPid(pid);
        setPlanid(planid);
        setDate(date);
        setProcedure(procedure);
        setCost(cost);
        setLab(lab);
        setOther(other);
        setNotes(notes);
        setInsurance(insurance);
        setDiscount(discount);
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, with two null ids counting as equal.
        return o instanceof PlansItem && (mId == null ? ((PlansItem) o).mId == null : mId.equals(((PlansItem) o).mId));
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    public String getPid() {
        return mPid;
    }

    public final void setCost(String cost) {
        mCost = cost;
    }

    public final void setDate(String date) {
        mDate = date;
    }

    public final void setDiscount(String discount) {
        mDiscount = discount;
    }

    public final void setId(String id) {
        mId = id;
    }

    public final void setInsurance(String insurance) {
        mInsurance = insurance;
    }

    public final void setLab(String lab) {
        mLab = lab;
    }

    public final void setNotes(String notes) {
        mNotes = notes;
    }

    public final void setOther(String other) {
        mOther = other;
    }

    public final void setPid(String pid) {
        mPid = pid;
    }

    public final void setPlanid(String id) {
        mPlanid = id;
    }

    public final void setProcedure(String procedure) {
        mProcedure = procedure;
    }
}
