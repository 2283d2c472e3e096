/*
 * Serializable category holder: id, name and a body list of ServiceCustomerNewsBean, which is
 * itself Serializable, so a filled list can serialize along with it.
 */
package com.zenverex.courier.domin;

import java.io.Serializable;
import java.util.List;

/**
 * A customer service category with its questions.
 */
public class ServiceCustomerNewsTypeBean implements Serializable {

    private String id;
    private String name;
    private List<ServiceCustomerNewsBean> body;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ServiceCustomerNewsBean> getBody() {
        return body;
    }
}
