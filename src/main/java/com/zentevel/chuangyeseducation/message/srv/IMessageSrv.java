/*
 * Declares the private-message operations (conversation list, one conversation, send, delete),
 * each returning a BaseRequest result; MessageSrv implements them over HTTP.
 */
package com.zentevel.chuangyeseducation.message.srv;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.message.bean.PrivateMessageBean;

public interface IMessageSrv {

    /**
     * 获取私信列表
     */
    BaseRequest<PrivateMessageBean> getPrivateMessageList(String pageNo);

    /**
     * 获取对话
     */
    BaseRequest<PrivateMessageBean> getMessages(String parentId, String userId);

    /**
     * 发送私信
     */
    BaseRequest sendMessage(String parentId, String msgId, String senderId, String receiverId, String content);

    /**
     * 删除对话
     */
    BaseRequest deleteMessage(String id);
}
