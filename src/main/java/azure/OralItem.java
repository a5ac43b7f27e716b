package azure;

import g7.c_2;

/**
 * Oral examination findings for one patient, linked through mPid. Eleven findings are ints and
 * four are Strings. No setter checks a value.
 */
public class OralItem
{
    @c_2("id")
    public String mId;

    @c_2("pid")
    public String mPid;

    @c_2("salivary_glands")
    public int mSalivaryGlands;

    @c_2("mucosa")
    public int mMucosa;

    @c_2("palate")
    public int mPalate;

    @c_2("occlusion")
    public int mOcclusion;

    @c_2("gingiva")
    public int mGingiva;

    @c_2("tongue")
    public int mTongue;

    @c_2("lips")
    public int mLips;

    @c_2("gingivitis")
    public int mGingivitis;

    @c_2("abscess")
    public int mAbscess;

    @c_2("periodontitis")
    public int mPeriodontitis;

    @c_2("herpes")
    public int mHerpes;

    /**
     * Strings, unlike the int findings above, so they hold free text rather than a flag value.
     */
    @c_2("xerostomia")
    public String mXerostomia;

    @c_2("erosion")
    public String mErosion;

    @c_2("oral_other")
    public String mOralOther;

    @c_2("oral_comments")
    public String mOralComments;
    /**
     * OralItem constructor
     */
    public OralItem() {

    }

    /**
     * Arguments are positional. oral_other precedes oral_comments, and both are Strings, so
     * swapping them still compiles. The id argument is never read. Setters are final, so calling
     * them here cannot run a subclass override.
     */
    public OralItem(String id, String pid, int salivary_glands, int mucosa, int palate, int occlusion, int gingiva,
                    int tongue, int lips, int gingivitis, int abscess, int periodontitis, int herpes,
                    String xerostomia, String erosion, String oral_other,String oral_comments)
    {
        // the id is not set here; it is assigned by the backend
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
        this.setOralComments(oral_comments);
        this.setOralOther(oral_other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OralItem && ((OralItem) o).mId == mId;
    }

    /**
     * Returns null until setId is called, since the constructors leave mId unset.
     */
    public String getId() {
        return mId;
    }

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
    public final void setOralOther(String oralOther) { this.mOralOther = oralOther; }
    public final void setOralComments(String oralComments){this.mOralComments = oralComments;}
}
