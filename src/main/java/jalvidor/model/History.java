/*
 * Plain holder for the converted wealth entries. Nothing here sorts, copies or validates them.
 */
package jalvidor.model;

import java.util.List;

/**
 * The player's token wealth, one entry per token detail the server sends.
 */
public class History {

    /**
     * Null until setEntries is called; the setter keeps the caller's list reference, so later
     * changes to that list show here.
     */
    private List<HistoryEntry> entries;

    public List<HistoryEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<HistoryEntry> entries) {
        this.entries = entries;
    }

    /**
     * One token holding: title is its tokenId, note the userId, memo its createTime.
     */
    public static class HistoryEntry {

        private String title;
        private String note;
        /**
         * Kind.fromCode yields null for unknown tokenType text, so code reading this should expect
         * null.
         */
        private Kind kind;
        /**
         * An unset amount reads 0.0.
         */
        private double amount;
        private String memo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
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
