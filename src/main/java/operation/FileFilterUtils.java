package operation;

import java.util.List;

import app.timefilter.FilterItem;

import static helper.FileFilterUtils.add;

/**
 * The options of the video list's filter popups (source, time, size, format, sort), with the ids
 * the list's popup callbacks switch on; the first option of each list starts selected.
 */
public class FileFilterUtils {

    // fileType：1 QQ，2 微信，其余为全部来源
    public static void initFilterOptions(int fileType, List<FilterItem> sourceOptions, List<FilterItem> timeOptions,
                                         List<FilterItem> sizeOptions, List<FilterItem> typeOptions, List<FilterItem> sortOptions) {
        sourceOptions.clear();
        if (fileType == 1) {
            add(sourceOptions, 2021141, "全部", "聊天视频", "空间视频", "其他");
        } else if (fileType == 2) {
            add(sourceOptions, 2021131, "全部", "聊天视频", "缓存视频", "收藏视频", "其他");
        } else {
            add(sourceOptions, 2021151, "全部", "微信", "QQ", "收藏", "钉钉", "其他");
        }
        timeOptions.clear();
        add(timeOptions, 2022001, "全部", "近7天", "近30天", "近一年");
        sizeOptions.clear();
        add(sizeOptions, 2021061, "全部");
        add(sizeOptions, 2021072, "5MB以下", "5MB-20MB", "20MB以上");
        sizeOptions.get(1).setSelected(false);
        typeOptions.clear();
        add(typeOptions, 2026001, "全部", "mp4", "avi", "flv", "wmv", "mov");
        sortOptions.clear();
        add(sortOptions, 2023001, "默认排序", "从大到小", "从小到大", "从新到旧", "从旧到新");
    }
}
