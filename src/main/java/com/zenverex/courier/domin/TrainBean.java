/*
 * Read-only holder of a list of TypesBean entries, each an int id and a name.
 */
package com.zenverex.courier.domin;

import java.util.List;

/**
 * A training group with its types.
 */
public class TrainBean {

    /**
     * Null when never set, so iterating it without a check throws.
     */
    private List<TypesBean> types;

    public List<TypesBean> getTypes() {
        return types;
    }

    /**
     * A training type.
     */
    public static class TypesBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
