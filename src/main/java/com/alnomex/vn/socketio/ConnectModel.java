/*
 * Empty marker; posting one on EventBus makes SocketIOManager call reconnect().
 */
package com.alnomex.vn.socketio;

public class ConnectModel {
}
