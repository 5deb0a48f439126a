/*
 * Appends text to a file through a buffered Okio sink that is opened in the constructor. Writes
 * flush at once and are ignored after stop or when the file could not be opened.
 */
package com.pelvatec.android.bluetooth;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class BleDataWriter {
    private boolean writing = false;
    private File mFile;
    private BufferedSink mBufferedSink;

    public BleDataWriter(File file) {
        this.mFile = file;
        try {
            // Opens in append mode; on failure writing stays false, so write and stop do nothing.
            Sink sink = Okio.sink(file, true);
            mBufferedSink = Okio.buffer(sink);
            writing = true;
        } catch (IOException e) {
        }
    }

    public synchronized void write(String bleData) {
        if (!writing) return;
        if (mBufferedSink != null) {
            try {
                // No separator is added, so callers must put in any line breaks. Flushing each
                // write puts the data into the file immediately.
                mBufferedSink.writeUtf8(bleData);
                mBufferedSink.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void stop() {
        if (!writing) return;
        if (mBufferedSink != null) {
            // Cleared before closing, so later write or stop calls return at once; the writer
            // cannot be reopened.
            writing = false;
            try {
                mBufferedSink.close();
            } catch (IOException e) {
            }
        }
    }
}
