/*
 * Declares an empty class with no fields or methods.
 */
package com.lantalio.atom.bus.activity;

public class BusTypeFilterAdpter {
}
