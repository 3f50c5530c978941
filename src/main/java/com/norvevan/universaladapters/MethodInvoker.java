/*
 * Runs a reflected method as a Runnable and reports the outcome to a Handler as a message. A
 * static method gets the argument as its single parameter, while an instance method is called on
 * the argument itself. Each message carries a success or failure code as what and the position as
 * arg1, plus the return value as obj on success.
 */
package com.norvevan.universaladapters;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodInvoker<X> implements Runnable {
    // message codes sent to the handler
    static final int INVOKE_SUCCESSFULL = 0;
    static final int INVOKE_UNSUCCESSFULL = 1;

    private final Method method;
    private final X argument;
    private final int position;
    private Handler handler;
    private Object result;

    public MethodInvoker(Method method, X argument, int position, Handler handler) {
        this.method = method;
        this.argument = argument;
        this.position = position;
        this.handler = handler;
    }


    @Override
    public void run() {

        int modifiers = method.getModifiers();
        boolean callSuccessfull = false;
        boolean isTemporaryAccessed = false;
        try {
            // A non-public method is made accessible only for this call and closed again in
            // finally.
            if (!Modifier.isPublic(modifiers)) {
                method.setAccessible(true);
                isTemporaryAccessed = true;
            }
            if (Modifier.isStatic(modifiers)) {
                result = method.invoke(null, argument);
            } else {
                result = method.invoke(argument);
            }
            callSuccessfull = true;
        } catch (Throwable t) {
            Message.obtain(handler, INVOKE_UNSUCCESSFULL, this.position, 0).sendToTarget();
        } finally {
            if (isTemporaryAccessed) {
                method.setAccessible(false);
            }
            // Success is posted from finally, after access is restored; any Throwable posts the
            // failure code instead.
            if (callSuccessfull) {
                Message.obtain(handler, INVOKE_SUCCESSFULL, this.position, 0, this.result).sendToTarget();
            }
        }
    }
}
