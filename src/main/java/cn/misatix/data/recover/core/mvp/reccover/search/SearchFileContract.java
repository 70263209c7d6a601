/*
 * Declares both sides of the search screen's presenter pairing: the view callbacks that redraw
 * selection state and the presenter operations the view calls with FileSelectBean lists.
 */
package cn.misatix.data.recover.core.mvp.reccover.search;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;

import contract.BasePresenter;

import ui.BaseView;

import java.util.List;

public interface SearchFileContract {
    /**
     * SearchFileActivity implements these; onDataEmpty and onOperationDone have empty bodies
     * there.
     */
    interface SearchFileView extends BaseView {

        /**
         * 更新选中项数目显示
         */
        void updateSelectionCount(int count);

        /**
         * 重置选中项目
         */
        void resetSelection(int count);

        /**
         * 删除选中项目
         */
        void deleteFiles(List<FileSelectBean> fileBeans);

        /**
         * 从列表移除文件
         */
        void removeFiles(List<FileSelectBean> fileBeans);

        /**
         * 确认是否恢复
         */
        void confirmRecover(List<FileSelectBean> fileBeans);

        /**
         * 发送反馈意见
         */
        void onFeedbackSent();

        void onDataEmpty();

        void onOperationDone();

    }

    /**
     * The activity passes recoverFilesByType its actionType, where 0 means recover and 1 export,
     * and passes deleteFiles its whole adapter list.
     */
    interface SearchFilePresenter extends BasePresenter<SearchFileView> {

        /**
         * 更新文件列表项目
         */
        void updateFileList(List<FileSelectBean> fileSelectBeans);

        /**
         * 删除选中项目
         */
        void deleteFiles(List<FileSelectBean> fileBeans);

        /**
         * 恢复选中项目
         */
        void recoverFilesByType(List<FileSelectBean> selectedFiles, int type);

        /**
         * 恢复或导出选中项目
         */
        void recoverSelectedFiles(List<FileSelectBean> fileBeans);
    }
}
