/*
 * Pairs an optional result with an error code; an error code of 0 means success.
 */
package cn.brimetec.chat.kit.common;

public class OperateResult<T> {
    private T result;
    private final int errorCode;

    /**
     * The result stays null; this constructor is for outcomes that carry only a code.
     */
    public OperateResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public OperateResult(T result, int errorCode) {
        this.result = result;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
