package com.zenverex.courier.domin;

/**
 * A merchant deduction type.
 */
public class DeductionTypeEntity {

}
