package jalvidor.entity;

/**
 * Answer of searchUserRelation. message tells the relation: 0 no such user, 1 already a friend,
 * 3 the player himself; with any other value the user can be added.
 */
public class ResultSearch extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int message;
        private String starNickName;
        private String userId;
        private String targetId;

        public int getMessage() {
            return message;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public String getStarNickName() {
            return starNickName;
        }

        public void setStarNickName(String starNickName) {
            this.starNickName = starNickName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }
}
