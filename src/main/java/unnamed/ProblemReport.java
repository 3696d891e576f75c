/*
 * Holds the three form fields ProblemReporter posts; a null field is sent as an empty value.
 */
package unnamed;

/**
 * A problem number report: its category, the number and the chosen problem type ("1".."5").
 */
public class ProblemReport {
    public String category;
    public String number;
    public String problemType;
}
