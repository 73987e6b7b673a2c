/*
 * Pairs a numeric error code with a message. The nested ErrorCode constants group codes by
 * hundreds: 1xx for request, 2xx for network and 3xx for response failures, with 0 as Unknown.
 */
package com.evrovel.sdk;

public class AdError {
    public final int code;
    public String message;
    public AdError(ErrorCode errorCode, String message) {
        // Only the int code is kept, not the enum, so readers compare against ErrorCode.getCode()
        // values.
        this.code = errorCode.getCode();
        this.message = message;
    }

    public enum ErrorCode {
        Unknown(0),

        Request(100),
        InvalidState(101),
        Expired(102),

        Network(200),
        Timeout(201),

        Response(300),
        NoFill(301),
        Parse(302),
        ;

        private final int _code;

        ErrorCode(int code) {
            this._code = code;
        }

        public int getCode() {
            return _code;
        }
    }
}
