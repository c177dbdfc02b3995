/*
 * Receives messages routed through ShareSDK's WechatHandlerActivity; both message callbacks are
 * left empty, so such requests are ignored.
 */
package us.renbenix.puzzle.wxapi;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {

    }
}
