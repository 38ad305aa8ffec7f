package brivono.provider.sdk.callback;

/**
 * 加密卡设备会话标记接口
 */
interface SessionMarker
{

    // no member
}
