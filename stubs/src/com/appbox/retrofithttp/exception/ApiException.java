// Stand-in for the app's HTTP library (com.appbox.retrofithttp): a failed request.
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
