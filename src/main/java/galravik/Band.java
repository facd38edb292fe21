/*
 * Declares an empty public class with no fields or methods.
 */
package galravik;

public class Band {
}
