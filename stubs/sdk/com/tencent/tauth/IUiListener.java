// Stand-in for the Tencent QQ SDK's IUiListener (not the real SDK): the answer of a sign-in, share or API call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
