/*
 * String-keyed object store contract, implemented here by DataWrapper and DialogViewHolder.
 */
package com.mividex.ui.core;

public interface Cacheable {

    public Object getObject(String key);

    public void setObject(String key, Object value);
}
