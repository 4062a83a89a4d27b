/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package server.gui;

public class Version {
}
