/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.norvevan.barcode.generator.db;

public class BarcodeStub {
}
