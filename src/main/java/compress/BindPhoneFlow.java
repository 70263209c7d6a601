package compress;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import view.BaseView;

/**
 * 视频压缩页与VideoCompressPresenter之间的约定
 */
public class BindPhoneFlow {

    public interface Callback extends BaseView {

        void onCompressResult(CompressResult result);

        /**
         * The ad with this id has been watched to the end.
         */
        void onAdFinished(int id);

        /**
         * Login or user info changed; the VIP state may be new.
         */
        void onVipStateChanged();

        void onBackgroundStub();
    }
}
