/*
 * Gson-mapped stock record for a material, with an int quantity and text fields for name,
 * expiration, price, review, problems, category and rating; equality depends only on the id.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class WarehouseItem {


    @SerializedName("id")
    public String mId;

    @SerializedName("material_name")
    public String mName;

    /**
     * A primitive int, so when an item comes from the no-arg constructor and its JSON lacks this
     * key, the quantity stays 0.
     */
    @SerializedName("material_quantity")
    public int mQuantity;

    @SerializedName("material_expiration")
    public String mExpiration;

    @SerializedName("material_price")
    public String mPrice;

    @SerializedName("extra_1")
    public String mExtra1;

    @SerializedName("material_review")
    public String mReview;

    @SerializedName("material_problems")
    public String mProblems;

    @SerializedName("material_category")
    public String mCategory;

    @SerializedName("material_rating")
    public String mRating;


    /**
     * The id comes from the caller, and the five remaining text fields start as empty strings
     * rather than null.
     */
    public WarehouseItem(String id, String name, int quantity, String expiration, String price) {
        this.setId(id);
        this.setName(name);
        this.setExpiration(expiration);
        this.setQuantity(quantity);
        this.setPrice(price);
        this.setExtra1("");
        this.setReview("");
        this.setProblems("");
        this.setCategory("");
        this.setRating("");
    }

    /**
     * Items are equal when their ids match or both ids are null; hashCode uses the same rule.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof WarehouseItem
                && (mId == null ? ((WarehouseItem) o).mId == null : mId.equals(((WarehouseItem) o).mId));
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

    /**
     * Takes an Integer that is unboxed into the int field, so passing null throws a
     * NullPointerException.
     */
    public final void setQuantity(Integer quantity) {
        mQuantity = quantity;
    }

    public final void setExpiration(String mExpiration) {
        this.mExpiration = mExpiration;
    }

    public final void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public final void setExtra1(String mExtra1) {
        this.mExtra1 = mExtra1;
    }

    public final void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public final void setReview(String mReview) {
        this.mReview = mReview;
    }

    public final void setProblems(String mProblems) {
        this.mProblems = mProblems;
    }

    public final void setRating(String mRating) {
        this.mRating = mRating;
    }


    /**
     * Gives Gson a way to create an instance, leaving text fields null and the quantity 0.
     */
    public WarehouseItem() {

    }

}
