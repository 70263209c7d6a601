/*
 * Wraps a product entry from a JSON string: the two-argument constructor keeps the raw text and a
 * caller-given item type, then copies five fields out of the parsed object for the getters.
 */
package billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    public String json;
    public String type;
    public String description;
    public String price;

    public String productId;
    public String type2;
    public String title;

    /**
     * Defaults the item type to "inapp".
     */
    public SkuDetails(String json) throws JSONException {
        this("inapp", json);
    }

    public String getDescription() {

        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the JSON "type" field, not the item type passed to the constructor.
     */
    public String getType() {
        return type2;
    }

    public SkuDetails(String itemType, String json) throws JSONException {
        this.type = itemType;
        this.json = json;
        JSONObject object = new JSONObject(json);
        // optString gives an empty string for a missing key, so only malformed JSON makes the
        // constructor throw.
        productId = object.optString("productId");
        type2 = object.optString("type");
        price = object.optString("price");
        title = object.optString("title");
        description = object.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
