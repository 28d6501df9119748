// Stand-in for the WeChat SDK's BaseResp (the SDK is not available here): WeChat's answer to a
// request, errCode ErrCode.ERR_OK when the user agreed.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();
}
