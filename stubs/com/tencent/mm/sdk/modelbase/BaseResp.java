// Stand-in for the old WeChat SDK's BaseResp: WeChat's answer, with its error code and command type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
