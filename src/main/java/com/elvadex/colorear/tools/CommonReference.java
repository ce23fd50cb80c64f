/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvadex.colorear.tools;

public class CommonReference {
}
