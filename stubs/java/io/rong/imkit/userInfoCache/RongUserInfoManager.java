// Stand-in for RongCloud IMKit 2.x: RongUserInfoManager, the user/group cache filled by the app's providers.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {

    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, UserInfo> userInfoMap = new HashMap<>();
    private final Map<String, Group> groupMap = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUserInfoMap = new HashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private RongIM.GroupUserInfoProvider groupUserInfoProvider;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public void init() {
        userInfoMap.clear();
        groupMap.clear();
        groupUserInfoMap.clear();
        userInfoProvider = null;
        groupInfoProvider = null;
        groupUserInfoProvider = null;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider groupInfoProvider) {
        this.groupInfoProvider = groupInfoProvider;
    }

    public void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider groupUserInfoProvider) {
        this.groupUserInfoProvider = groupUserInfoProvider;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = userInfoMap.get(userId);
        // The provider is called synchronously here and its answer is returned at once, unlike
        // IMKit, which calls it on a worker thread and returns null until the answer arrives.
        if (userInfo == null && userInfoProvider != null && userId != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null) {
                userInfoMap.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    public Group getGroupInfo(String groupId) {
        Group group = groupMap.get(groupId);
        // Group lookups call the provider synchronously, just as user lookups do.
        if (group == null && groupInfoProvider != null && groupId != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) {
                groupMap.put(groupId, group);
            }
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        String key = groupId + "/" + userId;
        GroupUserInfo groupUserInfo = groupUserInfoMap.get(key);
        if (groupUserInfo == null && groupUserInfoProvider != null && groupId != null && userId != null) {
            groupUserInfo = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (groupUserInfo != null) {
                groupUserInfoMap.put(key, groupUserInfo);
            }
        }
        return groupUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        userInfoMap.put(userInfo.getUserId(), userInfo);
        RongIMClient.getInstance().notifyChanged(null);
    }

    public void setGroupInfo(Group group) {
        groupMap.put(group.getId(), group);
        RongIMClient.getInstance().notifyChanged(null);
    }

    public void setGroupUserInfo(GroupUserInfo groupUserInfo) {
        groupUserInfoMap.put(groupUserInfo.getGroupId() + "/" + groupUserInfo.getUserId(), groupUserInfo);
        RongIMClient.getInstance().notifyChanged(null);
    }
}
