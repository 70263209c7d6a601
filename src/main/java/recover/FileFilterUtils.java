package recover;

import java.util.List;

import app.timefilter.FilterItem;

import static helper.FileFilterUtils.add;

/**
 * The options of the audio list's filter popups (source, time, size, format, sort), with the ids
 * the list's popup callbacks switch on; the first option of each list starts selected.
 */
public class FileFilterUtils {

    // fileType：1 QQ，2 微信，其余为全部来源
    public static void initFilterOptions(int fileType, List<FilterItem> sourceOptions, List<FilterItem> timeOptions,
                                         List<FilterItem> sizeOptions, List<FilterItem> typeOptions, List<FilterItem> sortOptions) {
        sourceOptions.clear();
        if (fileType == 1) {
            add(sourceOptions, 2021171, "全部");
            // the list's callback switches on 2020172 for this option
            sourceOptions.add(new FilterItem("聊天语音", false, 2020172));
            sourceOptions.add(new FilterItem("其他", false, 2021173));
        } else if (fileType == 2) {
            add(sourceOptions, 2021161, "全部", "聊天语音", "收藏", "其他");
        } else {
            add(sourceOptions, 2021181, "全部", "微信", "QQ", "其他应用", "其他");
        }
        timeOptions.clear();
        add(timeOptions, 2022001, "全部", "近7天", "近30天", "近一年");
        sizeOptions.clear();
        sizeOptions.add(new FilterItem("全部", true, 2021061));
        sizeOptions.add(new FilterItem("3MB以下", false, 2021070));
        sizeOptions.add(new FilterItem("3MB-10MB", false, 2021071));
        sizeOptions.add(new FilterItem("10MB以上", false, 2021069));
        typeOptions.clear();
        add(typeOptions, 2025001, "全部", "mp3", "wav", "m4a", "aac", "amr");
        sortOptions.clear();
        add(sortOptions, 2023001, "默认排序", "从大到小", "从小到大", "从新到旧", "从旧到新");
    }
}
