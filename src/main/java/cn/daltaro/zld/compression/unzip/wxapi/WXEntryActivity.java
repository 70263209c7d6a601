/*
 * Empty subclass of the share SDK's WeChat callback activity; every behavior is inherited.
 */
package cn.daltaro.zld.compression.unzip.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
