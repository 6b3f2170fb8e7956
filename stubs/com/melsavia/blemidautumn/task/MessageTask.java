// Stand-in for the ZG band SDK's MessageTask (device SDK no registry serves): queues notifications
// (type, text, time) and, when the background thread runs it, sends each to the band as a MESSAGE
// frame [type, time in seconds (4 bytes), UTF-8 text].
package com.melsavia.blemidautumn.task;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.bluetooth.impl.SendBluetoothCmdImpl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MessageTask implements ITask {
    private static final int MAX_TEXT = 200;
    private static MessageTask instance;
    private final Context context;
    private final List<byte[]> pending = new ArrayList<>();

    private MessageTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MessageTask getInstance(Context context) {
        if (instance == null) instance = new MessageTask(context);
        return instance;
    }

    public void addMessage(int type, String content, long time) {
        byte[] text = String.valueOf(content).getBytes(StandardCharsets.UTF_8);
        int n = Math.min(text.length, MAX_TEXT);
        ByteBuffer p = ByteBuffer.allocate(5 + n).put((byte) type).putInt((int) (time / 1000)).put(text, 0, n);
        synchronized (pending) {
            pending.add(SendBluetoothCmdImpl.frame(SendBluetoothCmdImpl.MESSAGE, p.array()));
        }
        BackgroundThreadManager manager = BackgroundThreadManager.getInstance();
        if (!manager.containsTask(this)) manager.addTask(this);
    }

    @Override
    public void run() {
        List<byte[]> frames;
        synchronized (pending) {
            frames = new ArrayList<>(pending);
            pending.clear();
        }
        for (byte[] f : frames) SuperBleSDK.createInstance(context).write(f);
    }
}
