// Stand-in for the Baidu wallet SDK (not served by any registry): receives the wallet's code.
package com.baidu.wallet.api;

public interface PayCallBack {
    void onPayResult(int code, String desc);
}
