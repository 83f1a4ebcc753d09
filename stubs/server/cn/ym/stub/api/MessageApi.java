/*
 * Part of the video API stand-in (see ApiServer), replacing the app's server for the private-chat
 * screen: 1026 addChatBlack (UyiChattingActivity's menu). The blacklist is the user's set in
 * ApiState, which 1027 getChatBlackList (AccountApi) reads back.
 */
package cn.ym.stub.api;

import cn.ym.stub.api.ApiState.User;

public class MessageApi {

	public static void register(ApiServer s) {
		s.on("addChatBlack", rq -> {
			User u = rq.user("userid");
			String friendid = rq.get("friendid");
			if (u == null || rq.state.users.get(friendid) == null) {
				return ApiState.fail("用户不存在");
			}
			if (u.userid.equals(friendid)) {
				return ApiState.fail("不能把自己加入黑名单");
			}
			u.blacklist.add(friendid);
			return ApiState.ok("msg", "已加入黑名单");
		});
	}
}
