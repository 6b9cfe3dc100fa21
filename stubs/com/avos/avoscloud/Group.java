// Stand-in for the LeanCloud (AVOS) SDK's Group, written from this project's callers: a chat group
// known by its id.
package com.avos.avoscloud;

public class Group {
    private final String groupId;

    public Group(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
