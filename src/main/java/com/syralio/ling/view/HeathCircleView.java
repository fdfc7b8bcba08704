/*
 * Declares an empty class with no fields or behaviour.
 */
package com.syralio.ling.view;

public class HeathCircleView {
}
