package azure;

import g7.c_2;

/**
 * A procedure entry with a name, a category and three cost figures (cost, lab, other), all held as
 * strings.
 */
public class ProceduresItem {
    @c_2("id")
    public String mId;

    @c_2("procedure_name")
    public String mName;

    @c_2("procedure_cost")
    public String mCost;

    @c_2("procedure_lab")
    public String mLab;

    @c_2("procedure_other")
    public String mOtherCost;

    @c_2("procedure_category")
    public String mCategory;


    @SuppressWarnings("unused")
    public ProceduresItem() {
    }

    /**
     * Five String arguments follow id. Cost, lab and otherCost sit next to each other, so swapping
     * them compiles without error.
     */
    public ProceduresItem(String id, String name, String cost, String lab, String otherCost, String category) {
        setName(name);
        setCost(cost);
        setLab(lab);
        setOtherCost(otherCost);
        setCategory(category);
    }

    @Override
    public boolean equals(Object o) {
        // Identity is mId alone. Two entries with null ids are equal.
        return o instanceof ProceduresItem && (mId == null ? ((ProceduresItem) o).mId == null : mId.equals(((ProceduresItem) o).mId));
    }

    public String getId() {
        return mId;
    }

    public final void setCategory(String category) {
        mCategory = category;
    }

    public final void setCost(String cost) {
        mCost = cost;
    }

    public final void setId(String id) {
        this.mId = id;
    }

    public final void setLab(String lab) {
        mLab = lab;
    }

    public final void setName(String name) {
        mName = name;
    }

    public final void setOtherCost(String otherCost) {
        mOtherCost = otherCost;
    }


}
