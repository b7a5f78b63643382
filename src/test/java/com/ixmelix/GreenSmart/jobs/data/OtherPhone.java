package com.ixmelix.GreenSmart.jobs.data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The other phone of a LAN share, on 127.0.0.1: it imports (asks with "hello" on UDP 9123, then takes the file on
 * TCP 9124) or exports (answers "yes" to a "hello" on UDP 9123, then streams a file to the asker's TCP 9124).
 */
public class OtherPhone {
    private static final int UDP_PORT = 9123;
    private static final int TCP_PORT = 9124;
    private final InetAddress lo = InetAddress.getLoopbackAddress();
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    /** Imports: the bytes the app's export streams to it. */
    public Future<byte[]> importFile() {
        return thread.submit((Callable<byte[]>) () -> {
            try (DatagramSocket udp = new DatagramSocket(); ServerSocket tcp = new ServerSocket()) {
                tcp.bind(new InetSocketAddress(lo, TCP_PORT));
                tcp.setSoTimeout(15000);
                udp.setSoTimeout(1000);
                byte[] hello = "hello".getBytes(StandardCharsets.US_ASCII);
                for (int i = 0; ; i++) {
                    udp.send(new DatagramPacket(hello, hello.length, lo, UDP_PORT));
                    try {
                        udp.receive(new DatagramPacket(new byte[64], 64));
                        break;
                    } catch (SocketTimeoutException e) {
                        if (i >= 10) throw e;
                    }
                }
                try (Socket s = tcp.accept(); InputStream in = s.getInputStream()) {
                    ByteArrayOutputStream got = new ByteArrayOutputStream();
                    in.transferTo(got);
                    return got.toByteArray();
                }
            }
        });
    }

    /** Exports the bytes to the app once its import asks. */
    public Future<?> exportFile(byte[] file) {
        return thread.submit(() -> {
            InetAddress asker;
            try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress(lo, UDP_PORT))) {
                udp.setSoTimeout(15000);
                DatagramPacket p = new DatagramPacket(new byte[64], 64);
                udp.receive(p);
                byte[] yes = "yes".getBytes(StandardCharsets.US_ASCII);
                udp.send(new DatagramPacket(yes, yes.length, p.getAddress(), p.getPort()));
                asker = p.getAddress();
            }
            Thread.sleep(2000);
            try (Socket s = new Socket(asker, TCP_PORT); OutputStream out = s.getOutputStream()) {
                out.write(file);
                s.shutdownOutput();
            }
            return null;
        });
    }
}
