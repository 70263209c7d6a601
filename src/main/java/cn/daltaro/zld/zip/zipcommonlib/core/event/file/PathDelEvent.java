package cn.daltaro.zld.zip.zipcommonlib.core.event.file;

import java.util.List;

/**
 * Posted after files were deleted; path lists the deleted paths.
 */
public class PathDelEvent {
    private List<String> path;

    public PathDelEvent(List<String> path) {
        this.path = path;
    }

    public List<String> getPath() {
        return path;
    }
}
