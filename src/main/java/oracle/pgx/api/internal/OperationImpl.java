/*
 * Represents one node of a query plan tree, holding its operation type, pattern text, cost and
 * cardinality estimates, filter expressions and ordered child operations. toString() renders the
 * whole subtree as an ASCII tree through a depth-first recursion. That recursion passes down a
 * list of flags recording whether each ancestor was the last of its siblings. Filters that span
 * too many lines are moved into a second builder, numbered by a shared counter and appended below
 * the tree. isSameQueryPlan compares type, pattern text and child structure, ignoring estimates
 * and filters.
 */
package oracle.pgx.api.internal;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.pgx.api.Operation;
import oracle.pgx.common.MutableInteger;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.OperationType;

public class OperationImpl implements Operation {

    private static final String EXPONENT_SYMBOL = "E";
    private static final String EXPONENT_MATCH = "E[0-9]+";

    /**
     * The pattern yields engineering notation whose exponent is a multiple of three, so
     * prettyFormat can turn 1000 (formatted as "1E3") into "1k".
     */
    private static final DecimalFormat DECIMAL_FORMATTER = new DecimalFormat("##0E0");
    private static final String[] DECIMAL_SUFFIX;
    static {
        // Indexed by exponent divided by three; index 0 is empty so values below 1000 keep no
        // suffix.
        DECIMAL_SUFFIX = new String[]{"", "k", "M", "G", "T", "P", "E", "Z", "Y"};
    }

    /**
     * Every prefix is five characters wide, so each tree depth shifts a row right by five columns.
     */
    private static final String ANCESTOR_PREFFIX = "|    ";
    private static final String ANCESTOR_IS_LAST_PREFFIX = "     ";
    private static final String ELEM_PREFIX = "+--- ";
    private static final String ELEM_IS_LAST_PREFFIX = "\\--- ";
    private static final int SPACES_BETWEEN_PIPE_AND_WHERE = 10;
    private static final int CHARACTERS_IN_WHERE = "WHERE ".length();
    /**
     * Filters whose combined line count exceeds this are printed below the tree as numbered
     * entries instead of inline.
     */
    private static final int INLINE_THRESHOLD = 2;

    private OperationType operationType;
    private String patternInfo;
    private double totalCostEstimate;
    private double cardinalityEstimate;
    private List<Operation> children;
    private PgxId graphId;
    /**
     * The initializer matters for the six-argument constructor, which does not call this() and
     * adds into this set directly.
     */
    private Set<String> filters = new HashSet<>();

    /**
     * Creates a new operation with zero estimate
     */
    public OperationImpl() {
        this.children = new ArrayList<>();
        this.filters = new HashSet<>();
    }

    public OperationImpl(PgxId graphId, OperationType operationType, String operationVarInfo, double totalCost,
            double cardinality) {
        this();

        this.graphId = graphId;
        this.operationType = operationType;
        this.patternInfo = operationVarInfo;
        this.totalCostEstimate = totalCost;
        this.cardinalityEstimate = cardinality;
    }

    public OperationImpl(PgxId graphId, OperationType operationType, String operationVarInfo, double totalCost,
            double cardinality, Set<String> filters) {
        this.graphId = graphId;
        this.operationType = operationType;
        this.patternInfo = operationVarInfo;
        this.totalCostEstimate = totalCost;
        this.cardinalityEstimate = cardinality;

        this.children = new ArrayList<>();

        if (filters != null) {
            this.filters.addAll(filters);
        }
    }

    /**
     * Leaves graphId null and all estimates at zero.
     */
    public OperationImpl(OperationType operationType, String operationVarInfo) {
        this.operationType = operationType;
        this.patternInfo = operationVarInfo;
        this.children = new ArrayList<>();
        this.filters = new HashSet<>();
    }

    @Override
    public PgxId getGraphId() {
        return graphId;
    }

    @Override
    public void print() {
        print(System.out);
    }

    @Override
    public void print(PrintStream printStream) {
        printStream.print(toString());
    }

    /**
     * Writes one row's prefix columns, then the operation itself, then recurses into the children
     * with this node's last-sibling flag appended.
     */
    private void toString(StringBuilder treeStringBuilder, StringBuilder filterStringBuilder, boolean positionIsLast, List<Boolean> ancestorPostionsAreLast,
            Operation op, MutableInteger filterCounter) {
        for (boolean ancestorPostionIsLast : ancestorPostionsAreLast) {
            if (ancestorPostionIsLast) {
                treeStringBuilder.append(ANCESTOR_IS_LAST_PREFFIX);
            } else {
                treeStringBuilder.append(ANCESTOR_PREFFIX);
            }
        }
        if (positionIsLast) {
            treeStringBuilder.append(ELEM_IS_LAST_PREFFIX);
        } else {
            treeStringBuilder.append(ELEM_PREFIX);
        }
        // A bar is drawn before a WHERE row only when the parent was not the last of its siblings,
        // so that the parent's column continues downward.
        boolean addPipe = false;
        if (!ancestorPostionsAreLast.isEmpty()) {
            // [!false = true] -> No pipe, ancestor was last operation of a set of children
            // [!true = false] -> Pipe, ancestor was not last operation of a set of children
            addPipe = !ancestorPostionsAreLast.get(ancestorPostionsAreLast.size() - 1);
        }
        toString(op, treeStringBuilder, filterStringBuilder, filterCounter, addPipe);
        // Update last postions scope
        List<Boolean> newAncestorPostionsAreLast = new ArrayList<>(ancestorPostionsAreLast);
        newAncestorPostionsAreLast.add(positionIsLast);
        // Process children
        List<Operation> children = op.getChildren();
        // A line break follows the node if it has children or any level is not last; the final row
        // of the tree gets no trailing break.
        if (!children.isEmpty() || newAncestorPostionsAreLast.contains(false)) {
            treeStringBuilder.append(System.lineSeparator());
        }
        // All children except the last get the "+--- " connector; the last one gets the closing
        // connector, and its descendants get blank columns.
        for (int i = 0; i < children.size() - 1; i++) {
            toString(treeStringBuilder, filterStringBuilder, false, newAncestorPostionsAreLast, children.get(i), filterCounter);
        }
        if (!children.isEmpty()) {
            toString(treeStringBuilder, filterStringBuilder, true, newAncestorPostionsAreLast,
                    children.get(children.size() - 1), filterCounter);
        }
    }

    private void toString(Operation op, StringBuilder treeStringBuilder, StringBuilder filterStringBuilder, MutableInteger filterCounter,
            boolean addPipe) {
        // op name: e.g. match.DecomposedPattern.compoundPattern
        if (op.getPatternInfo() != null) {
            treeStringBuilder.append(op.getPatternInfo() + " ");
        }
        treeStringBuilder.append(op.getOperationType());
        // current estimate JSON stuff: example {"cardinality":"8.63k", "cost":"51.2k", "accumulatedCost":"51.2k"}
        treeStringBuilder.append(" " + getEstimatesAsJson(op));

        // The WHERE row is indented by the distance from the last line separator to the first "("
        // after it; if none is found the value is negative and addSpaces appends nothing.
        int lastRowIndex = treeStringBuilder.lastIndexOf(System.lineSeparator());
        int firstParathesisIndex = treeStringBuilder.indexOf("(", lastRowIndex);
        int numberOfSpaces = firstParathesisIndex - lastRowIndex;

        if (op.getFilters().size() > 0) {
            treeStringBuilder.append(System.lineSeparator());
            // Pad with spaces and add filters
            if (addPipe) {
                // Add pipe with spaces before and after
                numberOfSpaces--;
                addSpaces(treeStringBuilder, numberOfSpaces - SPACES_BETWEEN_PIPE_AND_WHERE);
                treeStringBuilder.append('|');
                addSpaces(treeStringBuilder, SPACES_BETWEEN_PIPE_AND_WHERE);
            } else {
                // Add spaces for additional ancestors
                addSpaces(treeStringBuilder, numberOfSpaces);
            }
            // Add filters - in-line or place externally
            treeStringBuilder.append("WHERE ");
            // Count the number of lines the filter might have
            int filterLines = op.getFilters().stream().map(x -> x.split(System.lineSeparator()).length)
                    .reduce(0, (y, z) -> y + z);
            if (filterLines > INLINE_THRESHOLD) {
                // The row gets the placeholder "$filterN" and the appendix gets "filterN: ".
                // getAndIncrement advances the shared counter, so get() - 1 below recovers N.
                treeStringBuilder.append("$filter" + filterCounter.get());
                filterStringBuilder.append("filter" + filterCounter.getAndIncrement() + ": ");
                addFilters(filterStringBuilder, op.getFilters().iterator(),
                        getFilterIndentation(filterCounter.get() - 1), false);
                filterStringBuilder.append(System.lineSeparator());
            } else {
                addFilters(treeStringBuilder, op.getFilters().iterator(), numberOfSpaces + CHARACTERS_IN_WHERE,
                        addPipe);
            }
        }
    }

    /**
     * Returns the width of the "filterN: " prefix, namely 6 letters plus the digits plus ": ". For
     * example, N=7 gives 9, N=42 gives 10 and N=100 gives 9+2=11.
     */
    public int getFilterIndentation(int filterNumber) {
        // Numbers < 10 have 1 digit, those < 100 have 2 digits...
        if (filterNumber < 10) {
            return 9;
        } else if (filterNumber < 100) {
            return 10;
        } else {
            return 9 + (int) Math.log10(filterNumber);
        }
    }

    public void addSpaces(StringBuilder stringBuilder, int numberOfSpaces) {
        for (int i = 0; i < numberOfSpaces; i++) {
            stringBuilder.append(' ');
        }
    }

    /**
     * Writes the filters joined by " AND" line breaks in the set's iteration order. Continuation
     * rows of multi-line filters and of later filters get the same indentation.
     */
    public void addFilters(StringBuilder stringBuilder, Iterator<String> it, int numberOfSpaces,
            boolean addPipe) {
        while (it.hasNext()) {
            String filter = it.next();
            String[] filterText = filter.split(System.lineSeparator());
            for (int i = 0; i < filterText.length; i++) {
                stringBuilder.append(filterText[i]);
                if (i < filterText.length - 1) {
                    // Continuation line of a multi-line filter
                    stringBuilder.append(System.lineSeparator());
                    addFilterIndentation(stringBuilder, numberOfSpaces, addPipe);
                }
            }
            if (it.hasNext()) {
                // The filter expression needs an AND condition
                stringBuilder.append(" AND");
                stringBuilder.append(System.lineSeparator());
                addFilterIndentation(stringBuilder, numberOfSpaces, addPipe);
            }
        }
    }

    /**
     * Indents a continuation row of the filters so that its text lines up under the first row's.
     */
    private void addFilterIndentation(StringBuilder stringBuilder, int numberOfSpaces, boolean addPipe) {
        // numberOfSpaces includes the WHERE width here. The bar therefore lands in the same column
        // as on the WHERE row, and the text lines up after "WHERE ".
        if (addPipe) {
            // Add pipe with spaces before and after
            addSpaces(stringBuilder, numberOfSpaces
                    - SPACES_BETWEEN_PIPE_AND_WHERE - CHARACTERS_IN_WHERE);
            stringBuilder.append('|');
            addSpaces(stringBuilder, SPACES_BETWEEN_PIPE_AND_WHERE + CHARACTERS_IN_WHERE);
        } else {
            // Add spaces for additional ancestors
            addSpaces(stringBuilder, numberOfSpaces);
        }
    }

    @Override
    public String getPatternInfo() {
        return this.patternInfo;
    }

    @Override
    public String toString() {
        StringBuilder treeStringBuilder = new StringBuilder();
        StringBuilder filterStringBuilder = new StringBuilder();
        // The root is drawn as a last element with no ancestors; the counter starts at 1, so the
        // first external filter is filter1.
        toString(treeStringBuilder, filterStringBuilder, true, Collections.EMPTY_LIST, this, new MutableInteger(1));
        // The external filter entries go after the tree, separated by one line break.
        if (filterStringBuilder.length() > 0) {
            treeStringBuilder.append(System.lineSeparator());
            treeStringBuilder.append(filterStringBuilder);
        }
        return treeStringBuilder.toString();
    }

    /**
     * The {@link DecimalFormat} can handle infinity and NaN, but we need to check for them because of the substring call below.
     * <p>
     * According to documentation {@link Double#isFinite(double)}:
     * <p>
     * 'Returns: true if the argument is a finite floating-point value, false otherwise.'
     *
     */
    private static String prettyFormat(double number) {
        if (!Double.isFinite(number)) {
            return Double.toString(number);
        }

        // The shared formatter is cloned because DecimalFormat instances are not safe for
        // concurrent use.
        String r = ((DecimalFormat) DECIMAL_FORMATTER.clone()).format(number);
        String exponent = r.substring(r.indexOf(EXPONENT_SYMBOL) + 1, r.length());
        // Negative exponents give a non-positive index; 0.005 formats as "5E-3", index -1, and is
        // returned unchanged. Zero gives "0E0", which maps to "0".
        int decimalSuffixIdx = Integer.parseInt(exponent) / 3;
        // Exponents beyond the last suffix keep their E notation.
        if (decimalSuffixIdx >= 0 && decimalSuffixIdx < DECIMAL_SUFFIX.length) {
            return r.replaceAll(EXPONENT_MATCH, DECIMAL_SUFFIX[decimalSuffixIdx]);
        }
        return r;
    }

    @Override
    public OperationType getOperationType() {
        return this.operationType;
    }

    @Override
    public double getCostEstimate() {
        // Own cost is the accumulated cost minus the children's accumulated costs; total 100 with
        // children 30 and 50 gives 20.
        double sumOfTotalCostChildren = children.stream().mapToDouble(Operation::getTotalCostEstimate).sum();
        return totalCostEstimate - sumOfTotalCostChildren;
    }

    @Override
    public double getTotalCostEstimate() {
        return totalCostEstimate;
    }

    @Override
    public double getCardinalityEstimate() {
        return cardinalityEstimate;
    }

    @Override
    public List<Operation> getChildren() {
        return children;
    }

    @Override
    public Set<String> getFilters() {
        return filters;
    }

    @Override
    public boolean isSameQueryPlan(Operation other) {
        if (this.getOperationType() != other.getOperationType()) {
            return false;
        }
        // Pattern text is compared case-insensitively, and only when this side has one; a null
        // here skips the check.
        if (patternInfo != null && !this.getPatternInfo().equalsIgnoreCase(other.getPatternInfo())) {
            return false;
        }
        if (this.children.size() != other.getChildren().size()) {
            return false;
        }
        // Children are compared pairwise by position, so the same children in a different order
        // count as a different plan.
        for (int i = 0; i < this.children.size(); i++) {
            if (!this.children.get(i).isSameQueryPlan(other.getChildren().get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Insertion order decides both the drawing order and the isSameQueryPlan comparison.
     */
    public void addChild(Operation op) {
        this.children.add(op);
    }

    private String getEstimatesAsJson(Operation op) {
        return "{" + getFieldAsJson("cardinality", op.getCardinalityEstimate()) + ", "
                + getFieldAsJson("cost", op.getCostEstimate()) + ", "
                + getFieldAsJson("accumulatedCost", op.getTotalCostEstimate()) + "}";
    }

    private String getFieldAsJson(String key, double value) {
        // Values are written as quoted strings, for example "cost":"1k", not as JSON numbers.
        return "\"" + key + "\":\"" + prettyFormat(value) + "\"";
    }
}
