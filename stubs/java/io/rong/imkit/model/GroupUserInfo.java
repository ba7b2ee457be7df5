// Stand-in for RongCloud IMKit 2.x: GroupUserInfo, a member's nickname inside one group.
package io.rong.imkit.model;

public class GroupUserInfo {

    private String groupId;
    private String userId;
    private String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
