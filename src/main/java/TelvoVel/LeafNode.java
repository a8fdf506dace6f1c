package TelvoVel;

import java.math.BigDecimal;

/**
 * One comparison, column operator value. Filters may change the value in place.
 */
public class LeafNode extends Node {
    private final String column;
    private final String operator;
    private String value;

    public LeafNode(String column, String operator, String value) {
        this.column = column;
        this.operator = operator;
        this.value = value;
    }

    public String getColumn() {
        return column;
    }

    public String getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A column that the row does not hold is a pseudo-column, already applied by the
     * script's call, so it passes. Two numbers compare as numbers, other values as text;
     * NULL is only equal to NULL.
     */
    @Override
    public boolean matches(Item row) {
        if (!row.has(column)) {
            return true;
        }
        String actual = row.get(column);
        // With a null on either side, only =, <> and != give a result; every ordering operator is
        // false.
        if (actual == null || value == null) {
            boolean bothNull = actual == null && value == null;
            switch (operator) {
                case "=": return bothNull;
                case "<>": case "!=": return !bothNull;
                default: return false;
            }
        }
        int order;
        try {
            // compareTo ignores scale, so "1.0" equals "1". If either side is not a number, the
            // comparison falls back to case-sensitive text order: as numbers "10" > "9", as text
            // "10" < "9".
            order = new BigDecimal(actual).compareTo(new BigDecimal(value));
        } catch (NumberFormatException e) {
            order = actual.compareTo(value);
        }
        switch (operator) {
            case "=": return order == 0;
            case "<>": case "!=": return order != 0;
            case "<": return order < 0;
            case ">": return order > 0;
            case "<=": return order <= 0;
            // Any other operator acts as >=. The parser lets only the seven listed operators
            // through.
            default: return order >= 0;
        }
    }
}
