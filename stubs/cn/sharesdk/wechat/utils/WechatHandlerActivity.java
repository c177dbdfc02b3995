/*
 * Stand-in for ShareSDK's WeChat entry activity (cn.sharesdk.wechat.utils.WechatHandlerActivity),
 * which no registry serves. It reads the message from the starting intent's extras, hands it to
 * onShowMessageFromWXReq for ACTION_VIEW and to onGetMessageFromWXReq otherwise, then finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_TITLE = "cn.sharesdk.wechat.extra.TITLE";
    public static final String EXTRA_DESCRIPTION = "cn.sharesdk.wechat.extra.DESCRIPTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = intent.getStringExtra(EXTRA_TITLE);
        msg.description = intent.getStringExtra(EXTRA_DESCRIPTION);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
