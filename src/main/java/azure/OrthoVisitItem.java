package azure;

import g7.c_2;

/**
 * One visit record keyed by mId. Pid, date and bracket height are all plain strings, so no format
 * or range is checked here.
 */
public class OrthoVisitItem {
    @c_2("id")
    public String mId;

    @c_2("pid")
    public String mPid;

    @c_2("usernotes")
    public String mUsernotes;

    @c_2("date")
    public String mDate;

    @c_2("bracketheight")
    public String mBracketheight;

    @SuppressWarnings("unused")
    public OrthoVisitItem() {
    }

    /**
     * Parameter order is pid, usernotes, date, bracketheight. All are Strings, so a misordered
     * call still compiles.
     */
    public OrthoVisitItem(String id, String pid, String usernotes, String date, String bracketheight) {
        setPid(pid);
        setUsernotes(usernotes);
        setDate(date);
        setBracketheight(bracketheight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrthoVisitItem && (mId == null ? ((OrthoVisitItem) o).mId == null : mId.equals(((OrthoVisitItem) o).mId));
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
