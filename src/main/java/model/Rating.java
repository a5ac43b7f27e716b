/*
 * Holds one rating entry for a pid: a summary text, a float median and a long dateMillis.
 */
package model;

public class Rating {
    public String id;
    public String pid;
    public long dateMillis;
    public String summary;
    public float median;

    /**
     * summary comes before dateMillis in the arguments, the reverse of the field order.
     */
    public Rating(String id, String pid, String summary, long dateMillis, float median){
        this.id = id;
        this.pid = pid;
        this.dateMillis = dateMillis;
        this.summary = summary;
        this.median = median;
    }

    public Rating(){
        this.id = "";
        this.pid = "";
        this.dateMillis = 0;
        this.summary = "";
        this.median = 0;
    }
}
