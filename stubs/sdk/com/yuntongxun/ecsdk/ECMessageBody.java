// Stand-in for the Yuntongxun SDK's ECMessageBody (the content of an ECMessage), not the real
// SDK.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
