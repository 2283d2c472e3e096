/*
 * Serializable read-only pair of a question's id and title, both strings.
 */
package com.zenverex.courier.domin;

import java.io.Serializable;

/**
 * A customer service question.
 */
public class ServiceCustomerNewsBean implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
