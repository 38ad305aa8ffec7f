/*
 * Mutable address holder split into province, city, district, street and postal code. Getters and
 * setters pass values through unchanged; street has a setter but no getter, so it can be read only
 * through the package-level field.
 */
package com.ixdelor.model;

public final class AddressInfo {

    /**
     * Fields are package-private, so classes in com.ixdelor.model can read and write them
     * directly. All are null until set.
     */
    String province;
    String city;
    String district;
    String street;
    String postalCode;

    public final String getPostalCode() {
        return postalCode;
    }

    public final void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public final String getProvince() {
        return province;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    public final String getDistrict() {
        return district;
    }

    public final String getCity() {
        return city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setDistrict(String district) {
        this.district = district;
    }

    public final void setStreet(String street) {
        this.street = street;
    }

}
