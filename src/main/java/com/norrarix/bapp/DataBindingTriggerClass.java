/*
 * Declares an empty public class with no fields or methods.
 */
package com.norrarix.bapp;

public class DataBindingTriggerClass {
}
