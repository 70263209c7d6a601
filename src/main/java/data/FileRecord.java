/*
 * Mutable holder of an id, a path, a type and a child type, with a full constructor and an empty
 * one for code that fills the fields through setters.
 */
package data;

public class FileRecord {
    /**
     * Boxed, so the id can be null, as it is after the no-argument constructor.
     */
    public Long id;
    public String path;
    public String type;
    public String childType;



    public FileRecord(Long id, String path, String type,String childType) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.childType=childType;
    }

    public String getChildType() {
        return this.childType;
    }

    public Long getId() {
        return this.id;
    }

    public String getPath() {
        return this.path;
    }

    public String getType() {
        return this.type;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FileRecord() {
    }
}
