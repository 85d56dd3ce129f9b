/*
 * Declares one callback taking the message content, both user ids and an image type.
 */
package com.rennefen.jiuta.util;

/**
 * 客服聊天界面：重发消息
 */
public interface CustomerServiceView {

    void resend(String content, String sendId, String receiveId, String imgType);
}
