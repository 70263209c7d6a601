/*
 * Receives WeChat payment results. On creation and on each new intent, the intent is handed to the
 * WeChat API, which calls back onResp on this activity. Pay responses become a WXPayEvent posted
 * on RxBus (0 for success, -1 for failure) and the screen closes. Incoming requests are ignored by
 * onReq.
 */
package cn.daltaro.zld.compression.unzip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.event.RxBus;
import app.util3.ToastUtils;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    public IWXAPI api;
	
	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay);
        // The API object must exist before handleIntent, because handleIntent dispatches the
        // launching intent's response straight to onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see this result instead of the one
		// that started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled. Any other response type leaves the activity open.
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            int errCode=resp.errCode;
            switch (errCode){
                // Success posts code 0 and closes without a toast.
                case 0:
                    RxBus.getInstance().post(new WXPayEvent(0));
                    finish();
                    break;
                // Failure records an analytics event, posts code -1 and shows a "payment failed"
                // toast before closing.
                case -1:
                    MobclickAgent.onEvent(this,"wx_pay_erro");
                    RxBus.getInstance().post(new WXPayEvent(-1));
                    ToastUtils.showToast("支付失败");
                    finish();
                    break;
                // -2 only closes, so RxBus subscribers get no WXPayEvent.
                case -2:
                    finish();
                    break;
            }
        }
	}
}
