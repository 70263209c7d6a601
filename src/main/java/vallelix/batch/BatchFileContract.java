/*
 * Pairs a presenter that copies, moves or deletes lists of source paths, the first two into one
 * destination, with a view that is told the result of each operation.
 */
package vallelix.batch;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

public interface BatchFileContract {
    interface BatchFilePresenter extends BasePresenter<BatchFileView> {
        void copyFiles(List<String> sPaths, String dPath);

        void moveFiles(List<String> sPaths, String dPath);

        void deleteFiles(List<String> sPaths);
    }

    interface BatchFileView extends BaseView {

        void showCopyFiles(List<String> sPaths);

        void showDelFile();

        void showMoveFiles(List<String> sPaths);

    }
}
