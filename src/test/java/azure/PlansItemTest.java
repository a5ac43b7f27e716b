/*
 * Checks that PlansItem goes through Gson under the snake_case keys its field annotations give,
 * and that a row edited as a JsonObject tree reads back into the matching field.
 */
package azure;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class PlansItemTest {

    @Test
    public void cloudColumnNamesComeFromTheAnnotations() {
        Gson gson = new Gson();
        JsonObject row = gson.toJsonTree(new PlansItem("1", "7", "3", "20240205", "", "crown", "100", "", "", "", "")).getAsJsonObject();
        assertEquals("20240205", row.get("plan_date").getAsString());
        assertEquals("crown", row.get("plan_procedure").getAsString());
        // The key is set on the tree, not the object, so fromJson has to map the annotated name
        // back to mCost.
        row.addProperty("plan_cost", "250");
        assertEquals("250", gson.fromJson(row, PlansItem.class).mCost);
    }
}
