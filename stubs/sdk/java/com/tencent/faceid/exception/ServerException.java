// Stand-in for the Tencent face id SDK's server-side error.
package com.tencent.faceid.exception;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
