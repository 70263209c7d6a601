/*
 * One ad entry: a string id, an int type, and the pic_url and jump_url strings. Every field has
 * both a getter and a setter, so an entry can be built or changed in code as well as read.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class GetAdBean {
    public String id;
    public int type;
    public String pic_url;
    public String jump_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
