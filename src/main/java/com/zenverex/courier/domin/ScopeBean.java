package com.zenverex.courier.domin;

/**
 * A delivery scope.
 */
public class ScopeBean {

}
