package contracts;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

import contract.BasePresenter;
import view.BaseView;

/**
 * Contract for the goods list screen and its presenter.
 */
public interface GoodsContract {
    interface GoodsPresenter extends BasePresenter<GoodsView> {

        void setChecked(boolean checked);

        void loadGoods();
    }

    /**
     * The view has distinct states for empty, placeholder, loaded list and finished refresh.
     */
    interface GoodsView extends BaseView {

        void showMessage(String mes);

        void showEmpty();

        void hideLoadingDialog();

        void showGoodsPlaceholder();

        void showGoodsList(GoodListBean goodListBean);

        void showGoodsSoftUpdate(SoftUpdateBean dataAd2);

        void refreshList();

        void onRefreshComplete();

        void showRegisteReadWritePermissionErro(View v);

        void showRegisteReadWritePermissionSucc(View v);

        void updataUserInfoView();

        void showPlaceholder();
    }
}
