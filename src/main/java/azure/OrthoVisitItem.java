/*
 * Holds one visit record mapped by Gson between JSON keys and public String fields: its id, a pid,
 * user notes, a date and a "bracketheight" value, all kept as text with no parsing.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class OrthoVisitItem {
    @SerializedName("id")
    public String mId;

    @SerializedName("pid")
    public String mPid;

    @SerializedName("usernotes")
    public String mUsernotes;

    /**
     * Kept as a String and never parsed, so its format is whatever the JSON carries.
     */
    @SerializedName("date")
    public String mDate;

    @SerializedName("bracketheight")
    public String mBracketheight;

    @SuppressWarnings("unused")
    public OrthoVisitItem() {
    }

    public OrthoVisitItem(String id, String pid, String usernotes, String date, String bracketheight) {
        setId(id);
        setPid(pid);
        setUsernotes(usernotes);
        setDate(date);
        setBracketheight(bracketheight);
    }

    /**
     * Equality and the hash below use only mId; two visits with the same id but different notes or
     * dates are equal, and two null ids also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof OrthoVisitItem && (mId == null ? ((OrthoVisitItem) o).mId == null : mId.equals(((OrthoVisitItem) o).mId));
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    public final void setBracketheight(String bracketheight) {
        mBracketheight = bracketheight;
    }

    public final void setDate(String date) {
        mDate = date;
    }

    public final void setId(String id) {
        mId = id;
    }

    public final void setPid(String pid) {
        mPid = pid;
    }

    public final void setUsernotes(String usernotes) {
        mUsernotes = usernotes;
    }
}
