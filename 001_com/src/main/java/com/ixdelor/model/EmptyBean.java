/*
 * Class without members; ViewContainer holds one in its handler field.
 */
package com.ixdelor.model;

public final class EmptyBean {
    
}
