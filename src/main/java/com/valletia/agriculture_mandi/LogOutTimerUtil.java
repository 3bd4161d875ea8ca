package com.valletia.agriculture_mandi;

/**
 * Holds the callback that the idle timer of MyApplication calls when the session ends.
 */
public class LogOutTimerUtil {

    public interface LogOutListener {
        /**
         * May be called off the main thread; AccountTest calls it from a thread of its own.
         */
        void doLogout();
    }
}
