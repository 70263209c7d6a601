/*
 * Shows a loading dialog, sends the mobile and role type through dataManager.saveUserProfile, and
 * reports the outcome to the bind view. The dialog is closed on every path, whether the server
 * replies or the call fails.
 */
package app.purchase;

import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;

import observer.ResultObserver;

import presenter.BasePresenter;

import view.contract.BindContract;

public class PasswordPresenter extends BasePresenter<BindContract.BindView2> implements BindContract.BindPresenter
{
    
    @Override
    public void submitBind(String mobile, String roleType)
    {
        view.showLoadingDialog();
  
        // The role type is passed first and the mobile second. Both go to the same data-manager
        // call that the feedback screen uses with phone and content.
        addSubscription(dataManager.saveUserProfile(roleType, mobile).compose(RxUtils.ioToMain()).subscribeWith(new ResultObserver<BaseResponse>(view)
        {
            @Override
            public void onNext(BaseResponse baseResponse)
            {
                view.dismissLoadingDialog();
                // Status 1 marks success and is the only case that calls showBindResult; every
                // other status just shows the server message.
                if(baseResponse.getStatus() == 1){
                    view.showToast(baseResponse.getMsg());
                    view.showBindResult();
                }else {
                    view.showToast(baseResponse.getMsg());
                }
            }
            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }
    
}
