// Stand-in for the Tencent face id SDK's client-side error.
package com.tencent.faceid.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
