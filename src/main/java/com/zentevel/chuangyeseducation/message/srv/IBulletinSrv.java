package com.zentevel.chuangyeseducation.message.srv;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.message.bean.BulletinBean;

/**
 * @Summary: 公告业务接口
 */

public interface IBulletinSrv {

    /**
     * 获取公告列表
     */
    BaseRequest<BulletinBean> getBulletinList(String userId, String pageNo);

}
