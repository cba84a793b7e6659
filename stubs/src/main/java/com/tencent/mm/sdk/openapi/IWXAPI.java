// Stand-in written for this project for the WeChat SDK; it is not that SDK's code.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
