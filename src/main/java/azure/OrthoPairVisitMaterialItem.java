/*
 * Links one material id to one visit id under its own id, as a Gson-mapped record whose equality
 * and hash depend only on that own id.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class OrthoPairVisitMaterialItem {
    @SerializedName("id")
    public String mId;

    @SerializedName("materialid")
    public String mMaterialid;

    @SerializedName("visitid")
    public String mVisitid;

    @SuppressWarnings("unused")
    public OrthoPairVisitMaterialItem() {
    }

    /**
     * Argument order is id, visitid, materialid, which differs from the field order; swapping the
     * last two stores each id in the other's field.
     */
    public OrthoPairVisitMaterialItem(String id, String visitid, String materialid) {
        setId(id);
        setMaterialid(materialid);
        setVisitid(visitid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrthoPairVisitMaterialItem && (mId == null ? ((OrthoPairVisitMaterialItem) o).mId == null : mId.equals(((OrthoPairVisitMaterialItem) o).mId));
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    public final void setId(String id) {
        mId = id;
    }

    public final void setMaterialid(String materialid) {
        mMaterialid = materialid;
    }

    public final void setVisitid(String visitid) {
        mVisitid = visitid;
    }
}
