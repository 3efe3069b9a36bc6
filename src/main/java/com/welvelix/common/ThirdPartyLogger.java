/*
 * Contract for a logging backend. It takes its settings through init with a ThLogConfig, receives
 * messages at the v, d, i, w and e levels plus json and xml payloads, and offers runtime switches
 * for level, thread info, border, stacktrace and file output that match the ThLogConfig fields.
 */
package com.welvelix.common;

public interface ThirdPartyLogger {

    void init(ThLogConfig config);
    
    void v(String msg);

    void d(String msg);

    void d(Object c);
    
    void d(Object[] o);

    void json(String json);

    void xml(String xml);

    void i(String msg);

    void w(String msg);
    
    void w(Throwable t);
    
    void w(String msg, Throwable t);
    
    void e(String msg);

    void e(Throwable t);
    
    void e(String msg, Throwable t);
    
    void setLogLevel(@ThLog.LogLevelValue int logLevel);
    
    void disableThreadInfo();
    
    void enableThreadInfo();
    
    void disableBorder();
    
    void enableBorder();
    
    void disableStacktrace();
    
    void enableStacktrace();
    
    void disableLogToFile();

    void enableLogToFile(String logDirPath);
}
