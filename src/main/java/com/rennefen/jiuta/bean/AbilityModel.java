/*
 * Pairs a text label with a float value, both set once in the constructor and read-only
 * afterwards.
 */
package com.rennefen.jiuta.bean;

public class AbilityModel {
    private String label;
    private float value;

    public AbilityModel(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() { return label; }
    public float getValue() { return value; }
}
