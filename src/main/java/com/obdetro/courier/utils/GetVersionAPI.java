/*
 * Declares a public class in this package that has no fields, constructors or methods.
 */
package com.obdetro.courier.utils;

public class GetVersionAPI {
}
