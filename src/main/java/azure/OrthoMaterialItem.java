/*
 * Holds one material record that Gson maps to and from JSON: an id, twenty-nine String slots keyed
 * "param1" to "param29", and an int "materialtype". Each @SerializedName value is the JSON key for
 * the field under it, so renaming a field leaves the JSON unchanged but editing a key changes the
 * wire format. Identity rests on the id alone, and both constructors store values as they are,
 * with no checks.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class OrthoMaterialItem {
    /**
     * Only field read by equals and hashCode; it may be null, and a null id equals only another
     * null id.
     */
    @SerializedName("id")
    public String mId;

    /**
     * param1 through param29 all follow this pattern: a String stored as is under the matching
     * JSON key, left null when the key is absent and the object came from the no-argument
     * constructor.
     */
    @SerializedName("param1")
    public String mParam1;

    @SerializedName("param2")
    public String mParam2;

    @SerializedName("param3")
    public String mParam3;

    @SerializedName("param4")
    public String mParam4;

    @SerializedName("param5")
    public String mParam5;

    @SerializedName("param6")
    public String mParam6;

    @SerializedName("param7")
    public String mParam7;

    @SerializedName("param8")
    public String mParam8;

    @SerializedName("param9")
    public String mParam9;

    @SerializedName("param10")
    public String mParam10;

    @SerializedName("param11")
    public String mParam11;

    @SerializedName("param12")
    public String mParam12;

    @SerializedName("param13")
    public String mParam13;

    @SerializedName("param14")
    public String mParam14;

    @SerializedName("param15")
    public String mParam15;

    @SerializedName("param16")
    public String mParam16;

    @SerializedName("param17")
    public String mParam17;

    @SerializedName("param18")
    public String mParam18;

    @SerializedName("param19")
    public String mParam19;

    @SerializedName("param20")
    public String mParam20;

    @SerializedName("param21")
    public String mParam21;

    @SerializedName("param22")
    public String mParam22;

    @SerializedName("param23")
    public String mParam23;

    @SerializedName("param24")
    public String mParam24;

    @SerializedName("param25")
    public String mParam25;

    @SerializedName("param26")
    public String mParam26;

    @SerializedName("param27")
    public String mParam27;

    @SerializedName("param28")
    public String mParam28;

    @SerializedName("param29")
    public String mParam29;

    /**
     * Primitive int, so an absent "materialtype" key leaves 0, which cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("materialtype")
    public int mMaterialType;


    /**
     * Leaves every String null and mMaterialType 0; Gson can create instances through a
     * no-argument constructor like this before filling fields from JSON.
     */
    @SuppressWarnings("unused")
    public OrthoMaterialItem() {
    }

    /**
     * Arguments are positional: id, param1 to param29, then matType. With 30 adjacent String
     * parameters the compiler cannot catch a swap, so passing param3 and param4 in reverse order
     * silently stores each in the other's field.
     */
    public OrthoMaterialItem(String id, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9, String param10, String param11, String param12, String param13, String param14, String param15, String param16, String param17, String param18, String param19, String param20, String param21, String param22, String param23, String param24, String param25, String param26, String param27, String param28, String param29, int matType) {
        setId(id);
        setParam1(param1);
        setParam2(param2);
        setParam3(param3);
        setParam4(param4);
        setParam5(param5);
        setParam6(param6);
        setParam7(param7);
        setParam8(param8);
        setParam9(param9);
        setParam10(param10);
        setParam11(param11);
        setParam12(param12);
        setParam13(param13);
        setParam14(param14);
        setParam15(param15);
        setParam16(param16);
        setParam17(param17);
        setParam18(param18);
        setParam19(param19);
        setParam20(param20);
        setParam21(param21);
        setParam22(param22);
        setParam23(param23);
        setParam24(param24);
        setParam25(param25);
        setParam26(param26);
        setParam27(param27);
        setParam28(param28);
        setParam29(param29);
        setType(matType);
    }

    /**
     * Items with equal ids are equal whatever their params or type; two items with id "5" but
     * different mParam1 compare equal, so a HashSet keeps only the first one added.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof OrthoMaterialItem && (mId == null ? ((OrthoMaterialItem) o).mId == null : mId.equals(((OrthoMaterialItem) o).mId));
    }

    /**
     * Matches equals: the same id gives the same hash, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    /**
     * Setters are final so the constructor's calls cannot reach a subclass override on a
     * half-built object; each only assigns, with no null or format check.
     */
    public final void setId(String id) {
        mId = id;
    }

    public final void setParam1(String param) {
        mParam1 = param;
    }

    public final void setParam2(String param) {
        mParam2 = param;
    }

    public final void setParam3(String param) {
        mParam3 = param;
    }

    public final void setParam4(String param) {
        mParam4 = param;
    }

    public final void setParam5(String param) {
        mParam5 = param;
    }

    public final void setParam6(String param) {
        mParam6 = param;
    }

    public final void setParam7(String param) {
        mParam7 = param;
    }

    public final void setParam8(String param) {
        mParam8 = param;
    }

    public final void setParam9(String param) {
        mParam9 = param;
    }

    public final void setParam10(String param) {
        mParam10 = param;
    }

    public final void setParam11(String param) {
        mParam11 = param;
    }

    public final void setParam12(String param) {
        mParam12 = param;
    }

    public final void setParam13(String param) {
        mParam13 = param;
    }

    public final void setParam14(String param) {
        mParam14 = param;
    }

    public final void setParam15(String param) {
        mParam15 = param;
    }

    public final void setParam16(String param) {
        mParam16 = param;
    }

    public final void setParam17(String param) {
        mParam17 = param;
    }

    public final void setParam18(String param) {
        mParam18 = param;
    }

    public final void setParam19(String param) {
        mParam19 = param;
    }

    public final void setParam20(String param) {
        mParam20 = param;
    }

    public final void setParam21(String param) {
        mParam21 = param;
    }

    public final void setParam22(String param) {
        mParam22 = param;
    }

    public final void setParam23(String param) {
        mParam23 = param;
    }

    public final void setParam24(String param) {
        mParam24 = param;
    }

    public final void setParam25(String param) {
        mParam25 = param;
    }

    public final void setParam26(String param) {
        mParam26 = param;
    }

    public final void setParam27(String param) {
        mParam27 = param;
    }

    public final void setParam28(String param) {
        mParam28 = param;
    }

    public final void setParam29(String param) {
        mParam29 = param;
    }

    /**
     * Writes mMaterialType even though it is named setType.
     */
    public final void setType(int type) {
        mMaterialType = type;
    }
}
