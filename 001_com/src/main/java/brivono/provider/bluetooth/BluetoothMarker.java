package brivono.provider.bluetooth;

/**
 * 蓝牙通讯的标记接口
 */
interface BluetoothMarker {

}
