package com.dallerio.app.common;

/**
 * Lets the loadMorePage thread start only once per process.
 */
public class StartGuard {

    static boolean running;

    /**
     * running is never reset here, and the check-then-set is not synchronized, so concurrent
     * callers can both pass.
     */
    public static boolean startOnce(){
        if(!running){
            running=true;
            new loadMorePage().start();
            return true;
        }
        return false;
    }

}
