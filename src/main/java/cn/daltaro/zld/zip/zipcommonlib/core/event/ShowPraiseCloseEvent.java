package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Asks for the praise dialog at a location (1 unzip, 2 zip, 3 picture, 4 video).
 */
public class ShowPraiseCloseEvent {
    private int location;

    public ShowPraiseCloseEvent(int location) {
        this.location = location;
    }

    public int getLocation() {
        return location;
    }
}
