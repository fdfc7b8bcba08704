/*
 * Declares an empty public model class with no fields or methods.
 */
package com.syralio.ling.abrefactor.model;

public class MainTjModel {
}
