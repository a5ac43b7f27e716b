package azure;

import g7.c_2;

/**
 * One chart row for a tooth on a date. Measurements are grouped by the prefixes pd, gm, mgj, bl
 * and sup. Each group has six ints, formed from f or l combined with mes, mid or dis. Furc,
 * mobility and two extra values follow.
 */
public class PeriochartItem {
    /**
     * mId and mPid are private and read through getId and getPid. Every other field is public.
     */
    @c_2("id")
    private String mId;

    @c_2("pid")
    private String mPid;

    @c_2("tooth")
    public String mTooth;

    @c_2("date")
    public String mDate;

    /**
     * Measurements are primitive ints, so an unset value reads 0 and looks the same as a recorded
     * 0.
     */
    @c_2("pdfmes")
    public int mpdfmes;

    @c_2("pdfmid")
    public int mpdfmid;

    @c_2("pdfdis")
    public int mpdfdis;

    @c_2("pdlmes")
    public int mpdlmes;

    @c_2("pdlmid")
    public int mpdlmid;

    @c_2("pdldis")
    public int mpdldis;

    @c_2("gmfmes")
    public int mgmfmes;

    @c_2("gmfmid")
    public int mgmfmid;

    @c_2("gmfdis")
    public int mgmfdis;

    @c_2("gmlmes")
    public int mgmlmes;

    @c_2("gmlmid")
    public int mgmlmid;

    @c_2("gmldis")
    public int mgmldis;

    @c_2("mgjfmes")
    public int mmgjfmes;

    @c_2("mgjfmid")
    public int mmgjfmid;

    @c_2("mgjfdis")
    public int mmgjfdis;

    @c_2("mgjlmes")
    public int mmgjlmes;

    @c_2("mgjlmid")
    public int mmgjlmid;

    @c_2("mgjldis")
    public int mmgjldis;

    @c_2("furc")
    public int mfurc;

    @c_2("blfmes")
    public int mblfmes;

    @c_2("blfmid")
    public int mblfmid;

    @c_2("blfdis")
    public int mblfdis;

    @c_2("bllmes")
    public int mbllmes;

    @c_2("bllmid")
    public int mbllmid;

    @c_2("blldis")
    public int mblldis;

    @c_2("supfmes")
    public int msupfmes;

    @c_2("supfmid")
    public int msupfmid;

    @c_2("supfdis")
    public int msupfdis;

    @c_2("suplmes")
    public int msuplmes;

    @c_2("suplmid")
    public int msuplmid;

    @c_2("supldis")
    public int msupldis;

    @c_2("mobility")
    public int mMobility;

    @c_2("extra_1")
    public int mExtra1;

    @c_2("extra_2")
    public int mExtra2;

    /**
     * Leaves the strings null and every measurement at 0.
     */
    @SuppressWarnings("unused")
    public PeriochartItem() {
    }

    /**
     * Thirty-four int arguments follow the four strings, in the same order as the field
     * declarations. Because all of them are int, a shifted or swapped argument compiles and lands
     * in the wrong field.
     */
    public PeriochartItem(String id, String pid, String tooth, String date, int pdfmes, int pdfmid, int pdfdis, int pdlmes, int pdlmid, int pdldis, int gmfmes, int gmfmid, int gmfdis, int gmlmes, int gmlmid, int gmldis, int mgjfmes, int mgjfmid, int mgjfdis, int mgjlmes, int mgjlmid, int mgjldis, int furc, int blfmes, int blfmid, int blfdis, int bllmes, int bllmid, int blldis, int supfmes, int supfmid, int supfdis, int suplmes, int suplmid, int supldis, int mobility, int extra_1, int extra_2) {
        setPid(pid);
        setTooth(tooth);
        setDate(date);
        setpdfmes(pdfmes);
        setpdfmid(pdfmid);
        setpdfdis(pdfdis);
        setpdlmes(pdlmes);
        setpdlmid(pdlmid);
        setpdldis(pdldis);
        setgmfmes(gmfmes);
        setgmfmid(gmfmid);
        setgmfdis(gmfdis);
        setgmlmes(gmlmes);
        setgmlmid(gmlmid);
        setgmldis(gmldis);
        setmgjfmes(mgjfmes);
        setmgjfmid(mgjfmid);
        setmgjfdis(mgjfdis);
        setmgjlmes(mgjlmes);
        setmgjlmid(mgjlmid);
        setmgjldis(mgjldis);
        setfurc(furc);
        setblfmes(blfmes);
        setblfmid(blfmid);
        setblfdis(blfdis);
        setbllmes(bllmes);
        setbllmid(bllmid);
        setblldis(blldis);
        setsupfmes(supfmes);
        setsupfmid(supfmid);
        setsupfdis(supfdis);
        setsuplmes(suplmes);
        setsuplmid(suplmid);
        setsupldis(supldis);
        setmobility(mobility);
        setExtra1(extra_1);
        setExtra2(extra_2);
    }

    /**
     * Equality compares mId only, ignoring tooth, date and every measurement. Two rows with null
     * ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PeriochartItem && (mId == null ? ((PeriochartItem) o).mId == null : mId.equals(((PeriochartItem) o).mId));
    }

    public String getId() {
        return mId;
    }

    public String getPid() {
        return mPid;
    }

    public final void setDate(String date) {
        mDate = date;
    }

    /**
     * These setters are final, so the constructor never dispatches to a subclass override. They
     * are listed alphabetically, not in constructor order.
     */
    public final void setExtra1(int extra_1) {
        mExtra1 = extra_1;
    }

    public final void setExtra2(int extra_2) {
        mExtra2 = extra_2;
    }

    public final void setId(String id) {
        mId = id;
    }

    public final void setPid(String pid) {
        mPid = pid;
    }

    public final void setTooth(String tooth) {
        mTooth = tooth;
    }

    public final void setblfdis(int blfdis) {
        mblfdis = blfdis;
    }

    public final void setblfmes(int blfmes) {
        mblfmes = blfmes;
    }

    public final void setblfmid(int blfmid) {
        mblfmid = blfmid;
    }

    public final void setblldis(int blldis) {
        mblldis = blldis;
    }

    public final void setbllmes(int bllmes) {
        mbllmes = bllmes;
    }

    public final void setbllmid(int bllmid) {
        mbllmid = bllmid;
    }

    public final void setfurc(int furc) {
        mfurc = furc;
    }

    public final void setgmfdis(int gmfdis) {
        mgmfdis = gmfdis;
    }

    public final void setgmfmes(int gmfmes) {
        mgmfmes = gmfmes;
    }

    public final void setgmfmid(int gmfmid) {
        mgmfmid = gmfmid;
    }

    public final void setgmldis(int gmldis) {
        mgmldis = gmldis;
    }

    public final void setgmlmes(int gmlmes) {
        mgmlmes = gmlmes;
    }

    public final void setgmlmid(int gmlmid) {
        mgmlmid = gmlmid;
    }

    public final void setmgjfdis(int mgjfdis) {
        mmgjfdis = mgjfdis;
    }

    public final void setmgjfmes(int mgjfmes) {
        mmgjfmes = mgjfmes;
    }

    public final void setmgjfmid(int mgjfmid) {
        mmgjfmid = mgjfmid;
    }

    public final void setmgjldis(int mgjldis) {
        mmgjldis = mgjldis;
    }

    public final void setmgjlmes(int mgjlmes) {
        mmgjlmes = mgjlmes;
    }

    public final void setmgjlmid(int mgjlmid) {
        mmgjlmid = mgjlmid;
    }

    public final void setmobility(int mobility) {
        mMobility = mobility;
    }

    public final void setpdfdis(int pdfdis) {
        mpdfdis = pdfdis;
    }

    public final void setpdfmes(int pdfmes) {
        mpdfmes = pdfmes;
    }

    public final void setpdfmid(int pdfmid) {
        mpdfmid = pdfmid;
    }

    public final void setpdldis(int pdldis) {
        mpdldis = pdldis;
    }

    public final void setpdlmes(int pdlmes) {
        mpdlmes = pdlmes;
    }

    public final void setpdlmid(int pdlmid) {
        mpdlmid = pdlmid;
    }

    public final void setsupfdis(int supfdis) {
        msupfdis = supfdis;
    }

    public final void setsupfmes(int supfmes) {
        msupfmes = supfmes;
    }

    public final void setsupfmid(int supfmid) {
        msupfmid = supfmid;
    }

    public final void setsupldis(int supldis) {
        msupldis = supldis;
    }

    public final void setsuplmes(int suplmes) {
        msuplmes = suplmes;
    }

    public final void setsuplmid(int suplmid) {
        msuplmid = suplmid;
    }
}
