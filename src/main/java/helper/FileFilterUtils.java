/*
 * Fills the five option lists behind a list screen's filter popups with FilterItem entries. Each
 * public init method clears and refills all five lists. The add helper numbers entries
 * consecutively from a base id and selects only the first. The picture, document and archive
 * screens differ in their source, size and type options, and addTimeAndSort gives all three the
 * same time and sort lists.
 */
package helper;

import java.util.List;

import app.timefilter.FilterItem;

/**
 * The options of the photo list's filter popups (source, time, size, type, sort). The ids are the
 * ones the list's popup callbacks switch on; the first option of each single-choice list starts
 * selected.
 */
public class FileFilterUtils {

    // fileType：1 QQ，2 微信，其余为全部来源
    public static void initFilterData(int fileType, List<FilterItem> sourceOptions, List<FilterItem> timeOptions,
                                      List<FilterItem> sizeOptions, List<FilterItem> typeOptions, List<FilterItem> sortOptions) {
        sourceOptions.clear();
        if (fileType == 1) {
            // For example, QQ gives the ids 2021001 to 2021005, with 全部 selected.
            add(sourceOptions, 2021001, "全部", "聊天图片", "表情", "缓存图片", "其他");
        } else if (fileType == 2) {
            add(sourceOptions, 2021011, "全部", "收藏与缓存", "头像", "朋友圈", "其他");
        } else {
            add(sourceOptions, 2021021, "全部", "相册", "缩略图", "QQ", "微信", "钉钉", "其他应用", "可导出");
        }
        sizeOptions.clear();
        add(sizeOptions, 2021061, "全部", "10KB以下", "10KB-100KB", "100KB-1MB", "1MB以上");
        typeOptions.clear();
        add(typeOptions, 2021051, "过滤表情", "过滤GIF", "过滤广告", "过滤图标", "过滤头像", "过滤相册");
        // Unlike the other lists, the type list starts with nothing selected: add marked 过滤表情 as
        // selected, and this line clears it.
        typeOptions.get(0).setSelected(false);
        addTimeAndSort(timeOptions, sortOptions);
    }

    // 文档列表：fileType 1 QQ，2 微信，其余为全部来源
    public static void initFilterItems(int fileType, List<FilterItem> sourceOptions, List<FilterItem> timeOptions,
                                       List<FilterItem> sizeOptions, List<FilterItem> typeOptions, List<FilterItem> sortOptions) {
        sourceOptions.clear();
        if (fileType == 1) {
            // Only 全部 goes through add. The other two options are built by hand and unselected,
            // because their ids do not run on from 2021111.
            add(sourceOptions, 2021111, "全部");
            // the list's callback switches on 2020112 for this option
            sourceOptions.add(new FilterItem("聊天文件", false, 2020112));
            sourceOptions.add(new FilterItem("其他", false, 2021113));
        } else if (fileType == 2) {
            add(sourceOptions, 2021101, "全部", "聊天文件", "收藏", "其他");
        } else {
            add(sourceOptions, 2021121, "全部", "微信", "QQ", "收藏", "钉钉", "其他");
        }
        addMbSizes(sizeOptions);
        typeOptions.clear();
        add(typeOptions, 2024001, "全部", "Word", "Excel", "PPT", "PDF", "TXT");
        addTimeAndSort(timeOptions, sortOptions);
    }

    // 压缩包列表：来源 全部/微信/QQ/钉钉/其他
    public static void initFilterOptions(int fileType, List<FilterItem> sourceOptions, List<FilterItem> timeOptions,
                                         List<FilterItem> sizeOptions, List<FilterItem> typeOptions, List<FilterItem> sortOptions) {
        sourceOptions.clear();
        add(sourceOptions, 2021191, "全部", "微信", "QQ", "钉钉", "其他");
        addMbSizes(sizeOptions);
        typeOptions.clear();
        add(typeOptions, 2026001, "全部", "zip", "7z", "tar", "rar", "其他");
        addTimeAndSort(timeOptions, sortOptions);
    }

    // 时间与排序：三个列表相同
    private static void addTimeAndSort(List<FilterItem> timeOptions, List<FilterItem> sortOptions) {
        timeOptions.clear();
        add(timeOptions, 2022001, "全部", "近7天", "近30天", "近一年");
        sortOptions.clear();
        add(sortOptions, 2023001, "默认排序", "从大到小", "从小到大", "从新到旧", "从旧到新");
    }

    // 大小：全部 + 按 MB 分档（文档与压缩包列表）
    private static void addMbSizes(List<FilterItem> sizeOptions) {
        sizeOptions.clear();
        add(sizeOptions, 2021061, "全部");
        // This second add starts at 2021066, so the ids are 2021061 for 全部 and then 2021066 to
        // 2021069, leaving a gap. Each add call selects its own first item.
        add(sizeOptions, 2021066, "1MB以下", "1MB-5MB", "5MB-10MB", "10MB以上");
        // Clears the selection on 1MB以下, which the second add had marked, so that only 全部 stays
        // selected.
        sizeOptions.get(1).setSelected(false);
    }

    // 依次编号，第一项选中
    public static void add(List<FilterItem> options, int firstId, String... texts) {
        // An empty texts array adds nothing; the get(0) and get(1) calls after add rely on texts
        // having been passed.
        for (int i = 0; i < texts.length; i++) {
            options.add(new FilterItem(texts[i], i == 0, firstId + i));
        }
    }
}
