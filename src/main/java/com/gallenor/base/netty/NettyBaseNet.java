/*
 * Base for a client that dials a list of address strings and reports link status to a
 * NettyListener. connectToAddresses drops entries that are empty or lack ':', stores how many
 * remain in addressCount, and hands each remaining host and port to the subclass's connectTo. When
 * already connected, it does not dial and only reports status 1 to the listener. Subclasses supply
 * connectTo, sendData and getListener; sendRange copies a slice of a buffer and passes it to
 * sendData.
 */
package com.gallenor.base.netty;

import android.text.TextUtils;

import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.STD;

import java.util.List;

public abstract class NettyBaseNet {
    private static final String logTag = NettyBaseNet.class.getSimpleName();
    /**
     * Cleared at the start of each fresh connectToAddresses run and filled in by the subclass once
     * a connection succeeds, so it stays null until then.
     */
    protected String connectedAddress;
    /**
     * While true, connectToAddresses dials nothing and only re-reports status 1.
     */
    protected boolean connected = false;

    // 状态
    protected int status = 0;
    protected int addressCount = 0;

    /**
     * 开始同服务器建立连接
     *
     * @param addresses
     */
    public void connectToAddresses(List<String> addresses) {
        // A null or empty list is only logged; the listener gets no status callback.
        if (addresses == null || addresses.size() == 0) {
            QlgLog.error(logTag, "无可用连接地址");
        } else {
            if (!connected) {
                connectedAddress = null;
                // Counts only the entries dialled below; NettyNet compares its failure
                // count against it.
                addressCount = addresses.size();
                // This first pass finishes the count before any dial starts, so failures reported
                // by early attempts are compared against the full total; e.g. ["a|h:1", "", "x"]
                // leaves 1.
                for (String address : addresses) {
                    if (!isDialable(address)) {
                        addressCount--;
                    }
                }
                for (String address : addresses) {
                    if (!isDialable(address)) {
                        continue;
                    }
                    // 取'|'之后的 host:port 部分
                    String hostPort = STD.splitField(address, 1, '|');
                    String host = STD.splitField(hostPort, 0);
                    String port = STD.splitField(hostPort, 1);
                    QlgLog.debug(logTag, "start connect addr：" + hostPort);
                    // A port field that is not numeric makes parseInt throw NumberFormatException,
                    // which leaves the loop, so the addresses after it are not dialled.
                    connectTo(host, Integer.parseInt(port));
                }
            } else {
                // Already connected: the listener hears status 1 as if the link had just come up.
                NettyListener listener = getListener();
                if (listener != null) {
                    listener.onStatusChanged(1);
                }
            }
        }
    }

    /**
     * Dialable means non-empty and containing ':'; this test and the counting pass must stay the
     * same, or addressCount no longer matches the dials made.
     */
    private static boolean isDialable(String address) {
        return !TextUtils.isEmpty(address) && address.contains(":");
    }

    public abstract NettyListener getListener();

    public boolean isConnected() {
        return connected;
    }

    protected abstract void connectTo(String addr, int port);

    /**
     * 发送数据到后台
     *
     * @param data
     * @return
     */
    public abstract boolean sendData(byte[] data);

    /**
     * Copies length bytes starting at offset; arraycopy throws IndexOutOfBoundsException if that
     * range falls outside buf. The boolean from sendData is dropped.
     */
    public void sendRange(byte[] buf, int offset, int length) {
        byte[] dst = new byte[length];
        System.arraycopy(buf, offset, dst, 0, length);

        sendData(dst);
    }

    public String getConnectedAddress() {
        return connectedAddress;
    }
}
