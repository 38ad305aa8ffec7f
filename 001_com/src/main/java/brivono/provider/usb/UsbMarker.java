package brivono.provider.usb;

/**
 * USB通讯的标记接口
 */
interface UsbMarker {

}
