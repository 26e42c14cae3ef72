/*
 * Keeps one non-blocking TCP connection to a fixed address and matches requests to replies by
 * sequence number. sendData frames a NodeMessage, registers its callback and a Packet, and queues
 * the bytes. The IoThread that connect starts runs a selector loop that connects, writes queued
 * bytes and decodes incoming frames for handleMessage, which calls the matching callback. Each
 * IoThread starts a HeartbeatThread that every 30 s reconnects or sends a heartbeat, and reports
 * TIMEOUT for requests left unanswered. State goes CLOSED, CONNECTING, CONNECTED, and back to
 * CLOSED when the IO thread ends, close interrupts it, or the network is found offline.
 */
package com.melrevo.net.socket;

import com.melrevo.log.ZGLog;
import com.melrevo.net.NetworkManager;
import com.melrevo.net.command.CommandIds;
import com.melrevo.net.webproxy.buff.ProxyBuffer;
import com.melrevo.net.webproxy.node.NodeMessage;
import com.melrevo.utils.AndroidUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketClient {
    public static final String TAG = "NETWORK_SOCKET";
    /**
     * Records when a request was sent so checkExpiredRequests can time it out; packets are queued
     * in send order, which keeps the oldest first.
     */
    class Packet {
        protected NodeMessage message;
        protected NodeMessage pendingMessage;

        protected volatile long sentTime;
        protected volatile boolean expectsReply;

        Packet(NodeMessage message, boolean expectsReply) {
            this.sentTime = System.currentTimeMillis();
            this.message = message;
            this.expectsReply = expectsReply;
        }
    }

    /**
     * 心跳包时间间隔
     */
    static final int HEARTBEAT_PERIOD_MS = 30000;

    /**
     * 回包超时时间
     */
    private static final int REQUEST_TIMEOUT_MS = 10000;

    /**
     * 心跳包超时时间
     * 避免无效的长链接
     */

    private static final int HEARTBEAT_TIMEOUT_MS = 60000;

    /**
     * 未连接
     */
    public static final int STATE_CLOSED = 0;

    /**
     * 连接中
     */
    private static final int STATE_CONNECTING = 1;

    /**
     * 已连接
     */
    public static final int STATE_CONNECTED = 2;
    private InetSocketAddress address;
    /**
     * Opened anew by each IO thread and null before the first one runs, which is why sendBuffer
     * only wakes it while connected.
     */
    private Selector selector;
    /**
     * Volatile because the caller, IO and heartbeat threads all read and write it.
     */
    private volatile int state = STATE_CLOSED;
    private long lastHeartbeatTime = -1;

    public SocketClient(InetSocketAddress address){
        this.address = address;
        this.state = STATE_CLOSED;
    }
    private Thread ioThread = null;

    /**
     * 写消息队列
     */
    private LinkedBlockingQueue<ByteBuffer> writeQueue
            = new LinkedBlockingQueue<ByteBuffer>();

    /**
     * 8 KB, reused for every read; a message longer than that gets a larger buffer.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(1024 * 8);

    /**
     * Sends nothing once heartbeat replies have stopped for over 60 s: with the last reply at 0
     * and a check at 61000 ms, 61000 > 60000 and no heartbeat goes out. Before any reply has
     * arrived (-1), heartbeats always go out. The message uses seq -1 and registers neither a
     * callback nor a Packet.
     */
    private void sendHeartBeat() {
        ZGLog.e(TAG, "sendHeartBeat:" + this.lastHeartbeatTime + " time:" + (System.currentTimeMillis() - this.lastHeartbeatTime));
        if (this.lastHeartbeatTime > 0 && System.currentTimeMillis() - this.lastHeartbeatTime > HEARTBEAT_TIMEOUT_MS) {
            return ;
        }

        NodeMessage msg = new NodeMessage();
        msg.setCmdId(CommandIds.HEARTBEAT);
        msg.setSeq(-1);
        ProxyBuffer buffer = ProxyBuffer.allocate(16).setAutoExpand(true);
        msg.writeBuffer(buffer);
        buffer.flip();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);

        ByteBuffer sendBuffer = ByteBuffer.wrap(data);
        sendBuffer(sendBuffer);
    }
    private void setState(int state){
        ZGLog.e(TAG, "state:" + state);
        this.state = state;
    }

    /**
     * Interrupting wakes a select blocked in the IO thread, and its finally block closes the
     * channel. close waits for that thread to end, so a connect after it starts a new IO thread
     * that the old one's cleanup cannot reach.
     */
    public void close() {
        // Also true when checkConnection forced CLOSED while the IO thread still runs; nothing is
        // interrupted then, and that thread ends on its own once its select next returns.
        if (this.state == STATE_CLOSED) {
            return ;
        }
        ZGLog.e(TAG, "close client thread");
        if(ioThread != null && ioThread.isAlive()){
            ioThread.interrupt();
            try {
                ioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        ioThread = null;
        this.state = STATE_CLOSED;
    }

    /**
     * Starts a new IO thread only from CLOSED and only if no earlier one is still alive, so two IO
     * threads never share the selector, buffers and queues.
     */
    public void connect() {
        if(this.state != STATE_CLOSED){
            return ;
        }
        ZGLog.e(TAG, "connect client thread");
        if (ioThread != null && ioThread.isAlive()) {
            return ;
        }
        this.ioThread = new IoThread(this);
        this.ioThread.start();
    }

    public int getState(){
        return state;
    }

    /**
     * 定期删除超时的请求
     */
    void checkExpiredRequests() {
        // Walks from the oldest packet and stops at the first one not yet expired. A packet sent
        // at 1000 stays at 11000 (11000 < 11001) and expires at 11001. Because HeartbeatThread
        // runs this every 30 s, a TIMEOUT comes 10 to about 40 s after sending, on the heartbeat
        // thread.
        Packet packet = pendingRequests.peek();

        long currentTime = System.currentTimeMillis();

        while ( packet != null) {
            if (currentTime < packet.sentTime + REQUEST_TIMEOUT_MS + 1) {
                break;
            }

            // Only this method removes packets, so the polled packet is the peeked one; a
            // different seq is only logged and the loop goes on.
            Packet delete = pendingRequests.poll();
            if (delete == null || delete.message.getSeq() != packet.message.getSeq()) {
                System.out.println("Check Expire Request Concurrent error, memeory peak");
            }

            // A packet whose reply already came has no callback left and is dropped quietly; one
            // whose bytes were dropped when the IO thread ended still gets its TIMEOUT here.
            if(callbacks.containsKey(packet.message.getSeq())) {
                SocketCallback socketCallback = callbacks.get(packet.message.getSeq());
                callbacks.remove(packet.message.getSeq());

                socketCallback.onResult(SocketCallback.TIMEOUT, null);

                ZGLog.e(TAG, "proxy request expired:" + packet.message.getSeq() + ",time:" + (currentTime - packet.sentTime)+ ", QueneSize:"+pendingRequests.size());
            }

            packet = pendingRequests.peek();
        }
    }

    /**
     * 原子操作
     * lock-free的方式更新
     */
    private static AtomicInteger sequence = new AtomicInteger();

    private NodeMessage buildMessage(int cmd) {
        NodeMessage nodeMessage = new NodeMessage();
        nodeMessage.setCmdId(cmd);
        // The counter is static, so seqs are unique across all clients in the process; the first
        // message gets 1.
        nodeMessage.setSeq(sequence.addAndGet(1));
        return nodeMessage;
    }

    /**
     * Keyed by seq; an entry leaves on its reply in handleMessage or on its expiry in
     * checkExpiredRequests.
     */
    private Map<Integer, SocketCallback> callbacks = new ConcurrentHashMap<Integer, SocketCallback>();
    /**
     * Bounded at 65536 packets; add throws IllegalStateException when full, and packets leave only
     * through checkExpiredRequests, even after their reply has arrived.
     */
    private ArrayBlockingQueue<Packet> pendingRequests = new ArrayBlockingQueue<Packet>(1024 * 64);
    /**
     * data must be non-null, since the log line reads its length. When not connected, SEND_FAILED
     * reaches the callback at once on the caller's thread and nothing is queued.
     */
    public void sendData(int cmd, byte[] data, SocketCallback socketCallback) {
        ZGLog.e("sendData:", "sendData: cmdId:" + cmd + " state:" + state + " size:" + data.length);
        if (state != STATE_CONNECTED) {
            if (socketCallback != null) {
                socketCallback.onResult(SocketCallback.SEND_FAILED, null);
            }
            return;
        }

        NodeMessage msg = buildMessage(cmd);

        msg.setData(data);

        ProxyBuffer buffer = ProxyBuffer.allocate(1024).setAutoExpand(true);
        msg.writeBuffer(buffer);
        buffer.flip();
        byte[] frame = new byte[buffer.remaining()];
        buffer.get(frame);

        ByteBuffer sendBuffer = ByteBuffer.wrap(frame);

        // The callback and Packet are stored before the bytes are queued, so a reply decoded on
        // the IO thread right after the write finds its callback.
        if(socketCallback != null) {
            callbacks.put(msg.getSeq(), socketCallback);
        }

        Packet packet = new Packet(msg, true);
        pendingRequests.add(packet);

        sendBuffer(sendBuffer);
    }

    /**
     * connect does nothing unless CLOSED. The wakeup makes a select blocked on reads return so the
     * loop sees the queued bytes and switches to write interest; while still connecting, the check
     * after the next select does that.
     */
    private void sendBuffer(ByteBuffer msg) {
        ZGLog.e(TAG, "send buffer");
        writeQueue.offer(msg);
        connect();
        if (state == STATE_CONNECTED) {
            selector.wakeup();
        }
    }

    /**
     * Lives as long as its IoThread. Because the sleep comes first, an IO thread that died during
     * it still gets one last checkConnection, which can start a new IoThread with its own
     * HeartbeatThread before this loop ends. Interrupts are printed and the loop goes on.
     */
    class HeartbeatThread extends Thread {
        private SocketClient client;
        private IoThread ioThread;
        HeartbeatThread(SocketClient client, IoThread ioThread) {
            this.client = client;
            this.ioThread = ioThread;
        }

        @Override
        public void run() {
            while (ioThread.isAlive()) {
                try {
                    Thread.sleep(SocketClient.HEARTBEAT_PERIOD_MS);
                    this.client.checkConnection();
                    this.client.checkExpiredRequests();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Socket通信线程，基于NIO
     */
    class IoThread extends Thread {

        SocketClient client;
        IoThread(SocketClient client){this.client = client;}

        /**
         * 建立连接
         *
         * @param key
         * @throws IOException
         */
        private void handleConnect(SelectionKey key) throws IOException {
            SocketChannel channel = (SocketChannel) key.channel();
            // Only a finished connect sets CONNECTED and switches interest to reads; if
            // finishConnect returns false, the key keeps waiting for OP_CONNECT. A failure is
            // rethrown and ends the IO thread.
            if (channel.isConnectionPending()) {
                try {
                    if (channel.finishConnect()) {
                        setState(STATE_CONNECTED);
                        key.interestOps(SelectionKey.OP_READ);
                    }
                } catch (Exception e) {
                    ZGLog.e(TAG, "connect fail:" + e.getMessage());
                    throw e;
                }
            }
        }

        /**
         * 读取消息
         *
         * @param key
         * @throws IOException
         */

        private void handleRead(SelectionKey key) throws IOException {
            SocketChannel channel = (SocketChannel) key.channel();

            // Bytes append to what an earlier read left of an unfinished message. End of stream
            // (-1) or an empty read (0) raises IOException and ends the IO thread.
            int size = channel.read(readBuffer);
            if (size <= 0) {
                throw new IOException(String.format(Locale.getDefault(), "Thread[%d] read error:%d",
                        Thread.currentThread().getId(), size));
            }

            ZGLog.e(TAG, "read byte size："+size);

            readBuffer.flip();

            // Every whole message in the buffer is decoded; the bytes of an unfinished one stay for
            // the next read. The header is four big-endian ints (len, seq, option, cmd), 16 bytes in
            // all, and len includes it; len 116 gives 100 bytes of payload.
            while (readBuffer.remaining() >= 16 && readBuffer.remaining() >= readBuffer.getInt(readBuffer.position())) {
                int len = readBuffer.getInt();
                NodeMessage msg = new NodeMessage();
                msg.setLen(len);
                msg.setSeq(readBuffer.getInt());
                msg.setOption(readBuffer.getInt());
                msg.setCmdId(readBuffer.getInt());

                if (len > 16) {
                    byte[] data = new byte[len - 16];

                    readBuffer.get(data);

                    msg.setDataOnDecoder(data);

                }

                // Callbacks run on the IO thread itself, so a slow callback delays all further
                // reads and writes.
                handleMessage(msg);
            }

            // A message longer than the buffer gets a buffer that holds it whole.
            if (readBuffer.remaining() >= 16 && readBuffer.getInt(readBuffer.position()) > readBuffer.capacity()) {
                // With capacity 8192 and a header giving len 20000, the new buffer holds exactly
                // 20000 bytes. Like compact, put leaves the partial bytes at its start in write
                // mode for the next read, and the larger buffer stays in use afterwards.
                ByteBuffer bigger = ByteBuffer.allocate(readBuffer.getInt(readBuffer.position()));
                bigger.put(readBuffer);
                readBuffer = bigger;
            } else {
                readBuffer.compact();
            }
        }

        /**
         * Drains every queued buffer, then returns to read interest. A buffer that the channel
         * takes only in part stays first in the queue, and write interest stays until it is sent.
         */
        private void handleWrite(SelectionKey key) throws Exception {
            SocketChannel channel = (SocketChannel) key.channel();
            while (!writeQueue.isEmpty()) {

                ByteBuffer buffer = writeQueue.peek();
                try {
                    ZGLog.e(TAG, "send byte size："+channel.write(buffer));
                } catch (Exception e) {
                    ZGLog.e(TAG, "write send failed:" + e.getMessage());
                    throw e;
                }
                if (buffer.hasRemaining()) {
                    return;
                }
                writeQueue.poll();

            }
            key.interestOps(SelectionKey.OP_READ);
        }

        @Override
        public void run() {
            ZGLog.e(TAG, String.format("Thread[%d] start RUN.", Thread.currentThread().getId()));

            SocketChannel channel = null;
            try {
                // Clearing readBuffer drops partial bytes left from an earlier connection.
                setState(STATE_CONNECTING);
                readBuffer.clear();
                channel = SocketChannel.open();
                channel.configureBlocking(false);
                selector = Selector.open();
                channel.register(selector, SelectionKey.OP_CONNECT);

                ZGLog.e(TAG, "Connect to " + address.toString());
                channel.connect(address);

                HeartbeatThread heartbeatThread = new HeartbeatThread(client, this);
                heartbeatThread.start();

                while (state != STATE_CLOSED) {
                    // Returns when a key is ready, on wakeup, or on interrupt; close relies on the
                    // interrupt, which the check below turns into an exception that reaches the
                    // finally block.
                    selector.select();

                    if (Thread.interrupted()) {
                        throw new InterruptedException(String.format(Locale.getDefault(),
                                "Thread[%d] has been Interrupted.", Thread.currentThread().getId()));
                    }
                    Set<SelectionKey> selectionKeys = selector.selectedKeys();
                    Iterator<SelectionKey> iterator = selectionKeys.iterator();

                    while (iterator.hasNext()) {
                        ZGLog.e(TAG, "调用了？");
                        SelectionKey key = iterator.next();
                        iterator.remove();

                        if (!key.isValid()) {
                            continue;
                        }

                        if (key.isConnectable()) {
                            handleConnect(key);
                        } else if (key.isReadable()) {
                            handleRead(key);
                        } else if (key.isWritable()) {
                            handleWrite(key);
                        }
                    }

                    // Interest is replaced, not combined, so reads pause while bytes wait;
                    // handleWrite restores read interest once the queue is empty. finishConnect is
                    // true here only on a completed connection.
                    if (!writeQueue.isEmpty() && channel.finishConnect()) {

                        channel.keyFor(selector).interestOps(SelectionKey.OP_WRITE);
                    }
                }
            } catch (IOException e) {
                ZGLog.e(TAG, "IOException occur. " + e.getMessage());
            } catch (InterruptedException e) {
                ZGLog.e(TAG, "InterruptedException occur. " + e.getMessage());
            } catch (Exception e){
                ZGLog.e(TAG, "Exception："+e.getMessage());
            }finally {
                // On any exit, the channel and its selector are closed and unsent buffers are
                // dropped. Callbacks for dropped requests stay until the expiry check reports TIMEOUT.
                if (channel != null) {
                    ZGLog.e(TAG, "socket close");
                    SelectionKey key = channel.keyFor(selector);
                    if (key != null) {
                        key.cancel();
                    }
                    try {
                        channel.close();
                        if (selector != null) {
                            selector.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                writeQueue.clear();
                setState(STATE_CLOSED);

                ZGLog.d(TAG, String.format("Thread[%d] END", Thread.currentThread().getId()));
            }
        }
    }

    /**
     * Runs on the IO thread. A reply whose seq has a callback goes to it as SUCCESS and the entry
     * is removed; otherwise only a HEARTBEAT command updates lastHeartbeatTime, and anything else
     * is dropped.
     */
    private void handleMessage(NodeMessage msg) {

        ZGLog.e(TAG, "onReceived:" + msg);

        if (callbacks.containsKey(msg.getSeq())) {
            SocketCallback socketCallback = callbacks.get(msg.getSeq());

            if (socketCallback != null) {
                socketCallback.onResult(SocketCallback.SUCCESS, msg);
            }
            callbacks.remove(msg.getSeq());
        } else if (msg.getCmdId() == CommandIds.HEARTBEAT) {
            lastHeartbeatTime = System.currentTimeMillis();
        }

    }

    /**
     * Called from HeartbeatThread. When offline, it only marks the state CLOSED: the IO loop then
     * ends after its next select returns, and until then the live thread blocks reconnects. When
     * online, a CLOSED client reconnects and an open one sends a heartbeat; exceptions are printed
     * and swallowed.
     */
    void checkConnection() {
        if (!AndroidUtils.isConnected(NetworkManager.getInstance().getContext())) {
            this.state = STATE_CLOSED;
            return ;
        }

        try {
            if (this.state == STATE_CLOSED) {
                this.connect();
            } else {
                sendHeartBeat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
