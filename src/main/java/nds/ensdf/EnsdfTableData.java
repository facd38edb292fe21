/*
 * Declares an empty public class with no members.
 */
package nds.ensdf;

public class EnsdfTableData {
}
