/*
 * Holds a result's inherited code and message plus a list of FriendsNum entries, each with three
 * string fields. Nothing is checked, so data and every field stay null until set, and the list is
 * stored by reference, not copied.
 */
package jalvidor.entity;

import java.util.List;

public class ResultFriendsStealNum extends ResultBase {

    private List<FriendsNum> data;

    public List<FriendsNum> getData() {
        return data;
    }

    public void setData(List<FriendsNum> data) {
        this.data = data;
    }

    /**
     * One list entry; friendStarNickName, friendUserId and supportHandle are kept exactly as set.
     */
    public static class FriendsNum {
        private String friendStarNickName;
        private String friendUserId;
        private String supportHandle;

        public String getFriendStarNickName() {
            return friendStarNickName;
        }

        public void setFriendStarNickName(String friendStarNickName) {
            this.friendStarNickName = friendStarNickName;
        }

        public String getFriendUserId() {
            return friendUserId;
        }

        public void setFriendUserId(String friendUserId) {
            this.friendUserId = friendUserId;
        }

        public String getSupportHandle() {
            return supportHandle;
        }

        public void setSupportHandle(String supportHandle) {
            this.supportHandle = supportHandle;
        }



    }

}
