/*
 * Uncaught-exception handler that passes every thread and exception straight to the handler
 * MyApplication saved as defaultHandler.
 */
package com.garnevan.browser;

class ExceptionForwardingHandler implements Thread.UncaughtExceptionHandler{
    final MyApplication application;
    ExceptionForwardingHandler(MyApplication application){
        super();
        this.application=application;
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        application.defaultHandler.uncaughtException(thread, ex);
    }
}
