/*
 * Declares an empty public class with no members.
 */
package com.zenverex.courier.adapter;

public class OrderListAdapter {
}
