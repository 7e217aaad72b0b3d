/*
 * Sleeps 500 ms on its own thread, then clears StartGuard.running; an interrupt only cuts the wait
 * short.
 */
package com.dallerio.app.common;

/**
 * Clears StartGuard's flag after a short pause, so taps within it are dropped.
 */
class loadMorePage extends Thread {

    @Override
    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        StartGuard.running = false;
    }
}
