/*
 * Declares class Headers with no fields, methods or constructors.
 */
package core;

public class Headers {
}
