/*
 * Maps one JSON record that links a visit id and a material id under its own id; equals and
 * hashCode look only at that own id and treat two null ids as equal.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class OrthoVisitMaterialItem {
    @SerializedName("id")
    public String mId;

    @SerializedName("materialid")
    public String mMaterialid;

    @SerializedName("visitid")
    public String mVisitid;

    @SuppressWarnings("unused")
    public OrthoVisitMaterialItem() {
    }

    /**
     * Takes visitid before materialid, the reverse of the field order, so callers must match the
     * arguments by position.
     */
    public OrthoVisitMaterialItem(String id, String visitid, String materialid) {
        setId(id);
        setMaterialid(materialid);
        setVisitid(visitid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrthoVisitMaterialItem && (mId == null ? ((OrthoVisitMaterialItem) o).mId == null : mId.equals(((OrthoVisitMaterialItem) o).mId));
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
