/*
 * Holds one health plan's name, copay and type as a Gson-mapped object with JSON keys from
 * @SerializedName. The copay is kept as a String, while the type is an int. equals and hashCode
 * use only mId.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class HealthplansItem {
    @SerializedName("id")
    public String mId;

    @SerializedName("healthplan_name")
    public String mName;

    @SerializedName("healthplan_copay")
    public String mCopay;

    /**
     * If the JSON lacks healthplan_type, Gson leaves this at 0.
     */
    @SerializedName("healthplan_type")
    public int mType;

    public HealthplansItem() {

    }

    public HealthplansItem(String id, String name, String copay, int type) {

        this.setId(id);
        this.setName(name);
        this.setCopay(copay);
        this.setType(type);

    }

    @Override
    public boolean equals(Object o) {
        // Two plans with null ids are equal to each other, whatever their names or copays.
        return o instanceof HealthplansItem && (mId == null ? ((HealthplansItem) o).mId == null : mId.equals(((HealthplansItem) o).mId));
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    public final void setId(String id) {
        this.mId = id;
    }


    public final void setName(String mName) {
        this.mName = mName;
    }

    public final void setCopay(String mCopay) {
        this.mCopay = mCopay;
    }

    public final void setType(int mType) {
        this.mType = mType;
    }
}
