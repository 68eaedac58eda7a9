/*
 * Each factory fixes one comparison operator; build() writes the field name as given and the value
 * quoted by DatabaseUtils.sqlEscapeString, with no spaces around the operator. It keeps the base
 * changes(), and its fields are final, so its text never changes once built.
 */
package db;

import android.database.DatabaseUtils;
import android.text.TextUtils;

/**
 * Compares one column with one value. A condition without a field or value builds empty text,
 * so a group it stands in leaves it out.
 */
public final class FieldCondition extends Condition {

    private final String field;
    private final String operator;
    private final String value;

    private FieldCondition(String field, String operator, String value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    /**
     * A condition that matches every row.
     */
    public static FieldCondition empty() {
        return new FieldCondition(null, null, null);
    }

    public static FieldCondition equalTo(String field, String value) {
        return new FieldCondition(field, "=", value);
    }

    public static FieldCondition greaterOrEqual(String field, String value) {
        return new FieldCondition(field, ">=", value);
    }

    public static FieldCondition lessOrEqual(String field, String value) {
        return new FieldCondition(field, "<=", value);
    }

    @Override
    public String build() {
        // A null field or value gives no text, so empty() and for example equalTo("name", null)
        // put no restriction.
        if (TextUtils.isEmpty(field) || TextUtils.isEmpty(value)) {
            return "";
        }
        // For example, equalTo("title", "it's") builds title='it''s'.
        return field + operator + DatabaseUtils.sqlEscapeString(value);
    }
}
