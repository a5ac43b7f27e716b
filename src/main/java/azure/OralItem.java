/*
 * Holds one oral record as a Gson-mapped object: id, pid, eleven int fields from salivary glands
 * through herpes, and String fields for xerostomia, erosion, other notes and comments. Gson builds
 * it through the no-argument constructor and writes the public fields directly. The full
 * constructor instead passes each value through a final setter. equals and hashCode look only at
 * mId, so pid and every finding are ignored when comparing.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class OralItem
{
    @SerializedName("id")
    public String mId;

    @SerializedName("pid")
    public String mPid;

    /**
     * The int fields from here through mHerpes accept any value. A key missing from the JSON
     * leaves 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("salivary_glands")
    public int mSalivaryGlands;

    @SerializedName("mucosa")
    public int mMucosa;

    @SerializedName("palate")
    public int mPalate;

    @SerializedName("occlusion")
    public int mOcclusion;

    @SerializedName("gingiva")
    public int mGingiva;

    @SerializedName("tongue")
    public int mTongue;

    @SerializedName("lips")
    public int mLips;

    @SerializedName("gingivitis")
    public int mGingivitis;

    @SerializedName("abscess")
    public int mAbscess;

    @SerializedName("periodontitis")
    public int mPeriodontitis;

    @SerializedName("herpes")
    public int mHerpes;

    /**
     * Xerostomia and erosion are Strings, unlike the int fields above, so they are kept as text
     * with no check.
     */
    @SerializedName("xerostomia")
    public String mXerostomia;

    @SerializedName("erosion")
    public String mErosion;

    @SerializedName("oral_other")
    public String mOralOther;

    @SerializedName("oral_comments")
    public String mOralComments;
    /**
     * OralItem constructor
     */
    public OralItem() {

    }

    /**
     * Arguments are positional. oral_other precedes oral_comments, and both are Strings, so
     * swapping them still compiles. Setters are final, so calling
     * them here cannot run a subclass override.
     */
    public OralItem(String id, String pid, int salivary_glands, int mucosa, int palate, int occlusion, int gingiva,
                    int tongue, int lips, int gingivitis, int abscess, int periodontitis, int herpes,
                    String xerostomia, String erosion, String oral_other,String oral_comments)
    {
        this.setId(id);
        this.setPid(pid);
        this.setSalivaryGlands(salivary_glands);
        this.setMucosa(mucosa);
        this.setPalate(palate);
        this.setOcclusion(occlusion);
        this.setGingiva(gingiva);
        this.setTongue(tongue);
        this.setLips(lips);
        this.setGingivitis(gingivitis);
        this.setAbscess(abscess);
        this.setPeriodontitis(periodontitis);
        this.setHerpes(herpes);
        this.setXerostomia(xerostomia);
        this.setErosion(erosion);
        // oral_comments is set before oral_other, the reverse of their parameter order. Each
        // setter writes a distinct field, so the result is unchanged.
        this.setOralComments(oral_comments);
        this.setOralOther(oral_other);
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so two records with null ids are equal. A null id here never throws,
        // because the ternary checks it before calling equals.
        return o instanceof OralItem && (mId == null ? ((OralItem) o).mId == null : mId.equals(((OralItem) o).mId));
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id. A null id gives 0, and the id "7" gives 55.
        return mId == null ? 0 : mId.hashCode();
    }

    /**
     * Returns null after the no-argument constructor until setId is called.
     */
    public String getId() {
        return mId;
    }

    /**
     * Returns the pid as stored, null if nothing set it. pid plays no part in equality.
     */
    public String getPid() {
        return mPid;
    }

    public final void setId(String id)
    {
        this.mId = id;
    }

    public final void setPid(String pid)
    {
        this.mPid = pid;
    }

    public final void setSalivaryGlands(int salivaryGlands)
    {
        this.mSalivaryGlands = salivaryGlands;
    }
    public final void setMucosa(int mucosa)
    {
        this.mMucosa = mucosa;
    }
    public final void setPalate(int palate)
    {
        this.mPalate = palate;
    }
    public final void setOcclusion(int occlusion)
    {
        this.mOcclusion = occlusion;
    }
    public final void setGingiva(int gingiva)
    {
        this.mGingiva = gingiva;
    }
    public final void setTongue(int tongue)
    {
        this.mTongue = tongue;
    }
    public final void setLips(int lips)
    {
        this.mLips = lips;
    }
    public final void setGingivitis(int gingivitis)
    {
        this.mGingivitis = gingivitis;
    }
    public final void setAbscess(int abscess)
    {
        this.mAbscess = abscess;
    }
    public final void setPeriodontitis(int periodontitis)
    {
        this.mPeriodontitis = periodontitis;
    }
    public final void setHerpes(int herpes)
    {
        this.mHerpes = herpes;
    }
    public final void setXerostomia(String xerostomia)
    {
        this.mXerostomia = xerostomia;
    }
    public final void setErosion(String erosion)
    {
        this.mErosion = erosion;
    }
    /**
     * Stores the text as given into the public field mOralOther. Null and empty strings are
     * accepted.
     */
    public final void setOralOther(String oralOther) { this.mOralOther = oralOther; }
    public final void setOralComments(String oralComments){this.mOralComments = oralComments;}
}
