/*
 * Holds one month's expense record as a Gson-mapped object whose public fields take their JSON
 * keys from @SerializedName; for example, the key exp3 fills mexp3. Gson builds instances through
 * the no-argument constructor and writes the fields directly, without calling the setters. The
 * full constructor instead routes every value through the final setters. Equality and hashing rest
 * on mId alone, so two records with the same id but different amounts count as one item in sets
 * and map keys.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class ExpensesItem {

    /**
     * Stays null after the no-argument constructor. Only setId or a direct field assignment fills
     * it then, so getId can return null.
     */
    @SerializedName("id")
    public String mId;

    /**
     * When a JSON object lacks a key, Gson leaves the field at its Java default. A missing year
     * therefore reads as 0, the same value an explicit 0 gives.
     */
    @SerializedName("year")
    public int mYear;


    @SerializedName("month")
    public int mMonth;

    /**
     * The ten amount fields are plain ints with no bound check, so negative values and any value
     * in int range are stored unchanged. Only the id has a getter, so callers read these fields
     * directly.
     */
    @SerializedName("exp1")
    public int mexp1;

    @SerializedName("exp2")
    public int mexp2;

    @SerializedName("exp3")
    public int mexp3;

    @SerializedName("exp4")
    public int mexp4;

    @SerializedName("exp5")
    public int mexp5;

    @SerializedName("exp6")
    public int mexp6;

    @SerializedName("exp7")
    public int mexp7;

    @SerializedName("exp8")
    public int mexp8;

    @SerializedName("exp9")
    public int mexp9;

    @SerializedName("exp10")
    public int mexp10;

    /**
     * The ten text fields pair with the amounts only by number; nothing in the class links them.
     * Each may be null, for example when the JSON key is missing or null.
     */
    @SerializedName("explan1")
    public String mexplan1;

    @SerializedName("explan2")
    public String mexplan2;

    @SerializedName("explan3")
    public String mexplan3;

    @SerializedName("explan4")
    public String mexplan4;

    @SerializedName("explan5")
    public String mexplan5;

    @SerializedName("explan6")
    public String mexplan6;

    @SerializedName("explan7")
    public String mexplan7;

    @SerializedName("explan8")
    public String mexplan8;

    @SerializedName("explan9")
    public String mexplan9;

    @SerializedName("explan10")
    public String mexplan10;


    @SerializedName("multiplied")
    public int mMultiplied;


    /**
     * The field name mExtra2 does not match its key expextra_2, so JSON built by hand must use the
     * key, not the field name.
     */
    @SerializedName("expextra_2")
    public int mExtra2;






    /**
     * Gson calls this constructor before writing fields from the JSON, so any key absent from the
     * input keeps the Java default: 0 for ints, null for Strings.
     */
    public ExpensesItem() {

    }

    /**
     * Arguments are positional and easy to misalign: ten amounts, then ten texts, then month
     * before year. Each setter touches only its own field, so
     * assignment order does not matter. The setters are final, so calling them here cannot run a
     * subclass override on a half-built object.
     */
    public ExpensesItem(String id, int exp1,  int exp2,  int exp3,  int exp4,  int exp5,  int exp6,  int exp7,  int exp8,  int exp9,  int exp10,
            String explan1,  String explan2,  String explan3,  String explan4,  String explan5,  String explan6,  String explan7,  String explan8,  String explan9,  String explan10,
                          int month,  int year,  int multiplied,  int extra2) {

        this.setId(id);

        this.setYear(year);
        this.setMonth(month);
        this.setExp1(exp1);
        this.setExp2(exp2);
        this.setExp3(exp3);
        this.setExp4(exp4);
        this.setExp5(exp5);
        this.setExp6(exp6);
        this.setExp7(exp7);
        this.setExp8(exp8);
        this.setExp9(exp9);
        this.setExp10(exp10);
        this.setExplan1(explan1);
        this.setExplan2(explan2);
        this.setExplan3(explan3);
        this.setExplan4(explan4);
        this.setExplan5(explan5);
        this.setExplan6(explan6);
        this.setExplan7(explan7);
        this.setExplan8(explan8);
        this.setExplan9(explan9);
        this.setExplan10(explan10);
        this.setMultiplied(multiplied);
        this.setExtra2(extra2);

    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so two items that both have a null id are equal. A null id on
        // this side never throws, because the ternary tests it before calling equals. The
        // instanceof test yields false for a null argument.
        return o instanceof ExpensesItem && (mId == null ? ((ExpensesItem) o).mId == null : mId.equals(((ExpensesItem) o).mId));
    }

    @Override
    public int hashCode() {
        // Hashes only the id, so items that equals treats as equal share a hash. A null id hashes
        // to 0, and the id "ab" hashes to 97*31+98 = 3105. Changing mId after storing an item in a
        // HashSet or as a HashMap key leaves it under its old hash.
        return mId == null ? 0 : mId.hashCode();
    }

    public String getId() {
        return mId;
    }

    /**
     * The public field mId can also be assigned directly, skipping this setter. Either way the
     * value is stored as given, null included.
     */
    public final void setId(String id) {
        this.mId = id;
    }

    public final void setExp1(int mexp1) {
        this.mexp1 = mexp1;
    }

    public final void setExp2(int mexp2) {
        this.mexp2 = mexp2;
    }

    public final void setExp3(int mexp3) {
        this.mexp3 = mexp3;
    }

    public final void setExp4(int mexp4) {
        this.mexp4 = mexp4;
    }

    public final void setExp5(int mexp5) {
        this.mexp5 = mexp5;
    }

    public final void setExp6(int mexp6) {
        this.mexp6 = mexp6;
    }

    public final void setExp7(int mexp7) {
        this.mexp7 = mexp7;
    }

    public final void setExp8(int mexp8) {
        this.mexp8 = mexp8;
    }

    public final void setExp9(int mexp9) {
        this.mexp9 = mexp9;
    }

    public final void setExp10(int mexp10) {
        this.mexp10 = mexp10;
    }

    public final void setExplan1(String mexplan1) {
        this.mexplan1 = mexplan1;
    }

    public final void setExplan2(String mexplan2) {
        this.mexplan2 = mexplan2;
    }

    public final void setExplan3(String mexplan3) {
        this.mexplan3 = mexplan3;
    }

    public final void setExplan4(String mexplan4) {
        this.mexplan4 = mexplan4;
    }

    public final void setExplan5(String mexplan5) {
        this.mexplan5 = mexplan5;
    }

    public final void setExplan6(String mexplan6) {
        this.mexplan6 = mexplan6;
    }

    public final void setExplan7(String mexplan7) {
        this.mexplan7 = mexplan7;
    }

    public final void setExplan8(String mexplan8) {
        this.mexplan8 = mexplan8;
    }

    public final void setExplan9(String mexplan9) {
        this.mexplan9 = mexplan9;
    }

    public final void setExplan10(String mexplan10) {
        this.mexplan10 = mexplan10;
    }

    /**
     * Month and year get no range check here, so 0 or 13 is stored as passed.
     */
    public final void setMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public final void setYear(int mYear) {
        this.mYear = mYear;
    }

    public final void setMultiplied(int mMultiplied) {
        this.mMultiplied = mMultiplied;
    }

    public final void setExtra2(int mExtra2) {
        this.mExtra2 = mExtra2;
    }
}
