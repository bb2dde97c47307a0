package com.drarelin.api.models;

/** One attribute value of a variation; an empty option accepts any value. */
public class VariationVal {
    public String id;
    public String option;
}
