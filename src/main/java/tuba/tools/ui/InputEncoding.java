/*
 * Plain three-constant enum; ordinal order is BINARY, ASCII, DECIMAL.
 */
package tuba.tools.ui;

/**
 * How the text of an input dialog is read: hex digits, plain text or a decimal number.
 */
public enum InputEncoding {
    BINARY, ASCII, DECIMAL
}
