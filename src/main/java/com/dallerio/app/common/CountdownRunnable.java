/*
 * Counts down one step per second, blocking its thread for each step, and sends every new
 * remaining value to the handler as arg1 of a message tagged with the given what, followed by one
 * closing zero message.
 */
package com.dallerio.app.common;

import android.os.Handler;
import android.os.Message;

public class CountdownRunnable implements Runnable {
    private Handler handler ;
    private int remaining ;
    private int messageWhat ;

    public CountdownRunnable(Handler handler,int remaining,int what) {
        this.handler = handler ;
        this.remaining = remaining ;
        this.messageWhat = what ;
    }

    @Override
    public void run() {

        while (remaining > 0 ) {
            try {
                Thread.sleep(1000);
                remaining = remaining - 1 ;
                Message msg = handler.obtainMessage() ;
                msg.arg1 = remaining ;
                msg.what = messageWhat ;
                handler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
                remaining = 0 ;
            }
        }
        // This closing message is sent after a normal countdown too, so starting at 2 sends arg1
        // values 1, 0, 0; after an interrupt it is the only zero.
        Message msg = handler.obtainMessage() ;
        msg.arg1 = 0 ;
        msg.what = messageWhat ;
        handler.sendMessage(msg);
    }

}
