/*
 * Logging abstraction with one method pair per level: verbose, debug, info, error and warn. Each
 * pair takes a tag and message, and the second overload also carries a Throwable. Every method
 * returns an int whose meaning is left to the implementation.
 */
package com.valnenix.photoview.log;

public interface Logger {

    /***************************
     * logger for verbose
     ***************************/

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    /***************************
     * logger for debug
     ***************************/

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    /***************************
     * logger for info
     ***************************/

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);


    /***************************
     * logger for error
     ***************************/

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

    /***************************
     * logger for warn
     ***************************/

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

}
