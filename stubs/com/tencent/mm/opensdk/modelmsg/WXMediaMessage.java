// Stand-in for the WeChat OpenSDK's WXMediaMessage: the shared content and its thumbnail.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public WXImageObject mediaObject;
    public byte[] thumbData;
}
