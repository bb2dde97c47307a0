package com.drarelin.api.models.product;

import java.util.ArrayList;
import java.util.List;

/** A product attribute; those with variation set get a spinner. */
public class VariationAttr {
    public String id;
    public String name;
    public boolean variation;
    public List<Variations.Option> options = new ArrayList<>();
}
