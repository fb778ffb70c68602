package com.installshield.product.service.product;

import com.installshield.wizard.service.ServiceException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the installer host: the beans of the product being installed (MainProductBean and
 * the feature beans) with their properties. A property set on an unknown bean creates the bean.
 */
public class ProductService {
    private final Map<String, Map<String, Object>> beans = new TreeMap<String, Map<String, Object>>();

    /** Null for a property or bean that is not there. */
    public Object getProductBeanProperty(String product, String beanId, String property) throws ServiceException {
        Map<String, Object> bean = beans.get(beanId);
        return bean == null ? null : bean.get(property);
    }

    public void setProductBeanProperty(String product, String beanId, String property, Object value) throws ServiceException {
        if (!beans.containsKey(beanId)) {
            beans.put(beanId, new TreeMap<String, Object>());
        }
        beans.get(beanId).put(property, value);
    }

    public Map<String, Map<String, Object>> getBeans() {
        return beans;
    }
}
