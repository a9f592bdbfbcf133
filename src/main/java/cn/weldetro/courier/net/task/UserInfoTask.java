package cn.weldetro.courier.net.task;

import cn.weldetro.courier.request.AccountIndexRequest;

/**
 * 账户信息 (the current User), as AccountIndexRequest.
 */
public class UserInfoTask extends AccountIndexRequest {
}
