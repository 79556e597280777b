/*
 * Declares an empty package-private class with no fields or methods.
 */
package tuba.tools.ui;

class Placeholder {
}
