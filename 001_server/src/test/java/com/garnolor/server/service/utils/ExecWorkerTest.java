package com.garnolor.server.service.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class ExecWorkerTest {

    @Test
    void outputIsCopiedWhenExecReturns() throws Exception {
        // A consumer that takes a moment for each write, as a log file on a slow disk does.
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                super.write(b, off, len);
            }
        };

        assertEquals(0, new ExecWorker(out, null).exec("echo hello"));
        assertEquals("hello\n", out.toString());
    }
}
