/*
 * Generic class with no members, so instances hold no state.
 */
package com.lannoria.report;

public class Cache<T> {

}
