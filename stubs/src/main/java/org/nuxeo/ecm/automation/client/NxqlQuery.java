/* Stand-in for the Nuxeo server's NXQL evaluation (outside code, see README). */
package org.nuxeo.ecm.automation.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.nuxeo.ecm.automation.client.model.Document;
import org.nuxeo.ecm.automation.client.model.PropertyList;
import org.nuxeo.ecm.automation.client.model.PropertyMap;

/** Parses (recursive descent) and evaluates the NXQL subset: SELECT * FROM Document WHERE cond [ORDER BY ...]. */
final class NxqlQuery {

    private static final Pattern TOKEN = Pattern.compile(
            "\\s*('(?:[^']|'')*'|<>|<=|>=|[=<>(),*]|[A-Za-z_][\\w:.]*)");

    private final List<String> tokens = new ArrayList<>();
    private int pos;
    private final Predicate<Document> where;
    private Comparator<Document> order = (a, b) -> 0;

    NxqlQuery(String nxql) {
        Matcher matcher = TOKEN.matcher(nxql);
        int at = 0;
        while (matcher.region(at, nxql.length()).lookingAt()) {
            this.tokens.add(matcher.group(1));
            at = matcher.end();
        }
        if (!nxql.substring(at).trim().isEmpty()) {
            throw new IllegalArgumentException("NXQL: cannot read '" + nxql.substring(at).trim() + "' in " + nxql);
        }
        this.expect("SELECT");
        while (!this.accept("FROM")) {
            this.next();
        }
        // Unlike NXQL, which also accepts a document type after FROM (for example FROM File), this
        // stub accepts only FROM Document; any other type is a syntax error.
        this.expect("Document");
        this.where = this.accept("WHERE") ? this.or() : d -> true;
        if (this.accept("ORDER")) {
            this.expect("BY");
            do {
                String field = this.field();
                this.order = this.order.thenComparing((a, b) -> compare(first(a, field), first(b, field)));
            } while (this.accept(","));
        }
        if (this.pos < this.tokens.size()) {
            throw this.error();
        }
    }

    /** Matching documents, sorted by the ORDER BY fields (stable: ties keep the given order). */
    List<Document> run(Collection<Document> documents) {
        return documents.stream().filter(this.where).sorted(this.order).collect(Collectors.toList());
    }

    /** Nulls first, then two dates by instant, else by string. */
    private static int compare(String a, String b) {
        if ((a == null) || (b == null)) {
            return ((a == null) ? 0 : 1) - ((b == null) ? 0 : 1);
        }
        Date dateA = date(a);
        Date dateB = date(b);
        // Values that are not both dates sort as strings, so '10' comes before '9'. Nuxeo orders
        // numeric fields as numbers.
        return ((dateA != null) && (dateB != null)) ? dateA.compareTo(dateB) : a.compareTo(b);
    }

    private static String first(Document document, String field) {
        List<String> values = values(document, field);
        return values.isEmpty() ? null : values.get(0);
    }

    private Predicate<Document> or() {
        Predicate<Document> predicate = this.and();
        while (this.accept("OR")) {
            predicate = predicate.or(this.and());
        }
        return predicate;
    }

    private Predicate<Document> and() {
        Predicate<Document> predicate = this.term();
        while (this.accept("AND")) {
            predicate = predicate.and(this.term());
        }
        return predicate;
    }

    private Predicate<Document> term() {
        if (this.accept("(")) {
            Predicate<Document> predicate = this.or();
            this.expect(")");
            return predicate;
        }
        // Unlike NXQL, this stub has no NOT before a condition, so a query that uses it fails here
        // as a syntax error.
        return this.comparison();
    }

    private Predicate<Document> comparison() {
        String field = this.field();
        if (this.accept("IS")) {
            boolean not = this.accept("NOT");
            this.expect("NULL");
            return d -> isNull(raw(d, field)) != not;
        }
        String operator = this.next().toUpperCase();
        List<Object> literals = new ArrayList<>();
        if ("IN".equals(operator)) {
            this.expect("(");
            do {
                literals.add(this.literal());
            } while (this.accept(","));
            this.expect(")");
        } else {
            literals.add(this.literal());
        }
        Object literal = literals.get(0);
        String text = literal.toString();
        Predicate<String> match;
        switch (operator) {
            case "IN":
            case "=":
            case "<>":
                match = v -> literals.stream().anyMatch(l -> test(v, l, c -> c == 0));
                break;
            case "STARTSWITH":
                String below = text.endsWith("/") ? text : text + "/";
                match = v -> v.startsWith("ecm:path".equals(field) ? below : text);
                break;
            case "<":
            case "<=":
            case ">":
            case ">=":
                match = v -> test(v, literal, c -> (c == 0) ? operator.endsWith("=") : operator.startsWith((c < 0) ? "<" : ">"));
                break;
            // Nuxeo accepts LIKE, ILIKE, NOT IN, BETWEEN and other NXQL operators; this stub turns
            // them into a syntax error.
            default:
                throw this.error();
        }
        Predicate<Document> predicate = d -> values(d, field).stream().anyMatch(match);
        if ("<>".equals(operator)) {
            // as in SQL, a negated comparison does not hold for a null value
            predicate = predicate.negate().and(d -> !values(d, field).isEmpty());
        }
        return predicate;
    }

    /** A string or a date (Date) literal. */
    private Object literal() {
        boolean isDate = this.accept("DATE") || this.accept("TIMESTAMP");
        String token = this.next();
        if (token.startsWith("'")) {
            String text = token.substring(1, token.length() - 1).replace("''", "'");
            Date date = isDate ? date(text) : null;
            if (!isDate || (date != null)) {
                return isDate ? date : text;
            }
        }
        throw this.error();
    }

    private String field() {
        String field = this.next();
        if (!Character.isLetter(field.charAt(0))) {
            throw this.error();
        }
        raw(new Document("", "/", "", null), field);
        return field;
    }

    /** Compares a stored value with a literal: dates (and two date strings) as instants, else as strings. */
    private static boolean test(String value, Object literal, IntPredicate result) {
        if (literal instanceof Date) {
            Date date = date(value);
            return (date != null) && result.test(date.compareTo((Date) literal));
        }
        Date date = date(value);
        Date other = date((String) literal);
        // Unlike Nuxeo, which compares numeric fields as numbers, this stub compares non-date
        // values as strings, so a filter like > '9' does not match '10'.
        return result.test(((date != null) && (other != null)) ? date.compareTo(other) : value.compareTo((String) literal));
    }

    /** Missing, null or empty (string, list or map). */
    private static boolean isNull(Object value) {
        return (value == null) || "".equals(value) || ((value instanceof PropertyList) && ((PropertyList) value).isEmpty())
                || ((value instanceof PropertyMap) && ((PropertyMap) value).getKeys().isEmpty());
    }

    /** The non-empty string values of a field (a list gives its elements, a map none). */
    private static List<String> values(Document document, String field) {
        Object value = raw(document, field);
        List<String> values = new ArrayList<>();
        for (Object item : (value instanceof PropertyList) ? ((PropertyList) value).list() : Collections.singletonList(value)) {
            if ((item instanceof String) && !((String) item).isEmpty()) {
                values.add((String) item);
            }
        }
        return values;
    }

    private static Object raw(Document document, String field) {
        switch (field) {
            case "ecm:primaryType":
                return document.getType();
            case "ecm:path":
                return document.getPath();
            case "ecm:uuid":
                return document.getId();
            default:
                if (field.startsWith("ecm:")) {
                    // This stub knows only these three ecm: fields. System fields that Nuxeo
                    // accepts, such as ecm:isVersion or ecm:currentLifeCycleState, throw here.
                    throw new IllegalArgumentException("NXQL: unknown field " + field);
                }
                return document.getProperties().get(field);
        }
    }

    private static Date date(String value) {
        return new PropertyMap().set("d", value).getDate("d");
    }

    private boolean accept(String token) {
        if ((this.pos < this.tokens.size()) && this.tokens.get(this.pos).equalsIgnoreCase(token)) {
            this.pos++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!this.accept(token)) {
            throw this.error();
        }
    }

    private String next() {
        if (this.pos >= this.tokens.size()) {
            throw this.error();
        }
        return this.tokens.get(this.pos++);
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("NXQL: syntax error at token " + this.pos + " in " + String.join(" ", this.tokens));
    }
}
