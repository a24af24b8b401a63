/*
 * Stand-in for a class of a vendor SDK that no registry here serves: all that b.java needs of it
 * to compile. Nothing in this app calls it.
 */
package com.bun.miitmdid.supplier.e.a;

public class c {
}
