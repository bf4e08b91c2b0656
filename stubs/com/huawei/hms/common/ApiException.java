// Stand-in for HMS Core's ApiException (HMS kits are not served).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
