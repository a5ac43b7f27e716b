/*
 * Holds one chart row mapped by Gson between JSON keys and fields: id and pid as private Strings
 * with getters, tooth and date as Strings, and thirty-four int values. Thirty of the ints come in
 * groups of six sharing a prefix (pd, gm, mgj, bl, sup), each with f or l followed by mes, mid or
 * dis; the rest are furc, mobility and two spare ints keyed extra_1 and extra_2. Equality and
 * hashing rest on the id alone, and the constructor fills every field through final setters.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class PeriochartItem {
    /**
     * Private, unlike the other fields, yet Gson still reads and writes it by reflection; code
     * outside the class reaches it through getId and setId.
     */
    @SerializedName("id")
    private String mId;

    /**
     * Also private; read through getPid.
     */
    @SerializedName("pid")
    private String mPid;

    @SerializedName("tooth")
    public String mTooth;

    @SerializedName("date")
    public String mDate;

    /**
     * Each int field's JSON key is its name without the leading m, so the key "pdfmes" fills
     * mpdfmes; absent keys leave 0, so a stored 0 and a missing value look the same.
     */
    @SerializedName("pdfmes")
    public int mpdfmes;

    @SerializedName("pdfmid")
    public int mpdfmid;

    @SerializedName("pdfdis")
    public int mpdfdis;

    @SerializedName("pdlmes")
    public int mpdlmes;

    @SerializedName("pdlmid")
    public int mpdlmid;

    @SerializedName("pdldis")
    public int mpdldis;

    @SerializedName("gmfmes")
    public int mgmfmes;

    @SerializedName("gmfmid")
    public int mgmfmid;

    @SerializedName("gmfdis")
    public int mgmfdis;

    @SerializedName("gmlmes")
    public int mgmlmes;

    @SerializedName("gmlmid")
    public int mgmlmid;

    @SerializedName("gmldis")
    public int mgmldis;

    @SerializedName("mgjfmes")
    public int mmgjfmes;

    @SerializedName("mgjfmid")
    public int mmgjfmid;

    @SerializedName("mgjfdis")
    public int mmgjfdis;

    @SerializedName("mgjlmes")
    public int mmgjlmes;

    @SerializedName("mgjlmid")
    public int mmgjlmid;

    @SerializedName("mgjldis")
    public int mmgjldis;

    /**
     * A single value, unlike the six-per-prefix groups around it.
     */
    @SerializedName("furc")
    public int mfurc;

    @SerializedName("blfmes")
    public int mblfmes;

    @SerializedName("blfmid")
    public int mblfmid;

    @SerializedName("blfdis")
    public int mblfdis;

    @SerializedName("bllmes")
    public int mbllmes;

    @SerializedName("bllmid")
    public int mbllmid;

    @SerializedName("blldis")
    public int mblldis;

    @SerializedName("supfmes")
    public int msupfmes;

    @SerializedName("supfmid")
    public int msupfmid;

    @SerializedName("supfdis")
    public int msupfdis;

    @SerializedName("suplmes")
    public int msuplmes;

    @SerializedName("suplmid")
    public int msuplmid;

    @SerializedName("supldis")
    public int msupldis;

    @SerializedName("mobility")
    public int mMobility;

    /**
     * The key uses an underscore, "extra_1", while the field and setter drop it.
     */
    @SerializedName("extra_1")
    public int mExtra1;

    @SerializedName("extra_2")
    public int mExtra2;

    /**
     * Leaves id, pid, tooth and date null and every int 0.
     */
    @SuppressWarnings("unused")
    public PeriochartItem() {
    }

    /**
     * Takes 38 positional arguments: four Strings, then the ints group by group in field order, f
     * before l and mes, mid, dis within each, furc after the mgj group, then mobility and the two
     * extras. Passing two ints in each other's places compiles and silently files each under the
     * other's key.
     */
    public PeriochartItem(String id, String pid, String tooth, String date, int pdfmes, int pdfmid, int pdfdis, int pdlmes, int pdlmid, int pdldis, int gmfmes, int gmfmid, int gmfdis, int gmlmes, int gmlmid, int gmldis, int mgjfmes, int mgjfmid, int mgjfdis, int mgjlmes, int mgjlmid, int mgjldis, int furc, int blfmes, int blfmid, int blfdis, int bllmes, int bllmid, int blldis, int supfmes, int supfmid, int supfdis, int suplmes, int suplmid, int supldis, int mobility, int extra_1, int extra_2) {
        setId(id);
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
     * Only mId is compared, so two rows with the same id but different values are equal; a re-read
     * row with a changed mpdfmes still matches the old one in a List.contains check.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PeriochartItem && (mId == null ? ((PeriochartItem) o).mId == null : mId.equals(((PeriochartItem) o).mId));
    }

    /**
     * Consistent with equals: the hash of mId, or 0 when it is null.
     */
    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    /**
     * The only accessor besides getId; the public fields are read directly.
     */
    public String getPid() {
        return mPid;
    }

    public final void setDate(String date) {
        mDate = date;
    }

    public final void setExtra1(int extra_1) {
        mExtra1 = extra_1;
    }

    public final void setExtra2(int extra_2) {
        mExtra2 = extra_2;
    }

    /**
     * Setters are final, so calling them from the constructor cannot dispatch to a subclass
     * override; none of them checks range or sign.
     */
    public final void setId(String id) {
        mId = id;
    }

    public final void setPid(String pid) {
        mPid = pid;
    }

    public final void setTooth(String tooth) {
        mTooth = tooth;
    }

    /**
     * These setter names keep the lower-case field spelling, such as setblfdis, unlike setId or
     * setDate, and they are listed alphabetically rather than in constructor order.
     */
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
