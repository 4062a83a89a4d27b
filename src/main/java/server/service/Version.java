/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package server.service;

public class Version {
}
