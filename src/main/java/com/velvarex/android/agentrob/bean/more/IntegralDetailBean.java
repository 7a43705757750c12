/*
 * Read-only score entry. Equality compares all three fields by value, so equal entries match in
 * contains checks and collapse in hash sets.
 */
package com.velvarex.android.agentrob.bean.more;

import java.io.Serializable;

/**
 * 积分明细的一条（由 Gson 填充）。两条的来源、时间、分值都相同即视为同一条
 */
public class IntegralDetailBean implements Serializable {

    /** 积分来源 */
    private String operation;
    /** 时间，如 2015-03-08 12:00:00 */
    private String ctime;
    /** 分值，扣分为负 */
    private int score;

    public String getOperation() {
        return operation;
    }

    public String getCtime() {
        return ctime;
    }

    public int getScore() {
        return score;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntegralDetailBean)) {
            return false;
        }
        IntegralDetailBean other = (IntegralDetailBean) o;
        // The string comparisons handle nulls: two null operations or two null times count as
        // equal.
        return score == other.score
                && (operation == null ? other.operation == null : operation.equals(other.operation))
                && (ctime == null ? other.ctime == null : ctime.equals(other.ctime));
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with a multiplier of 31, so equal entries hash
        // alike. For example, score 5 with both strings null gives 5, then 155, then 4805.
        int hash = score;
        hash = 31 * hash + (operation == null ? 0 : operation.hashCode());
        hash = 31 * hash + (ctime == null ? 0 : ctime.hashCode());
        return hash;
    }
}
