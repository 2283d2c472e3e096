package com.zenverex.courier.utils;

import com.lidroid.xutils.exception.HttpException;

/**
 * Answer of a BaseClient request, delivered on the main thread.
 */
public abstract class Response {

    /** object is the answer body as a String. */
    public abstract void onSuccess(Object object);

    /** strMsg is the answer body when the server sent one, else the error message. */
    public abstract void onFailure(HttpException exception, String strMsg);
}
