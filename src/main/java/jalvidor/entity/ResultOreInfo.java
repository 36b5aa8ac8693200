/*
 * Holds a result that adds a DataBean to ResultBase's code and message; the DataBean holds a score
 * and a list of OreListBean entries. The classes only store what their setters receive, with no
 * checks. setOreList keeps the list reference, so a caller changing that list later sees the
 * change through getOreList.
 */
package jalvidor.entity;

import java.util.List;

public class ResultOreInfo extends ResultBase {

    /**
     * Null until setData is called, so callers must check it before reading score or oreList.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<OreListBean> oreList;
        /**
         * A double that defaults to 0.0, so an unset score cannot be told apart from a score of
         * zero.
         */
        private double score;

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public List<OreListBean> getOreList() {
            return oreList;
        }

        public void setOreList(List<OreListBean> oreList) {
            this.oreList = oreList;
        }

        /**
         * Has the same seven fields as the two entry classes in ResultOtherResource but is a
         * separate type, so values must be copied field by field to move between them.
         */
        public static class OreListBean {
            private String oreId;
            private String userId;
            private String oreType;
            /**
             * oreAmount defaults to 0.0; status and createTime stay unparsed strings.
             */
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
