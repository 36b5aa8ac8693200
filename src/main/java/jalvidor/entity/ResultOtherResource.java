/*
 * Holds a result whose DataBean carries a nickname, a score, a serial number and two entry lists,
 * stealList and ownlList, on top of ResultBase's code and message. The two entry classes have
 * identical fields yet are distinct types, so code reading both lists cannot handle them through
 * one type. Setters store what they receive, references included, without checks.
 */
package jalvidor.entity;

import java.util.List;

public class ResultOtherResource extends ResultBase {

    /**
     * Null until setData runs; every nested read must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String starNickName;

        public String getStarNickName() {
            return starNickName;
        }

        public void setStarNickName(String starNickName) {
            this.starNickName = starNickName;
        }

        /**
         * score defaults to 0.0 when never set; serialNumber is a string, so no parsing or
         * arithmetic happens here.
         */
        private double score;
        private String serialNumber;

        /**
         * Both lists are held by reference: changes a caller makes after setStealList or
         * setOwnlList show through the getters, and either list may be null or empty.
         */
        private List<StealListBean> stealList;

        /**
         * ResultOtherResourceNull declares ownlList and stealList as ints, so the two result
         * classes cannot share one DataBean.
         */
        private List<OwnlListBean> ownlList;

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public List<StealListBean> getStealList() {
            return stealList;
        }

        public void setStealList(List<StealListBean> stealList) {
            this.stealList = stealList;
        }

        public List<OwnlListBean> getOwnlList() {
            return ownlList;
        }

        public void setOwnlList(List<OwnlListBean> ownlList) {
            this.ownlList = ownlList;
        }


        /**
         * Entry of ownlList: oreAmount is a double defaulting to 0.0, and createTime and status
         * stay unparsed strings.
         */
        public static class OwnlListBean {
            private String oreId;
            private String userId;
            private String oreType;
            private double oreAmount;
            private String status;
            private String supportHandle;
            private String createTime;

            public String getOreId() {
                return oreId;
            }

            public void setOreId(String oreId) {
                this.oreId = oreId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getOreType() {
                return oreType;
            }

            public void setOreType(String oreType) {
                this.oreType = oreType;
            }

            public double getOreAmount() {
                return oreAmount;
            }

            public void setOreAmount(double oreAmount) {
                this.oreAmount = oreAmount;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSupportHandle() {
                return supportHandle;
            }

            public void setSupportHandle(String supportHandle) {
                this.supportHandle = supportHandle;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }

        /**
         * Entry of stealList with the same fields as OwnlListBean; a change to one class's fields
         * is not picked up by the other.
         */
        public static class StealListBean {
            private String oreId;
            private String userId;
            private String oreType;
            private double oreAmount;
            private String status;
            private String supportHandle;
            private String createTime;

            public String getOreId() {
                return oreId;
            }

            public void setOreId(String oreId) {
                this.oreId = oreId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getOreType() {
                return oreType;
            }

            public void setOreType(String oreType) {
                this.oreType = oreType;
            }

            public double getOreAmount() {
                return oreAmount;
            }

            public void setOreAmount(double oreAmount) {
                this.oreAmount = oreAmount;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSupportHandle() {
                return supportHandle;
            }

            public void setSupportHandle(String supportHandle) {
                this.supportHandle = supportHandle;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }

    }
}
