/*
 * Declares a class with no fields or methods.
 */
package com.belnevo.myframe.util;

@SuppressWarnings("all")
public class SecretUtils {
}
