package com.dallerio.app.common;

/**
 * Lets one tap through at a time; the loadMorePage thread clears the flag after a short pause.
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
