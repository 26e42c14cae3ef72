package com.melrevo.log;

/**
 * A log sink for ZGLog: AndroidLog by default, or one handed in through ZGLog.setLogImp. Output
 * starts after openDebug.
 */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void z(String tag, String msg);

    void d(String tag, String msg, Throwable t);

    void e(String tag, String msg, Throwable t);

    void i(String tag, String msg, Throwable t);

    void v(String tag, String msg, Throwable t);

    void w(String tag, String msg, Throwable t);

    void z(String tag, String msg, Throwable t);

    void openDebug();
}
