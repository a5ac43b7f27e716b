package azure;

import g7.c_2;

/**
 * Links one material id to one visit id, both held as strings. Identity is the link's own mId.
 */
public class OrthoPairVisitMaterialItem {
    @c_2("id")
    public String mId;

    @c_2("materialid")
    public String mMaterialid;

    @c_2("visitid")
    public String mVisitid;

    @SuppressWarnings("unused")
    public OrthoPairVisitMaterialItem() {
    }

    /**
     * Arguments come visit first and material second, the opposite of the field order. Both are
     * Strings, so a swap compiles.
     */
    public OrthoPairVisitMaterialItem(String id, String visitid, String materialid) {
        setMaterialid(materialid);
        setVisitid(visitid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrthoPairVisitMaterialItem && (mId == null ? ((OrthoPairVisitMaterialItem) o).mId == null : mId.equals(((OrthoPairVisitMaterialItem) o).mId));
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
