/*
 * Appends one timestamped line to the owner's logFile. It opens the file in append mode on each
 * run and closes it in finally, so no handle is kept between lines.
 */
package com.normezo.android.oauth.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class LogWriteTask implements Runnable {

    final FileLogWriter owner;
    final String line;

    LogWriteTask(final FileLogWriter owner, final String line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void run() {
        BufferedWriter buf = null;
        try {

            buf = new BufferedWriter(new FileWriter(owner.logFile, true));
            // The prefix is a two-digit year, month and day, then the time and a trailing space.
            // Locale.US keeps the digits ASCII, and a new formatter per run avoids sharing a
            // SimpleDateFormat.
            buf.write(new SimpleDateFormat("yy-MM-dd HH:mm:ss ", Locale.US).format(new Date()) + line + "\n");

        } catch (IOException e) {
            // Write failures are only logged, and the line is lost.
            Log.e("AuraLog", e.getMessage(), e);
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignore) {
                }
            }
        }

    }
}
