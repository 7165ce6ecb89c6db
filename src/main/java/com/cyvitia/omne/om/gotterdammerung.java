package com.cyvitia.omne.om;

import java.net.ServerSocket;
import java.net.Socket;

class gotterdammerung implements Runnable {
    ServerSocket PRI_oSock;

    gotterdammerung(ServerSocket serveSock) {
        PRI_oSock = serveSock;
    }

    /**
     * A throwaway connection to this socket makes a thread blocked in accept() on it return.
     */
    public void run() {
        try {
            // Opens and closes a connection to the server socket from this machine
            new Socket(PRI_oSock.getInetAddress(),
                PRI_oSock.getLocalPort()).close();
        }
        catch (Throwable t) {
            // doesn't matter what happens here
        }
    }
}
