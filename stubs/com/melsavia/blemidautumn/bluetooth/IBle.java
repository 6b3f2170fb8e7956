// Stand-in for the ZG band SDK's IBle (device SDK no registry serves): the BLE link type; AbsBle implements it.
package com.melsavia.blemidautumn.bluetooth;

public interface IBle {
}
