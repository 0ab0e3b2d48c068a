/*
 * Names four kinds of request a caller can choose between.
 */
package brimenia;

public enum Operation {
    GETPOWER,
    GETDATA,
    GETOUTLETSTATE,
    GETOUTLETNUMBER
}
