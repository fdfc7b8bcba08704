/*
 * Serializable, read-only record of one room: room and small-community codes, their names and a
 * user type, all kept as strings. The class never assigns the fields itself, so the getters return
 * null until the private fields are populated from outside.
 */
package com.syralio.ling.abrefactor.bean;

import java.io.Serializable;

/**
 * 我的房屋（myRoom/list 的 list[]）：房屋与小区的编码、名称，住户类型
 */
public class RoomBean implements Serializable {
    private String newRoomCode;
    private String newSmallCommunityCode;
    private String roomName;
    private String smallCommunityName;
    private String userType;

    public String getNewRoomCode() {
        return newRoomCode;
    }

    public String getNewSmallCommunityCode() {
        return newSmallCommunityCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getSmallCommunityName() {
        return smallCommunityName;
    }

    public String getUserType() {
        return userType;
    }
}
