// Stand-in for com.iflytek.cloud.InitListener (iFlytek MSC speech SDK): told when an engine is ready (0 = success).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
