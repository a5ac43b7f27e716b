/*
 * Serializable to-do item with an id, a name, a creation time and a done flag.
 */
package model;

import java.io.Serializable;

public class TodoTask implements Serializable {
    public String id;
    public String name;
    public long createdAt;
    public boolean done;

    /**
     * Leaves name null and createdAt at 0.
     */
    public TodoTask(){
        this.id = "";
        this.done = false;
    }

    public TodoTask(String id, String name, long createdAt, boolean done){
        this.id = id;
        this.name = name;
        this.createdAt = createdAt;
        this.done = done;
    }
}
