// Stand-in for the chat SDK's result callback: one value on success, or an error code and message.
package com.hyphenate;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
