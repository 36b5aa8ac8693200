/*
 * Converted form of the token records. Each Transaction holds operationType and tokenType as
 * Category and Kind enums, and keeps the other values as text or a double.
 */
package jalvidor.model;

import java.util.List;

/**
 * The player's token records, in the order the server sends them.
 */
public class Ledger {

    /**
     * Null until set; the setter stores the list without copying it.
     */
    private List<Transaction> transactions;

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    /**
     * One token record: title is its recordId, remark the userId, memo its createTime (yyyyMMddHHmmss).
     */
    public static class Transaction {

        private String title;
        private String remark;
        /**
         * Category.fromValue returns null for any number other than 1, 2 or 3, so this may be
         * null.
         */
        private Category category;
        /**
         * Null when the text is not exactly LET, SB or SSP under Kind.fromCode.
         */
        private Kind kind;
        /**
         * An unset amount reads 0.0.
         */
        private double amount;
        /**
         * Kept as text. For the fixed 14-digit pattern noted above, comparing the strings in
         * dictionary order matches time order.
         */
        private String memo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Category getCategory() {
            return category;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        public Kind getKind() {
            return kind;
        }

        public void setKind(Kind kind) {
            this.kind = kind;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
