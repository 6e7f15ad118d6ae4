// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (base of PayReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
