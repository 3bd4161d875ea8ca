/*
 * Keeps one shared object that carries an OnStartOtherFragment callback, so one part of the app
 * can store the callback with the setter and another part can read it back later.
 */
package com.valletia.agriculture_mandi.app;

import com.valletia.agriculture_mandi.utility.OnStartOtherFragment;

public class PmisMandiSingleton {

    public static PmisMandiSingleton instance = null;
    /**
     * Null until setOnStartOtherFragment runs; the getter returns whatever was set last.
     */
    OnStartOtherFragment onStartOtherFragment;


    private PmisMandiSingleton() {
        // Prevent from the reflection api.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static PmisMandiSingleton getInstance() {
        if (instance == null) {
            synchronized (PmisMandiSingleton.class) {
                // Checked again inside the lock so that two threads passing the first check
                // together create only one instance.
                if (instance == null) {
                    instance = new PmisMandiSingleton();
                }
            }
        }

        return instance;
    }

    public OnStartOtherFragment getOnStartOtherFragment() {
        return onStartOtherFragment;
    }

    public void setOnStartOtherFragment(OnStartOtherFragment onStartOtherFragment) {
        this.onStartOtherFragment = onStartOtherFragment;
    }
}
