/*
 * Declares an empty public class with no fields or methods.
 */
package com.xj.anylogic.ui;

public class Empty{
}
