/*
 * Runs a loop that sleeps until the call-out's next wake time, then calls its generate and
 * recomputes how long to sleep. An interrupt either ends the loop, when the call-out reports it is
 * not running, or forces an early round.
 */
package com.cyvitia.omne.om;

class Scheduler implements Runnable {
    static final long FOREVER = Long.MAX_VALUE;
    static final long BLINK = 1; 

    private OMCallOut PRI_oCallOut;
    private long PRI_lWakeTime;

    Scheduler(OMCallOut oCallOut) {
        PRI_oCallOut = oCallOut;
        // Long.MAX_VALUE milliseconds, so the first round waits for an interrupt.
        PRI_lWakeTime = FOREVER;
    }

    protected void process() throws OMException {
        PRI_oCallOut.generate();
        PRI_lWakeTime =
            PRI_oCallOut.getWakeTime() - System.currentTimeMillis();
        // A wake time already past becomes a 1 ms sleep, so the next round runs almost at once.
        if (PRI_lWakeTime <= 0) {
            PRI_lWakeTime = BLINK;
        }
    }

    public void run() {
        while (true) {
            try {
                Thread.sleep(PRI_lWakeTime);
            }
            catch (InterruptedException e) {
                if (PRI_oCallOut.OMisRunning() == false) {
                    return;
                }
            }
            catch (RuntimeException e) {
                OMMisc.OMlog(
                    this + "(" + Thread.currentThread() + ")" +
                    " RuntimeException : " + e);
                return;
            }
            catch (Error e) {
                OMMisc.OMlog(
                    this + "(" + Thread.currentThread() + ")" +
                    " Error : " + e);
                return;
            }
            try {
                // An OMException leaves the last stored sleep time in place, and the loop goes on.
                process();
            }
            catch (OMException e) {}
        }
    }
}
