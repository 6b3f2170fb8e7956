// Stand-in for ViseBle's ConnectState (com.vise.baseble.common.ConnectState): the state of a GATT connection.
package com.vise.baseble.common;

public enum ConnectState {
    CONNECT_INIT, CONNECT_PROCESS, CONNECT_SUCCESS, CONNECT_FAILURE, CONNECT_DISCONNECT
}
