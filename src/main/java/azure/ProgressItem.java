/*
 * Holds one progress entry mapped by Gson between JSON keys and fields: procedure, cost, tooth,
 * notes, payment details, lab and other costs, category, health-plan details and a mydata mark.
 * The date is kept both as a String and as separate year, month and day ints. The constructor
 * fills every field through final setters, and equals and hashCode use only the id.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class ProgressItem {
    @SerializedName("id")
    public String mId;

    @SerializedName("pid")
    public String mPid;

    @SerializedName("progress_procedure")
    public String mProcedure;

    @SerializedName("progress_cost")
    public String mCost;

    @SerializedName("progress_tooth")
    public String mTooth;

    @SerializedName("progress_notes")
    public String mNotes;

    /**
     * Year, month and day are ints kept apart from mDate; nothing here keeps them in step with it,
     * and a missing key leaves 0.
     */
    @SerializedName("progress_year")
    public int mYear;

    @SerializedName("progress_month")
    public int mMonth;

    @SerializedName("progress_day")
    public int mDay;

    /**
     * Paid is text, while the payment method and receipt are ints.
     */
    @SerializedName("progress_paid")
    public String mPaid;

    @SerializedName("progress_comments")
    public String mComments;

    @SerializedName("progress_payment_method")
    public int mPaymentMethod;

    @SerializedName("progress_receipt")
    public int mReceipt;

    @SerializedName("progress_date")
    public String mDate;

    @SerializedName("progress_lab")
    public String mLab;

    @SerializedName("progress_other")
    public String mOtherCost;

    @SerializedName("progress_category")
    public String mCategory;

    @SerializedName("healthplan_description")
    public String mHealthplanDescription;

    @SerializedName("healthplan_copay")
    public String mHealthplanCopay;

    /**
     * A boxed Integer, unlike the other numeric fields, so it can hold null when the key is
     * absent.
     */
    @SerializedName("healthplan_completed")
    public Integer mHealthplanCompleted;

    @SerializedName("mydata_mark")
    public String mMydataMark;


    @SuppressWarnings("unused")
    public ProgressItem() {
    }

    /**
     * Year, month, day, paymentMethod and receipt arrive as Integer, but their setters take int,
     * so Java unboxes them and a null in any of those five throws NullPointerException.
     * healthplanCompleted is the only boxed argument that may be null. The date argument comes
     * right after day, but it is set after receipt.
     */
    public ProgressItem(String id, String pid, String procedure, String cost, String tooth, String notes, Integer year, Integer month, Integer day, String date, String paid, String comments, String lab, String otherCost, String category, String healthplanDescription, String healthplanCopay, Integer healthplanCompleted, Integer paymentMethod, Integer receipt, String mydataMark) {
        setId(id);
        setPid(pid);
        setProcedure(procedure);
        setCost(cost);
        setTooth(tooth);
        setNotes(notes);
        setYear(year);
        setMonth(month);
        setDay(day);
        setPaid(paid);
        setComments(comments);
        setPaymentMethod(paymentMethod);
        setReceipt(receipt);
        setDate(date);
        setLab(lab);
        setOtherCost(otherCost);
        setCategory(category);
        setHealthplanDescription(healthplanDescription);
        setHealthplanCopay(healthplanCopay);
        setHealthplanCompleted(healthplanCompleted);
        setMydataMark(mydataMark);
    }

    @Override
    public boolean equals(Object o) {
        // Entries are equal whenever their ids are equal, even if cost, paid or the dates differ;
        // two null ids also count as equal.
        return o instanceof ProgressItem && (mId == null ? ((ProgressItem) o).mId == null : mId.equals(((ProgressItem) o).mId));
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, otherwise the id's own hash, so equal entries hash alike.
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    /**
     * The only getters are for id and pid; the other fields are public and read directly.
     */
    public String getPid() {
        return mPid;
    }

    public final void setCategory(String category) {
        mCategory = category;
    }

    public final void setComments(String comments) {
        mComments = comments;
    }

    public final void setCost(String cost) {
        mCost = cost;
    }

    public final void setDate(String date) {
        mDate = date;
    }

    public final void setDay(int day) {
        mDay = day;
    }

    public final void setHealthplanCompleted(Integer healthplanCompleted) {
        mHealthplanCompleted = healthplanCompleted;
    }

    public final void setHealthplanCopay(String healthplanCopay) {
        mHealthplanCopay = healthplanCopay;
    }

    public final void setHealthplanDescription(String healthplanDescription) {
        mHealthplanDescription = healthplanDescription;
    }

    public final void setId(String id) {
        mId = id;
    }

    public final void setLab(String lab) {
        mLab = lab;
    }

    public final void setMonth(int month) {
        mMonth = month;
    }

    public final void setMydataMark(String mydataMark) {
        mMydataMark = mydataMark;
    }

    public final void setNotes(String notes) {
        mNotes = notes;
    }

    public final void setOtherCost(String otherCost) {
        mOtherCost = otherCost;
    }

    public final void setPaid(String paid) {
        mPaid = paid;
    }

    public final void setPaymentMethod(int paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    public final void setPid(String pid) {
        mPid = pid;
    }

    public final void setProcedure(String procedure) {
        mProcedure = procedure;
    }

    public final void setReceipt(int receipt) {
        mReceipt = receipt;
    }

    public final void setTooth(String tooth) {
        mTooth = tooth;
    }

    public final void setYear(int year) {
        mYear = year;
    }
}
