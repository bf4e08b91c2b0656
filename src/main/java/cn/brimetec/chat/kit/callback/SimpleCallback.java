/*
 * Reports an asynchronous request's outcome, either onSuccess with the result or onFailure with a
 * code and message.
 */
package cn.brimetec.chat.kit.callback;

public abstract class SimpleCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(int code, String msg);
}
