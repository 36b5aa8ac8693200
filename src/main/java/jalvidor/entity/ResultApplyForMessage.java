/*
 * Holds the friend-message list from the server inside the ResultBase envelope. Each AppForMessage
 * is a plain holder whose setters store values without any check.
 */
package jalvidor.entity;

import java.util.List;

/**
 * Friend requests and messages: a list of users with their isFriend state (2 request pending,
 * 3 refused, 4 accepted). Data stays null when the payload carries none.
 */
public class ResultApplyForMessage extends ResultBase {

    /**
     * Callers that loop over getData must guard against null first.
     */
    private List<AppForMessage> data;

    public List<AppForMessage> getData() {
        return data;
    }

    public void setData(List<AppForMessage> data) {
        this.data = data;
    }

    public static class AppForMessage {

        private String starNickName;
        /**
         * This is a plain int with no range check, so a value outside the listed states is stored
         * as is, and an unset field reads 0.
         */
        private int isFriend;
        private String shareId;
        private String targetId;
        private String userId;
        /**
         * Kept as text; nothing here parses, compares or orders it.
         */
        private String modifyTime;

        public String getStarNickName() {
            return starNickName;
        }

        public void setStarNickName(String starNickName) {
            this.starNickName = starNickName;
        }

        public int getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(int isFriend) {
            this.isFriend = isFriend;
        }

        public String getShareId() {
            return shareId;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }
    }
}
