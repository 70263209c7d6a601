/*
 * Holds a user_id, an order_id and an is_final_data flag. Unlike most holders here, every field
 * has a setter. The flag starts false and both ids stay null until set.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class RecordRouteBean {
    public String user_id;
    public String order_id;
    public boolean is_final_data;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public boolean isIs_final_data() {
        return is_final_data;
    }

    public void setIs_final_data(boolean is_final_data) {
        this.is_final_data = is_final_data;
    }
}
